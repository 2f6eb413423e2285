/*
 * Builds the view for the fourth tutorial page. It inflates the page layout, sets a bold typeface
 * on the title and a regular one on the description, and tries to apply the background image.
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

public class TutorialStep4Fragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup conatiner, Bundle savedInstanceState) {
        View view = null;
        // With no container to hold the view, null is returned and the layout is never inflated.
        if(conatiner == null) {
            return null;
        } else {
            // Inflated with attachToRoot false, because the fragment framework adds the returned
            // view to the container itself.
            view = inflater.inflate(R.layout.fragment_tutorial_step4, conatiner, false);
            TextView tutorialStep4Title = (TextView) view.findViewById(R.id.tutorialStep4Title);
            tutorialStep4Title.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_BOLD));
            TextView tutorialStep4Description = (TextView) view.findViewById(R.id.tutorialStep4Description);
            tutorialStep4Description.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR));

            // The drawable used here is tutorial_step4b_bg, not a resource named after the step
            // number alone.
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.tutorial_background_container_step4);
            // An OutOfMemoryError from loading this drawable is caught, so the page still appears,
            // just without the image.
            try {
                layout.setBackgroundResource(R.drawable.tutorial_step4b_bg);
            } catch (OutOfMemoryError e) {
                // too large for memory
            }
        }
        return view;
    }
}
