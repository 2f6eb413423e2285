// Stand-in for Google Analytics v3's EasyTracker: one Tracker for the app that also notes activity starts.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

	private static EasyTracker instance;

	public static EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		send(MapBuilder.createAppView().set("&cd", activity.getClass().getName()).build());
	}

	public void activityStop(Activity activity) {
	}
}
