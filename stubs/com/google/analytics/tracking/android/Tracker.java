// Stand-in for Google Analytics v3's Tracker: keeps its fields, logs each hit and sends nothing.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();

	/** Kept on the tracker, so every later hit carries it. */
	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> hit) {
		Map<String, String> all = new HashMap<String, String>(fields);
		all.putAll(hit);
		Log.d("hit " + all);
	}
}
