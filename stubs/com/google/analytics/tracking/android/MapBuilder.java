// Stand-in for Google Analytics v3's MapBuilder: builds the field map of one hit.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
				.set("&ev", value == null ? null : value.toString());
	}

	public static MapBuilder createException(String description, Boolean fatal) {
		return new MapBuilder().set("&t", "exception").set("&exd", description)
				.set("&exf", Boolean.TRUE.equals(fatal) ? "1" : "0");
	}

	/** A null value leaves the field out. */
	public MapBuilder set(String key, String value) {
		if (value == null) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
		return this;
	}

	public MapBuilder setAll(Map<String, String> fields) {
		if (fields != null) {
			for (Map.Entry<String, String> field : fields.entrySet()) {
				set(field.getKey(), field.getValue());
			}
		}
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
