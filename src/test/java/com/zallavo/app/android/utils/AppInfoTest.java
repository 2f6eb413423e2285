/*
 * Inspects the JSON of a request's accessInfo as AppInfo fills it, and the static rule
 * mustShowLikeAd, driving both through values saved in SharedPreferencesManager. The envelope
 * helper builds a LocatableRequest, serializes it with JsonHandler and re-reads it as a Jackson
 * tree, so each assertion reads one field by its path.
 */
package com.zallavo.app.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.zallavo.api.locatable.LocatableRequest;
import com.zallavo.app.android.Host;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The envelope of every request as the server gets it, and the rule behind the "like" box on the route screens. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

	@Test
	public void theRequestCarriesThePositionOnlyWhenBothPrefsAreSet() throws Exception {
		Host host = new Host();
		SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(host.app);
		prefs.save("cpla", "52.5");
		prefs.save("cplo", "");
		// Jackson's path returns a missing node instead of null, so has can be asked even when
		// accessInfo lacks requestPosition.
		assertFalse(envelope(host).path("accessInfo").has("requestPosition"));
		prefs.save("cpla", "");
		prefs.save("cplo", "13.4");
		assertFalse(envelope(host).path("accessInfo").has("requestPosition"));

		// With both cpla at 52.5 and cplo at 13.4 non-empty, the position is sent as exactly these
		// two numbers.
		prefs.save("cpla", "52.5");
		JsonNode request = envelope(host);
		JsonNode access = request.path("accessInfo");
		assertEquals(52.5, access.path("requestPosition").path("latitude").asDouble(), 0.0);
		assertEquals(13.4, access.path("requestPosition").path("longitude").asDouble(), 0.0);

		DisplayMetrics screen = host.app.getResources().getDisplayMetrics();
		JsonNode terminal = access.path("terminalInfo");
		assertEquals(String.valueOf(screen.widthPixels), terminal.path("DisplayWidth").asText());
		assertEquals(String.valueOf(screen.heightPixels), terminal.path("DisplayHeight").asText());
		assertEquals(Build.MODEL, terminal.path("TerminalModelName").asText());
		// the server tells outdated versions by this one (content update 580/590)
		assertEquals(host.app.getPackageManager().getPackageInfo(host.app.getPackageName(), 0).versionName,
				access.path("accessChannel").path("softwareVersion").asText());
		assertEquals("routevendor", access.path("accessChannel").path("softwareVendor").asText());
		// Both keys go back to empty, the state in which no position is sent.
		prefs.save("cpla", "");
		prefs.save("cplo", "");
	}

	@Test
	public void likeAdFromTheThirdStartUntilRatedOrClosedTenTimesAndFiveDaysAfterAClose() {
		Host host = new Host();
		SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(host.app);
		// AppInfo is set up for this app before the static mustShowLikeAd is called.
		AppInfo.getInstance(host.app);
		// An asc of 2 hides the box and 3 shows it, so the threshold is three.
		prefs.save("asc", 2L);
		assertEquals(false, AppInfo.mustShowLikeAd());
		prefs.save("asc", 3L);
		assertEquals(true, AppInfo.mustShowLikeAd());

		long now = System.currentTimeMillis();
		prefs.save("likeAdCloseCounter", 1L);
		// After one close, a close 4 days ago still hides the box, while a close 5 days ago shows
		// it again.
		prefs.save("likeAdLastClosed", now - 4 * DateUtils.DAY_IN_MILLIS);
		assertEquals(false, AppInfo.mustShowLikeAd());
		prefs.save("likeAdLastClosed", now - 5 * DateUtils.DAY_IN_MILLIS);
		assertEquals(true, AppInfo.mustShowLikeAd());

		// A close counter of 10 hides the box for good, and at 9 a set rateAppClicked hides it
		// too.
		prefs.save("likeAdCloseCounter", 10L);
		assertEquals(false, AppInfo.mustShowLikeAd());
		prefs.save("likeAdCloseCounter", 9L);
		prefs.save("rateAppClicked", true);
		assertEquals(false, AppInfo.mustShowLikeAd());
	}

	/** A request as LocatableService makes it, in the JSON the server decrypts. */
	private static JsonNode envelope(Host host) throws Exception {
		LocatableRequest request = new LocatableRequest();
		request.setAccessInfo(AppInfo.getInstance(host.app).getAccessInfo());
		return new ObjectMapper().readTree(JsonHandler.toJson(request));
	}
}
