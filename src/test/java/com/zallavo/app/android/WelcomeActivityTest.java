/*
 * Launches WelcomeActivity with ACTION_MAIN, as the launcher does, and follows the activities it
 * starts through host.run, which builds each one and returns the newest as the top. Preferences
 * saved before launch choose the path taken: a first start, a later start with the terms accepted,
 * or a phone whose memory class is below AppInfo.getMinimalHeapSize. Each test gets a new Host, so
 * no saved preference carries over from another test.
 */
package com.zallavo.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.zallavo.app.android.activity.RouteSearchActivity;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.SharedPreferencesManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: welcome page on a first start, straight to route search later, the memory rule, the terms. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private final Host host = new Host();

	@Test
	public void firstStartShowsWelcomeThenRouteSearchAndTermsWhichAcceptingLeaves() {
		WelcomeActivity welcome = host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(welcome.findViewById(R.id.welcomeStartNowButton).isShown());

		welcome.findViewById(R.id.welcomeContinueButton).performClick();
		// One pass of run builds the activity the click queued and returns it as the top.
		assertTrue(host.run(0, () -> true) instanceof TutorialActivity);

		welcome.findViewById(R.id.welcomeStartNowButton).performClick();
		Activity terms = host.run(0, () -> true);
		assertTrue(terms instanceof TermsPrivacy);

		terms.findViewById(R.id.termsPrivacyAcceptButton).performClick();
		// Accepting the terms stores true under "atc".
		assertTrue(prefs().getBoolean("atc"));
		assertTrue(terms.isFinishing());
		assertTrue(host.run(0, () -> true) instanceof RouteSearchActivity);
	}

	@Test
	public void declinedTermsGoHomeAndAreAskedAgain() {
		TermsPrivacy terms = host.launch(TermsPrivacy.class, new Intent());
		terms.findViewById(R.id.termsPrivacyDeclineButton).performClick();
		// The default of true makes this tell false from missing: the decline must really store
		// false.
		assertFalse(prefs().getBoolean("atc", true));
		assertTrue(terms.isFinishing());
		assertTrue(shadowOf(host.app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// With "fs" false the welcome page is skipped, but since "atc" is false the start opens
		// the terms again.
		prefs().save("fs", false);
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.run(0, () -> true) instanceof TermsPrivacy);
	}

	@Test
	public void laterStartGoesStraightToRouteSearchAndCountsTheStart() {
		prefs().save("fs", false);
		prefs().save("atc", true);
		// The counter starts at 4 so the later start can be seen raising it to 5.
		prefs().save("asc", 4L);
		WelcomeActivity welcome = host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(welcome.isFinishing());
		assertTrue(host.run(0, () -> true) instanceof RouteSearchActivity);
		assertEquals(5L, prefs().getLong("asc"));
	}

	@Test
	public void tooLittleMemoryOpensTheNoMemoryScreenWhoseYesGoesOn() {
		ActivityManager am = (ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE);
		// One below the minimum heap size makes the start button open NoMemoryErrorActivity; at
		// 762 the minimum itself passes, so only memory strictly below the minimum is refused.
		shadowOf(am).setMemoryClass(AppInfo.getMinimalHeapSize() - 1);
		prefs().save("atc", true);
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).findViewById(R.id.welcomeStartNowButton).performClick();
		Activity noMemory = host.run(0, () -> true);
		assertTrue(noMemory instanceof NoMemoryErrorActivity);

		noMemory.findViewById(R.id.noMemoryYesButton).performClick();
		assertTrue(host.run(0, () -> true) instanceof RouteSearchActivity);

		shadowOf(am).setMemoryClass(AppInfo.getMinimalHeapSize());
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(host.run(0, () -> true) instanceof RouteSearchActivity);
	}

	private SharedPreferencesManager prefs() {
		return SharedPreferencesManager.getInstance(host.app);
	}
}
