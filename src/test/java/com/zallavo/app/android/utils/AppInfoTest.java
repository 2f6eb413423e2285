package com.zallavo.app.android.utils;

import static org.junit.Assert.assertEquals;

import android.text.format.DateUtils;

import com.zallavo.app.android.Host;
import com.zallavo.app.android.WelcomeActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule behind the "like" box on the route screens. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

	private final Host host = WelcomeActivityTest.freshHost();
	private final SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(host.app);

	@Test
	public void likeAdFromTheThirdStartUntilRatedOrClosedTenTimesAndFiveDaysAfterAClose() {
		AppInfo.getInstance(host.app);
		prefs.save("asc", 2L);
		assertEquals(false, AppInfo.mustShowLikeAd());
		prefs.save("asc", 3L);
		assertEquals(true, AppInfo.mustShowLikeAd());

		long now = System.currentTimeMillis();
		prefs.save("likeAdCloseCounter", 1L);
		prefs.save("likeAdLastClosed", now - 4 * DateUtils.DAY_IN_MILLIS);
		assertEquals(false, AppInfo.mustShowLikeAd());
		prefs.save("likeAdLastClosed", now - 5 * DateUtils.DAY_IN_MILLIS);
		assertEquals(true, AppInfo.mustShowLikeAd());

		prefs.save("likeAdCloseCounter", 10L);
		assertEquals(false, AppInfo.mustShowLikeAd());
		prefs.save("likeAdCloseCounter", 9L);
		prefs.save("rateAppClicked", true);
		assertEquals(false, AppInfo.mustShowLikeAd());
	}
}
