/*
 * Shows a screen with a title, a description and two buttons, and locks to portrait when the
 * portrait_only resource is true. The yes button opens RouteSearchActivity with a swipe-up
 * transition. The no button fades the background, flips the scroll container, sends the user to
 * the home screen and finishes this activity. Both buttons log an event under the update category
 * through AnalyticsTracker; the no path logs two events.
 */
package com.zallavo.app.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zallavo.app.android.activity.RouteSearchActivity;
import com.zallavo.app.android.activity.utils.FlipAnimation;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;

public class NoMemoryErrorActivity extends Activity {

	/**
	 * Faded by runCloseAnimation; it is a field so the close animation can reach it outside
	 * onCreate.
	 */
	private RelativeLayout noMemoryBackgroundContainer;

	/**
	 * Passed to runCloseAnimation as the view that flips away when no is tapped.
	 */
	private ScrollView noMemoryScrollContainer;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_memory_error);

		// The orientation lock comes from a boolean resource rather than being fixed in code.
		if(getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		this.noMemoryScrollContainer = (ScrollView) findViewById(R.id.noMemoryScrollContainer);
		this.noMemoryBackgroundContainer = (RelativeLayout) findViewById(R.id.noMemoryBackgroundContainer);

		TextView noMemoryTitleText = (TextView) findViewById(R.id.noMemoryTitleText);
		noMemoryTitleText.setTypeface(FontProvider.getInstance(this)
				.getTypeface(CustomFont.SEGOE_UI_BOLD));

		TextView noMemoryDescriptionText = (TextView) findViewById(R.id.noMemoryDescriptionText);
		noMemoryDescriptionText.setTypeface(FontProvider.getInstance(this)
				.getTypeface(CustomFont.SEGOE_UI_REGULAR));

		TextView noMemoryYesButton = (TextView) findViewById(R.id.noMemoryYesButton);
		noMemoryYesButton.setTypeface(FontProvider.getInstance(this)
				.getTypeface(CustomFont.SEGOE_UI_SEMI_BOLD));
		noMemoryYesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				startActivity(new Intent(getApplicationContext(), RouteSearchActivity.class));
				// Called right after startActivity so the swipe-up pair replaces the default
				// transition for this launch.
				overridePendingTransition(R.anim.swipe_up_in, R.anim.swipe_up_out);

				AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
						AnalyticsTracker.CATEGORY_UPDATE,
						AnalyticsTracker.ACTION_NO_MEMORY_YES_CLICKED, null, 0L, null);
			}
		});

		TextView noMemoryNoButton = (TextView) findViewById(R.id.noMemoryNoButton);
		noMemoryNoButton.setTypeface(FontProvider.getInstance(this)
				.getTypeface(CustomFont.SEGOE_UI_SEMI_BOLD));
		noMemoryNoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// v is the no button itself, so part of the flip's sizing comes from the button.
				runCloseAnimation(noMemoryScrollContainer, v);

				// Starting the home category brings up the home screen instead of returning to the
				// previous activity in the task.
				Intent minimizeApplicationIntent = new Intent();
				minimizeApplicationIntent.setAction(Intent.ACTION_MAIN);
				minimizeApplicationIntent.addCategory(Intent.CATEGORY_HOME);
				startActivity(minimizeApplicationIntent);

				// The activity finishes here without waiting for the fade; the fade listener also
				// calls finish when the fade ends.
				finish();

				AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
						AnalyticsTracker.CATEGORY_UPDATE,
						AnalyticsTracker.ACTION_NO_MEMORY_NO_CLICKED, null, 0L, null);
			}
		});
	}

	/**
	 * Fades the background container and flips viewToClose over the same 200 ms and logs the
	 * cancel event. It sets no visibility itself, so the end state rests on the animations and the
	 * fill-after setting.
	 */
	private void runCloseAnimation(final View viewToClose, final View toReturnTo) {

		int animationDuration = 200;

		Animation fadeOutAnimaton = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.fade_out);
		this.noMemoryBackgroundContainer.startAnimation(fadeOutAnimaton);

		// Fill-after keeps the last frame of the fade once it ends instead of snapping back.
		fadeOutAnimaton.setFillAfter(true);
		fadeOutAnimaton.setDuration(animationDuration);
		fadeOutAnimaton.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				finish();
			}
		});

		FlipAnimation flipAnimation = new FlipAnimation(viewToClose, toReturnTo);
		flipAnimation.setDuration(animationDuration);
		// Passes half the closing view's size and an eighth of the tapped view's size; for a
		// 400x800 container and a 160x48 button this gives 200, 400, 20 and 6.
		flipAnimation.initialize(viewToClose.getWidth() / 2, viewToClose.getHeight() / 2,
				toReturnTo.getWidth() / 8, toReturnTo.getHeight() / 8);
		viewToClose.startAnimation(flipAnimation);

		// Logged every time the close animation runs, so a no tap records this cancel event as
		// well as the no-clicked event.
		AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
				AnalyticsTracker.CATEGORY_UPDATE, AnalyticsTracker.ACTION_UPDATE_CANCEL_CLICKED,
				null, 0L, null);
	}

}
