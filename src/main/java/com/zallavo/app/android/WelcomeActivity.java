/*
 * Entry screen that first makes sure a stored user fingerprint exists, then branches on a stored
 * first-start flag. On the first start it shows the welcome layout, records first-start values and
 * an install event, and waits for the user to choose route search or the tutorial. On later starts
 * it goes straight to route search and closes itself. startRouteSearchActivity checks the device
 * memory class first, falls back to NoMemoryErrorActivity, and logs a metrics event either way.
 * Counters and timestamps live in SharedPreferencesManager under short keys, and the app-started
 * event reads them back.
 */
package com.zallavo.app.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zallavo.app.android.activity.RouteSearchActivity;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.SharedPreferencesManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WelcomeActivity extends Activity {

	/**
	 * Memory class from ActivityManager, in megabytes, captured in onCreate and sent with the
	 * install, started and no-memory events.
	 */
	private int heapSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception from these steps is caught and only a fixed line is printed, so onCreate
		// still returns normally.
		try{									
			// Sets the entry transition for this activity as it opens.
			overridePendingTransition(R.anim.swipe_up_in, R.anim.swipe_up_out);
	
			if (getResources().getBoolean(R.bool.portrait_only)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// Runs before selectScreen, whose events read the fingerprint through AppInfo and the
			// "tfp" key.
			authenticate();
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// Must be set before selectScreen, because both of its branches report heapSize.
			heapSize = am.getMemoryClass();			
			selectScreen();
		}catch(Exception e){
			System.out.println("WelcomeActivity.onCreate()");
		}
		
	}
	
	private void authenticate() {
		// create user fingerprint
		String userIdentity = SharedPreferencesManager.getInstance(WelcomeActivity.this).getString("tfp");
		// A missing fingerprint is generated once and saved, so later starts reuse the same stored
		// value.
		if (userIdentity == null) {
			userIdentity = AppInfo.getInstance(WelcomeActivity.this).generateZallavoFingerprint();
			SharedPreferencesManager.getInstance(WelcomeActivity.this).save("tfp", userIdentity);
		}
		// Set on every start, whether the value was read from storage or freshly generated.
		AppInfo.getInstance(WelcomeActivity.this).setUserIdentity(userIdentity);
	}

	/**
	 * Decides which screen is to show
	 */
	private void selectScreen() {
		// Selects the branch from the stored "fs" flag, which the first-start branch below sets to
		// false.
		boolean firstStart = SharedPreferencesManager.getInstance(WelcomeActivity.this).getBoolean("fs", true);
		
		if (firstStart) {
			// show welcome activity
			setContentView(R.layout.activity_welcome);
			// update first start
			SharedPreferencesManager.getInstance(WelcomeActivity.this).save("fs", false);
			// update first start time
			SharedPreferencesManager.getInstance(WelcomeActivity.this)
				.save("fas", System.currentTimeMillis());
			// update app start count
			SharedPreferencesManager.getInstance(WelcomeActivity.this).save("asc", 1L);
			
			// show user welcome screen
			TextView welcomeTitle = (TextView) findViewById(R.id.serverErrorTitle);
			welcomeTitle.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
			TextView welcomeMessage = (TextView) findViewById(R.id.serverErrorSubtitle);
			welcomeMessage.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
			TextView welcomeAllTransportMode = (TextView) findViewById(R.id.welcomeAllTransportMode);
			welcomeAllTransportMode.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
			TextView welcomeDoorToDoor = (TextView) findViewById(R.id.welcomeDoorToDoor);
			welcomeDoorToDoor.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
			TextView welcomeWholeGermany = (TextView) findViewById(R.id.welcomeWholeGermany);
			welcomeWholeGermany.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
			TextView welcomeOneApp = (TextView) findViewById(R.id.welcomeOneApp);
			welcomeOneApp.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
			
			Button welcomeStartNowButton = (Button) findViewById(R.id.welcomeStartNowButton);
			welcomeStartNowButton.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
			// Runs later, on a click, so the started event it sends reads "fs" as false and "asc"
			// as 1, both already saved above.
			welcomeStartNowButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startRouteSearchActivity();
				}
			});
			
			Button welcomeContinueButton = (Button) findViewById(R.id.welcomeContinueButton);
			welcomeContinueButton.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
			welcomeContinueButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This activity is not finished here, so closing the tutorial returns to the
					// welcome screen.
					startActivity(new Intent(WelcomeActivity.this, TutorialActivity.class));
					overridePendingTransition(R.anim.slide_right_left_in, R.anim.slide_left_right_in);
					AnalyticsTracker.getInstance(WelcomeActivity.this).trackAppView(AnalyticsTracker.SCREEN_NAME_HELP);
					AnalyticsTracker.getInstance(WelcomeActivity.this).trackEvent(AnalyticsTracker.CATEGORY_WELCOME,
							AnalyticsTracker.ACTION_WELCOME_CONTINUED_CLICKED,
							null, 0L, null);
				}
			});
			
			// app installed
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("tfp", AppInfo.getInstance(WelcomeActivity.this).getUserId());
			// Formatted in the default locale's medium date and time style at the moment of
			// install.
			properties.put("timestamp", SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM).format(new Date(System.currentTimeMillis())));
			// Display names come out in the default locale's own language, as are the country
			// names below.
			properties.put("language", Locale.getDefault().getDisplayLanguage());
			properties.put("country", Locale.getDefault().getDisplayCountry());
			properties.put("heapSize", String.valueOf(heapSize));
			AnalyticsTracker.getInstance(WelcomeActivity.this).trackEvent(AnalyticsTracker.CATEGORY_METRIC, 
					AnalyticsTracker.ACTION_APP_INSTALLED,
					null, 0L, properties);
		} else {
			// Later starts skip the welcome layout, and finish removes this screen so back does
			// not return to it.
			startRouteSearchActivity();
			finish();
			// update app start count
			long newCounts = SharedPreferencesManager.getInstance(WelcomeActivity.this).getLong("asc") + 1;
			SharedPreferencesManager.getInstance(WelcomeActivity.this).save("asc", newCounts);
		}
		
		// save last start time
		SharedPreferencesManager.getInstance(WelcomeActivity.this).save("las", System.currentTimeMillis());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Opened here and closed in onStop, the same pairing TutorialActivity uses.
		AnalyticsTracker.getInstance(WelcomeActivity.this).startSession(WelcomeActivity.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AnalyticsTracker.getInstance(WelcomeActivity.this).stopSession(WelcomeActivity.this);
	}
	
	/**
	 * Starts route search activity
	 */
	private void startRouteSearchActivity() {
		// Only this branch opens route search; otherwise the user gets the no-memory screen
		// instead.
		if (hasSufficientMemmory()) {
			startActivity(new Intent(getApplicationContext(), RouteSearchActivity.class));
			overridePendingTransition(R.anim.swipe_up_in, R.anim.swipe_up_out);
			// app started
			Map<String, String> properties = new HashMap<String, String>();
			// Each stored value becomes text through String.valueOf, so a null string is sent as
			// "null". On later starts, "las" still holds the previous start time here, because it
			// is saved only after this method returns.
			properties.put("asc", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("asc")));
			properties.put("fs", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getBoolean("fs")));
			properties.put("fas", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("fas")));
			properties.put("las", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("las")));
			properties.put("tfp", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getString("tfp")));						
			properties.put("lse", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getBoolean("lse")));
			properties.put("cpla", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getString("cpla")));
			properties.put("cplo", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getString("cplo")));
			properties.put("cpts", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("cpts")));
			properties.put("cpac", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getString("cpac")));
			properties.put("heapSize", String.valueOf(heapSize));

			properties.put("arts", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("arts")));
			properties.put("rscc", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("rscc")));
			properties.put("riccfa", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("riccfa")));
			properties.put("riccch", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("riccch")));
			properties.put("riccco", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("riccco")));
			
			properties.put("racc", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("racc")));
			
			AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(AnalyticsTracker.CATEGORY_METRIC, 
					AnalyticsTracker.ACTION_APP_STARTED,
					null, 0L, properties);
		} else {
			// On later starts, selectScreen finishes WelcomeActivity right after this call, so
			// only this error screen stays open.
			startActivity(new Intent(getApplicationContext(), NoMemoryErrorActivity.class));
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("heapSize", String.valueOf(heapSize));
			AnalyticsTracker.getInstance(WelcomeActivity.this).trackAppView(AnalyticsTracker.SCREEN_NAME_NO_MEMORY);
			AnalyticsTracker.getInstance(WelcomeActivity.this).trackEvent(AnalyticsTracker.CATEGORY_METRIC, 
					AnalyticsTracker.ACTION_APP_NO_MEMORY,
					null, 0L, properties);
		}		
	}
	
	/**
	 * Checks if app has enough memory to run
	 * 
	 * @return True if has, false otherwise
	 */
	private boolean hasSufficientMemmory() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the memory class again instead of using heapSize and compares it inclusively: with
		// a minimum of 64, a device reporting 64 passes and one reporting 48 fails.
		return am.getMemoryClass() >= AppInfo.getMinimalHeapSize();
	}
}
