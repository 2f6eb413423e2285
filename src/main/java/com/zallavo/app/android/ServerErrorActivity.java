/*
 * Shows a server-error screen in custom fonts whose single retry button simply closes it,
 * returning to the previous activity. Closing by button or by back plays the same slide-down
 * transition, and an analytics session is opened in onStart and closed in onStop.
 */
package com.zallavo.app.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;

public class ServerErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_error);
		// The portrait lock comes from a boolean resource, so it can differ by device
		// configuration.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			// Portrait only
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Button serverErrorRetryButton = (Button) findViewById(R.id.serverErrorRetryButton);
		serverErrorRetryButton.setTypeface(FontProvider.getInstance(
				getApplicationContext()).getTypeface(
				CustomFont.SEGOE_UI_SEMI_BOLD));
		serverErrorRetryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry sends no request itself; it calls the overridden finish so the slide-down
				// animation plays.
				ServerErrorActivity.this.finish();
			}
		});

		TextView serverErrorTitle = (TextView) findViewById(R.id.serverErrorTitle);
		serverErrorTitle.setTypeface(FontProvider.getInstance(
				getApplicationContext()).getTypeface(
				CustomFont.SEGOE_UI_REGULAR));
		TextView serverErrorSubtitle = (TextView) findViewById(R.id.serverErrorSubtitle);
		serverErrorSubtitle.setTypeface(FontProvider.getInstance(
				getApplicationContext()).getTypeface(
				CustomFont.SEGOE_UI_REGULAR));
		TextView serverErrorMessage = (TextView) findViewById(R.id.serverErrorMessage);
		serverErrorMessage.setTypeface(FontProvider.getInstance(
				getApplicationContext()).getTypeface(
				CustomFont.SEGOE_UI_REGULAR));
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_down_in_layover,
				R.anim.slide_down_out_layover);
	}

	/**
	 * Back presses get the same transition pair as finish, so both exit paths look alike.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_down_in_layover,
				R.anim.slide_down_out_layover);
	}

	/**
	 * Session start and stop are paired across onStart and onStop; removing one leaves the other
	 * unmatched.
	 */
	@Override
	public void onStart() {
		super.onStart();
		AnalyticsTracker.getInstance(this).startSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AnalyticsTracker.getInstance(this).stopSession(this);
	}

}
