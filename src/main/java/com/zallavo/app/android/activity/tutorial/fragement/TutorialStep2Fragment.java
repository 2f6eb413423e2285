/*
 * Builds the view for the second tutorial page. It inflates its layout and sets typefaces on five
 * text views: the title in bold, and the description and the three labels whose ids end in Type,
 * Say and Map in regular. It then attempts to set the background drawable.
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

public class TutorialStep2Fragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup conatiner, Bundle savedInstanceState) {
        View view = null;
        // A null container means no UI is wanted, so the method returns before any inflation.
        if(conatiner == null) {
            return null;
        } else {
            // With attachToRoot false, the inflated tree is not added to the container here; the
            // fragment framework attaches the returned view.
            view = inflater.inflate(R.layout.fragment_tutorial_step2, conatiner, false);
            TextView tutorialStep2Title = (TextView) view.findViewById(R.id.tutorialStep2Title);
            // FontProvider.getInstance needs a Context, and getActivity is available because
            // onCreateView runs while the fragment is attached.
            tutorialStep2Title.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_BOLD));
            TextView tutorialStep2Description = (TextView) view.findViewById(R.id.tutorialStep2Description);
            tutorialStep2Description.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
            TextView tutorialStep2Type = (TextView) view.findViewById(R.id.tutorialStep2Type);
            tutorialStep2Type.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
            TextView tutorialStep2Say = (TextView) view.findViewById(R.id.tutorialStep2Say);
            tutorialStep2Say.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
            TextView tutorialStep2Map = (TextView) view.findViewById(R.id.tutorialStep2Map);
            tutorialStep2Map.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR));

            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.tutorial_background_container_step2);
            // The background image is the step most likely to exhaust memory. An OutOfMemoryError
            // here leaves the layout with no background, but the rest of the page still shows.
            try {
                layout.setBackgroundResource(R.drawable.tutorial_step2_bg);
            } catch (OutOfMemoryError e) {
            }
        }
        return view;
    }
}
