/*
 * Shows a no-connection screen whose button opens the device's system settings. When the view is
 * built it sets the same regular font on the button and on both labels, and it asks the hosting
 * search activity to hide the keyboard of its destination text field.
 */
package com.zallavo.app.android.activity.locatable.fragement;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavo.app.android.R;
import com.zallavo.app.android.activity.LocatableSearchActivity;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;

public class LocatableNoConnectionFragment extends Fragment {
	private Typeface fontSegoeUi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container there is nowhere to attach the layout, so no view is created
		// and none of the setup below runs.
		if (container == null) {
			return null;
		}
		
		LinearLayout view = (LinearLayout)inflater.inflate(R.layout.fragment_locatable_no_connection, container, false);
		fontSegoeUi = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR);
		
		Button showNetworkSettingsButton = (Button) view.findViewById(R.id.showNetworkSettingsButton);
		showNetworkSettingsButton.setTypeface(fontSegoeUi);
		showNetworkSettingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the general system settings screen rather than a particular network page,
				// so the user chooses the connection setting there.
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);				
			}
		});
		
		
		// The cast requires the host to be a LocatableSearchActivity; any other host throws
		// ClassCastException here.
		LocatableSearchActivity lsa = (LocatableSearchActivity) getActivity();
		lsa.hideKeyboard(lsa.findViewById(R.id.destinationText));
		
		
		TextView noLocatableResultsLabel = (TextView) view.findViewById(R.id.noLocatableResultsLabel);
		noLocatableResultsLabel.setTypeface(fontSegoeUi);
		
		TextView noConnectionDescription = (TextView) view.findViewById(R.id.noConnectionDescription);
		noConnectionDescription.setTypeface(fontSegoeUi);
		
		return view;
	}
}
