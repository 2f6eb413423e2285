// Stand-in for the Flurry analytics SDK's FlurryAgent: logs what it is given and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	private static String userId;

	public static void setUserId(String id) {
		userId = id;
	}

	/**
	 * apiKey is ignored here, whereas the real SDK starts a session reported under it.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session start " + context.getClass().getName() + " user " + userId);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session end " + context.getClass().getName());
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.d(TAG, "event " + eventId + " " + parameters);
	}

	public static void onError(String errorId, String message, Throwable throwable) {
		Log.d(TAG, "error " + errorId + " " + message + " " + throwable);
	}
}
