package com.zallavo.app.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Shows the SettingsFragment as the whole screen.
 */
public class SettingsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On a restart the fragment manager brings the fragment back by itself
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new SettingsFragment()).commit();
		}
	}
}
