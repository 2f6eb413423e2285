// Stand-in for Google Play services' LocationRequest: keeps the priority and the interval it is given (by default one hour, as Play services has it).
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
	private long interval = 3600000;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public int getPriority() {
		return priority;
	}

	public LocationRequest setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	public long getInterval() {
		return interval;
	}
}
