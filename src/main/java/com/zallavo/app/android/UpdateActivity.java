/*
 * Shows an update prompt with two choices. "Update now" opens the app page URL from AppInfo with
 * ACTION_VIEW, closes this screen and logs the click. "Later" calls runCloseAnimation, which fades
 * the background and flips the content over one shared duration, and the activity finishes when
 * the fade ends. Both paths send an update-category analytics event.
 */
package com.zallavo.app.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zallavo.app.android.activity.utils.FlipAnimation;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;

public class UpdateActivity extends Activity {

	private RelativeLayout updateBackgroundContainer;
	private ScrollView updateScrollContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// Kept as fields because runCloseAnimation animates both views after onCreate has
		// returned.
		updateScrollContainer = (ScrollView) findViewById(R.id.updateScrollContainer);
		updateBackgroundContainer = (RelativeLayout) findViewById(R.id.updateBackgroundContainer);

		TextView updateTitleText = (TextView) findViewById(R.id.updateTitleText);
		updateTitleText.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_BOLD));
		
		TextView updateDescriptionText = (TextView) findViewById(R.id.updateDescriptionText);
		updateDescriptionText.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		TextView updateNowButton = (TextView) findViewById(R.id.updateNowButton);
		updateNowButton.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_SEMI_BOLD));
		updateNowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.getAppPageUrl()));
				startActivity(browserIntent);
				// finish only schedules the close, so the tracking call below still runs during
				// this click.
				finish();
				AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(AnalyticsTracker.CATEGORY_UPDATE,
						AnalyticsTracker.ACTION_UPDATE_VERSION_CLICKED,
						null, 0L, null);				
			}
		});
		
		TextView laterButton = (TextView) findViewById(R.id.noMemoryNoButton);
		laterButton.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		laterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped later button itself is the view the flip returns to.
				runCloseAnimation(updateScrollContainer, v);
			}
		});
	}
	
	/**
	 * Runs flip and fade out animation to close this activity
	 * 
	 * @param viewToClose View to close (to flip)
	 * @param toReturnTo Return animation to this view
	 */
	private void runCloseAnimation(View viewToClose, View toReturnTo) {
		// Shared by the fade and the flip so both end together after 200 ms, which is when finish
		// runs.
		final int duration = 200;
		Animation fadeOutAnimaton = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		updateBackgroundContainer.startAnimation(fadeOutAnimaton);
		// Holds the background at its faded end state instead of letting it snap back before the
		// activity closes.
		fadeOutAnimaton.setFillAfter(true);
		fadeOutAnimaton.setDuration(duration);
		// The fade, not the flip, decides when the activity finishes.
		fadeOutAnimaton.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) 	{ }
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) { 
				//finish on animation end
				finish();
			}
		});

		// Both views are already laid out when a click arrives, so their sizes are real. For a 400
		// by 600 container and a 160 by 48 button, initialize receives 200, 300, 20 and 6.
		final FlipAnimation flipAnimation = new FlipAnimation(viewToClose, toReturnTo);
		flipAnimation.setDuration(duration);
		// initialize with the view sizes before starting
		flipAnimation.initialize(viewToClose.getWidth()/2, viewToClose.getHeight()/2, toReturnTo.getWidth()/8, toReturnTo.getHeight()/8);
		viewToClose.startAnimation(flipAnimation);
		// The cancel event is sent as the animations start, not when the activity finishes.
		AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(AnalyticsTracker.CATEGORY_UPDATE,
				AnalyticsTracker.ACTION_UPDATE_CANCEL_CLICKED,
				null, 0L, null);
	}
}
