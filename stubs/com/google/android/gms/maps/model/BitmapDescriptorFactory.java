// Stand-in for Google Play services' BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0;
	public static final float HUE_ORANGE = 30;
	public static final float HUE_GREEN = 120;
	public static final float HUE_BLUE = 240;

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, HUE_RED);
	}

	public static BitmapDescriptor defaultMarker() {
		return defaultMarker(HUE_RED);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0, hue);
	}
}
