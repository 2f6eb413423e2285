/*
 * Builds the view for the third tutorial page. It inflates the page layout, styles the title in
 * bold and the detail text in regular, and sets the page's background drawable if memory allows.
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

public class TutorialStep3Fragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup conatiner, Bundle savedInstanceState) {
        View view = null;
        // Returns null when there is no parent container, so the page then has no view.
        if(conatiner == null) {
            return null;
        } else {
            // The container supplies layout parameters only; the framework attaches the returned
            // view.
            view = inflater.inflate(R.layout.fragment_tutorial_step3, conatiner, false);
            TextView tutorialStep3Title = (TextView) view.findViewById(R.id.tutorialStep3Title);
            tutorialStep3Title.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_BOLD));
            // This page styles a description-detail view rather than a plain description view.
            TextView tutorialStep3DescriptionDetail =
                    (TextView) view.findViewById(R.id.tutorialStep3DescriptionDetail);
            tutorialStep3DescriptionDetail.setTypeface(FontProvider.
                    getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.tutorial_background_container_step3);
            // If the drawable cannot be decoded for lack of memory, the page keeps going without a
            // background.
            try {
                layout.setBackgroundResource(R.drawable.tutorial_step3_bg);
            } catch (OutOfMemoryError e) {
            }
        }
        return view;
    }
}
