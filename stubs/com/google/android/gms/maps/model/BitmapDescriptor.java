// Stand-in for Google Play services' BitmapDescriptor: names a marker image (a drawable or a hue).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;
	final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}

	/** The drawable id, or 0 for a default marker. */
	public int getResourceId() {
		return resourceId;
	}

	public float getHue() {
		return hue;
	}
}
