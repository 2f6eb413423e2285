/*
 * Builds the view for the first tutorial page. It inflates the page layout, gives the title a bold
 * typeface and the description a regular one from FontProvider, and then tries to set the page's
 * background drawable.
 */
package com.zallavo.app.android.activity.tutorial.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavo.app.android.R;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;

public class TutorialStep1Fragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup conatiner, Bundle savedInstanceState) {
        View view = null;
        // When there is no container, the fragment shows no UI. In that case it returns null and
        // inflates nothing.
        if(conatiner == null) {
            return null;
        } else {
            // Passing false for attachToRoot uses the container only for layout parameters,
            // because the framework adds the returned view itself.
            view = inflater.inflate(R.layout.fragment_tutorial_step1, conatiner, false);
            TextView tutorialStep1Title = (TextView) view.findViewById(R.id.tutorialStep1Title);
            tutorialStep1Title.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_BOLD));
            TextView tutorialStep1Description = (TextView) view.findViewById(R.id.tutorialStep1Description);
            tutorialStep1Description.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.tutorial_background_container_step1);
            // If decoding the background image runs out of memory, the error is swallowed and the
            // page is returned without a background.
            try {
                layout.setBackgroundResource(R.drawable.tutorial_step1_bg);
            } catch (OutOfMemoryError e) {
            }
        }
        return view;
    }
}
