/*
 * Builds the settings screen, whose main control turns location use on or off. The choice is
 * stored as the boolean preference "lse", read with a default of true, and each change made
 * through the control is saved and reported to analytics as "on" or "off". On API 14 and above a
 * Switch is created in code and added to the container while the layout's CheckBox is hidden;
 * below that the CheckBox is used and relabels itself. The back button finishes the host activity,
 * and the help button reveals the location description.
 */
package com.zallavo.app.android;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Switch;
import android.widget.TextView;

import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.SharedPreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class SettingsFragment extends Fragment {

	/*
	 * VARIABLES
	 */

	private Typeface fontSegoeUi;

	/**
	 * One Typeface instance fetched from FontProvider is applied to every text view in turn.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (container == null) {
			// No container, so there is no view hierarchy to create
			return null;
		}

		// get Typeface

		fontSegoeUi = FontProvider.getInstance(this.getActivity()).getTypeface(
				CustomFont.SEGOE_UI_REGULAR);

		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		View view = inflater.inflate(R.layout.fragment_settings, container,
				false);

		// get back Button
		ImageButton settingsBackButton = (ImageButton) view
				.findViewById(R.id.settingsBackButton);
		settingsBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});

		// Customize everything

		TextView settingsTitleText = (TextView) view
				.findViewById(R.id.settingsTitleText);
		settingsTitleText.setTypeface(fontSegoeUi);

		TextView settingsLocationSectionText = (TextView) view
				.findViewById(R.id.settingsLocationSectionText);
		settingsLocationSectionText.setTypeface(fontSegoeUi);

		TextView settingsEnableLocationText = (TextView) view
				.findViewById(R.id.settingsEnableLocationText);
		settingsEnableLocationText.setTypeface(fontSegoeUi);

		final TextView settingsEnableLocationDescription = (TextView) view
				.findViewById(R.id.settingsEnableLocationDescription);
		settingsEnableLocationDescription.setTypeface(fontSegoeUi);

		ImageButton settingsHelpButtonLocation = (ImageButton) view
				.findViewById(R.id.settingsHelpButtonLocation);
		settingsHelpButtonLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The description is only ever made visible here; nothing in this fragment hides
				// it again.
				settingsEnableLocationDescription.setVisibility(View.VISIBLE);
			}
		});

		LinearLayout locationSettingButtonContainer = (LinearLayout) view
				.findViewById(R.id.locationSettingButtonContainer);

		final CheckBox settingsEnableLocationCheckBox = (CheckBox) view
				.findViewById(R.id.settingsEnableLocationCheckBox);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			// create Switch if level version >= 14 (ice cream sandwich)
			// else use the CheckBox

			Switch settingsEnableLocationSwitchButton = new Switch(getActivity());

			// The Switch shows its own on and off texts, so unlike the CheckBox branch its
			// listener never changes a label.
			settingsEnableLocationSwitchButton
					.setTextOn(getResources().getText(
							R.string.settings_section_location_on));
			settingsEnableLocationSwitchButton
					.setTextOff(getResources().getText(
							R.string.settings_section_location_off));

			LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so these 16-pixel left and bottom margins look smaller on
			// denser screens.
			params.setMargins(16, 0, 0, 16);
			settingsEnableLocationSwitchButton.setLayoutParams(params);
			locationSettingButtonContainer
					.addView(settingsEnableLocationSwitchButton);

			// The stored value is set before the listener is attached, so opening the screen
			// saves and logs nothing.
			settingsEnableLocationSwitchButton
					.setChecked(SharedPreferencesManager.getInstance(
							getActivity()).getBoolean("lse", true));
			settingsEnableLocationSwitchButton
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// For example, turning the Switch off saves "lse" as false and logs
							// "off"; turning it back on saves true and logs "on".
							if (isChecked) {
								SharedPreferencesManager
										.getInstance(getActivity()).save("lse",
												true);
								trackLocationSettingsChanged("on");
							} else {
								SharedPreferencesManager
										.getInstance(getActivity()).save("lse",
												false);
								trackLocationSettingsChanged("off");
							}
						}
					});
			// Hiding the layout's CheckBox leaves exactly one location control on screen.
			settingsEnableLocationSwitchButton.setVisibility(View.VISIBLE);
			settingsEnableLocationCheckBox.setVisibility(View.GONE);
		} else {
			// no Switch below API 14, fall back to the CheckBox

			settingsEnableLocationCheckBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The CheckBox has no on and off texts, so each change also sets its
							// label to match the new state.
							if (isChecked) {
								SharedPreferencesManager
										.getInstance(getActivity()).save("lse",
												true);
								trackLocationSettingsChanged("on");
								settingsEnableLocationCheckBox
										.setText(R.string.settings_section_location_on);
							} else {
								SharedPreferencesManager
										.getInstance(getActivity()).save("lse",
												false);
								trackLocationSettingsChanged("off");
								settingsEnableLocationCheckBox
										.setText(R.string.settings_section_location_off);
							}
						}
					});
			// Unlike the Switch, the listener is attached first, so this fires it when the stored
			// value is true, saving it again and logging "on".
			settingsEnableLocationCheckBox
					.setChecked(SharedPreferencesManager.getInstance(
							getActivity()).getBoolean("lse", true));
			settingsEnableLocationCheckBox.setEnabled(true);
			settingsEnableLocationCheckBox.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Sends one event under CATEGORY_UTILS and ACTION_SETTINGS_LOCALISABILITY_CHANGED, with a
	 * single parameter newState set to the given text and null and -1 for the remaining two
	 * arguments.
	 */
	private void trackLocationSettingsChanged(String newState) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("newState", newState);
		AnalyticsTracker.getInstance(getActivity()).trackEvent(
				AnalyticsTracker.CATEGORY_UTILS,
				AnalyticsTracker.ACTION_SETTINGS_LOCALISABILITY_CHANGED, null,
				-1, params);
	}

}
