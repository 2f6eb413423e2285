/*
 * Presents the terms and privacy screen, records the user's choice under the preference key "atc",
 * and either moves on to route search or leaves for the home screen. onCreate sets a font on each
 * text view and button and wires four click listeners. The two links open WebContentViewer with a
 * legal page passed as the "url" extra. Accept saves true and starts RouteSearchActivity; decline
 * saves false, launches the home screen and finishes. Each click tracks an analytics event, and
 * all but decline also record a screen view.
 */
package com.zallavo.app.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zallavo.app.android.activity.RouteSearchActivity;
import com.zallavo.app.android.activity.WebContentViewer;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.SharedPreferencesManager;

public class TermsPrivacy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_privacy);
		
		// The orientation lock depends on the same boolean resource used by the other screens.
		if(getResources().getBoolean(R.bool.portrait_only)){
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);     
		}
		
		TextView termsPrivacyTitle = (TextView) findViewById(R.id.termsPrivacyTitle);
		termsPrivacyTitle.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		TextView termsPrivacyMessage = (TextView) findViewById(R.id.termsPrivacyMessage);
		termsPrivacyMessage.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		TextView termsPrivacyTermsLink = (TextView) findViewById(R.id.termsPrivacyTermsLink);
		termsPrivacyTermsLink.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		termsPrivacyTermsLink.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page address travels in the "url" extra; the privacy link below differs only
				// in the page and the tracked names.
				Intent legalInfoIntent = new Intent(
						getApplicationContext(),
						WebContentViewer.class);		
				legalInfoIntent.putExtra("url", "http://app-legal.example/legal/nutzungsbedingungen.html");
				
				// No finish() follows, so this screen stays underneath and is shown again when the
				// viewer closes.
				startActivity(legalInfoIntent);
				
				//Tracker Analytics
				AnalyticsTracker.getInstance(getApplicationContext()).trackAppView(
						AnalyticsTracker.SCREEN_NAME_TERMS_CONDITIONS);
				AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
						AnalyticsTracker.CATEGORY_TERMS, 
						AnalyticsTracker.ACTION_ABOUT_TERMS_CLICKED,
						null, 
						0L, 
						null);
			}
		});
		
		TextView termsPrivacyAndClause = (TextView) findViewById(R.id.termsPrivacyAndClause);
		termsPrivacyAndClause.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		TextView termsPrivacyLink = (TextView) findViewById(R.id.termsPrivacyLink);
		termsPrivacyLink.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		termsPrivacyLink.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Intent legalInfoIntent = new Intent(
						getApplicationContext(),
						WebContentViewer.class);
				legalInfoIntent.putExtra("url", "http://app-legal.example/legal/datenschutz.html");
				startActivity(legalInfoIntent);
				
				//Tracker Analytics
				AnalyticsTracker.getInstance(getApplicationContext()).trackAppView(
						AnalyticsTracker.SCREEN_NAME_PRIVACY);
				AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
						AnalyticsTracker.CATEGORY_TERMS, 
						AnalyticsTracker.ACTION_ABOUT_PRIVACY_CLICKED,
						null, 
						0L, 
						null);
				
			}
		});

		TextView termsPrivacyEnd = (TextView) findViewById(R.id.termsPrivacyEnd);
		termsPrivacyEnd.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		Button termsPrivacyAcceptButton = (Button) findViewById(R.id.termsPrivacyAcceptButton);
		termsPrivacyAcceptButton.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		termsPrivacyAcceptButton.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// The choice is saved before navigating, so it is stored even though this activity
				// finishes inside startRouteSearchActivity.
				SharedPreferencesManager.getInstance(TermsPrivacy.this).save("atc", true);
				startRouteSearchActivity();
				
				//Tracker Analytics
				AnalyticsTracker.getInstance(TermsPrivacy.this).trackAppView(
						AnalyticsTracker.SCREEN_NAME_ROUTE_SEARCH);
				AnalyticsTracker.getInstance(TermsPrivacy.this).trackEvent(
						AnalyticsTracker.CATEGORY_TERMS, 
						AnalyticsTracker.ACTION_TERMS_ACCEPTED,
						null, 
						0L, 
						null);
			}
		});
		
		Button termsPrivacyDeclineButton = (Button) findViewById(R.id.termsPrivacyDeclineButton);
		termsPrivacyDeclineButton.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		termsPrivacyDeclineButton.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Storing false keeps a decline distinct from having made no choice at all.
				SharedPreferencesManager.getInstance(TermsPrivacy.this).save("atc", false);
				
				// An ACTION_MAIN intent with CATEGORY_HOME brings up the launcher, and finish()
				// then removes this screen from the task.
				Intent homeIntent = new Intent();
				homeIntent.setAction(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);				
				startActivity(homeIntent);
				finish();				
				// finish() only schedules the close, so this event is still tracked after it.
				AnalyticsTracker.getInstance(TermsPrivacy.this).trackEvent(
						AnalyticsTracker.CATEGORY_TERMS, 
						AnalyticsTracker.ACTION_TERMS_DISSMISSED,
						null, 
						0L, 
						null);
			}
		});
	}
	
	/**
	 * Opens route search with a swipe-up transition; overridePendingTransition follows
	 * startActivity so it applies to this switch. finish() drops the terms screen so back does not
	 * return to it.
	 */
	private void startRouteSearchActivity() {
		Intent routeSearcActivityIntent = new Intent(
				getApplicationContext(),
				RouteSearchActivity.class);
		
		startActivity(routeSearcActivityIntent);
		overridePendingTransition(R.anim.swipe_up_in, R.anim.swipe_up_out);
		finish();
	}
}
