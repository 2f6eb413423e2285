package com.zallavo.app.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;
import android.util.DisplayMetrics;

import com.zallavo.api.locatable.LocatableRequest;
import com.zallavo.app.android.Host;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The envelope of every request as the server gets it: AppInfo's access info in the JSON of a request. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

	@Test
	public void theRequestCarriesThePositionOnlyWhenBothPrefsAreSet() throws Exception {
		Host host = new Host();
		SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(host.app);
		prefs.save("cpla", "52.5");
		prefs.save("cplo", "");
		assertFalse(envelope(host).path("accessInfo").has("requestPosition"));
		prefs.save("cpla", "");
		prefs.save("cplo", "13.4");
		assertFalse(envelope(host).path("accessInfo").has("requestPosition"));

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
		prefs.save("cpla", "");
		prefs.save("cplo", "");
	}

	/** A request as LocatableService makes it, in the JSON the server decrypts. */
	private static JsonNode envelope(Host host) throws Exception {
		LocatableRequest request = new LocatableRequest();
		request.setAccessInfo(AppInfo.getInstance(host.app).getAccessInfo());
		return new ObjectMapper().readTree(JsonHandler.toJson(request));
	}
}
