// Stand-in for Google Play services' UiSettings: keeps the map's control switches.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean zoomControlsEnabled = true;
	private boolean allGesturesEnabled = true;
	private boolean myLocationButtonEnabled = true;
	private boolean compassEnabled = true;

	/**
	 * Only stores the flag, while Google Play services also shows or hides the map's zoom buttons.
	 */
	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		allGesturesEnabled = enabled;
	}

	public boolean isAllGesturesEnabled() {
		return allGesturesEnabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}
}
