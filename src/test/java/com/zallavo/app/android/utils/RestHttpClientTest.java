package com.zallavo.app.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zallavo.api.locatable.LocatableRequest;
import com.zallavo.api.locatable.LocatableSuggestionResponse;
import com.zallavo.app.android.Host;
import com.zallavo.app.android.utils.RestHttpClient.HttpOperation;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request layer as the route server receives it: AES under a key built from the "timestamp" header. */
@RunWith(RobolectricTestRunner.class)
public class RestHttpClientTest {

	@Test
	public void theServerReadsARequestOnlyUnderTheTimestampItWasEncryptedWith() throws Exception {
		Host host = new Host();
		String url = AppInfo.getServer() + "/v1/locatable/suggest/post";
		LocatableRequest request = new LocatableRequest();
		request.setSearchQuery("Berlin");
		request.setMaximalResults(2);
		String json = JsonHandler.toJson(request);
		long timestamp = request.getRequestingTimestamp();

		String answer = RestHttpClient.getInstance(host.app).getAdvancedContent(HttpOperation.POST, url, json, timestamp);
		LocatableSuggestionResponse response = JsonHandler.fromJson(answer, LocatableSuggestionResponse.class);
		assertEquals(request.getId(), response.getRequestReference());
		assertEquals(2, response.getLocatableSuggestions().size());
		assertTrue(response.getLocatableSuggestions().get(0).getName().startsWith("Berlin"));

		// the same encrypted body under its own timestamp is read; under another one it is refused
		SimpleStringCipher cipher = SimpleStringCipher.getInstance();
		String body = cipher.encrypt(json, cipher.buildSecret(timestamp));
		assertEquals(200, post(url, body, timestamp));
		assertEquals(400, post(url, body, timestamp + 1));

		// an answer other than 200 reaches the caller as null and gives its connection back, so more
		// of them than the two connections per server still get their answer
		Callable<Boolean> refused = () -> {
			for (int i = 0; i < 3; i++) {
				if (RestHttpClient.getInstance(host.app).getAdvancedContent(HttpOperation.POST, AppInfo.getServer() + "/v1/unknown/post", json, timestamp) != null) {
					return false;
				}
			}
			return true;
		};
		assertTrue(Executors.newSingleThreadExecutor().submit(refused).get(10, TimeUnit.SECONDS));
		// a PUT, which the client doesn't build, gives null too
		assertNull(RestHttpClient.getInstance(host.app).getAdvancedContent(HttpOperation.PUT, url, json, timestamp));

		// the key is the first 16 digits of timestamp * 42, a shorter product padded with zeros
		assertEquals("7140000051849000", cipher.buildSecret(1700000012345L));
		assertEquals("5184900000000000", cipher.buildSecret(12345));
		assertEquals("1260000000000000", cipher.buildSecret(300000000000000L));
	}

	@Test
	public void withoutTheBcProviderThePlatformsAesWritesTheSameMessages() throws Exception {
		String secret = SimpleStringCipher.getInstance().buildSecret(1700000012345L);
		String encrypted = SimpleStringCipher.getInstance().encrypt("Berlin", secret);
		Provider bc = Security.getProvider("BC");
		int position = Arrays.asList(Security.getProviders()).indexOf(bc) + 1;
		Security.removeProvider("BC");
		try {
			Constructor<SimpleStringCipher> make = SimpleStringCipher.class.getDeclaredConstructor();
			make.setAccessible(true);
			SimpleStringCipher cipher = make.newInstance();
			assertEquals(encrypted, cipher.encrypt("Berlin", secret));
			assertEquals("Berlin", cipher.decrypt(encrypted, secret));
		} finally {
			Security.insertProviderAt(bc, position);
		}
	}

	private static int post(String url, String body, long timestamp) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("timestamp", String.valueOf(timestamp));
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return connection.getResponseCode();
	}
}
