/*
 * Builds the view for the fifth tutorial page. It inflates the layout and applies typefaces to
 * five text views: the title in bold, and the description plus the three labels whose ids end in
 * Comfortable, Fast and Cheap in regular. It then tries to set the background drawable.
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

public class TutorialStep5Fragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup conatiner, Bundle savedInstanceState) {
        View view = null;
        // Without a container the fragment provides no view, so null comes back before inflation.
        if(conatiner == null) {
            return null;
        } else {
            // The container only shapes the layout parameters here; attaching the view is left to
            // the framework.
            view = inflater.inflate(R.layout.fragment_tutorial_step5, conatiner, false);
            TextView tutorialStep5Title = (TextView) view.findViewById(R.id.tutorialStep5Title);
            tutorialStep5Title.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_BOLD));
            TextView tutorialStep5Description = (TextView) view.findViewById(R.id.tutorialStep5Description);
            tutorialStep5Description.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
            // The three label views get the same regular typeface as the description. Each call to
            // findViewById must find its id in this layout, or the cast-and-set throws.
            TextView tutorialStep5Comfortable = (TextView) view.findViewById(R.id.tutorialStep5Comfortable);
            tutorialStep5Comfortable.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
            TextView tutorialStep5Fast = (TextView) view.findViewById(R.id.tutorialStep5Fast);
            tutorialStep5Fast.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
            TextView tutorialStep5Cheap = (TextView) view.findViewById(R.id.tutorialStep5Cheap);
            tutorialStep5Cheap.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
            // The background container id is specific to this step's layout.
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.tutorial_background_container_step5);
            // If memory runs out while loading the background, the error is swallowed and the view
            // is returned without it.
            try {
                layout.setBackgroundResource(R.drawable.tutorial_step5_bg);
            } catch (OutOfMemoryError e) {
            }        }
        return view;
    }
}
