// Stand-in for Google Play services' Polyline: a line on the map, made from PolylineOptions.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<LatLng> points;
	private final int color;
	private final float width;

	public Polyline(PolylineOptions options) {
		points = new ArrayList<LatLng>(options.getPoints());
		color = options.getColor();
		width = options.getWidth();
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}
}
