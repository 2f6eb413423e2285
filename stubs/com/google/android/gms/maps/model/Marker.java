// Stand-in for Google Play services' Marker: a marker on the map, made from MarkerOptions.
package com.google.android.gms.maps.model;

public final class Marker {

	private LatLng position;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;
	private final boolean draggable;
	private boolean visible = true;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
		draggable = options.draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Only sets the flag and draws nothing, unlike Google Play services, which opens the marker's
	 * info window.
	 */
	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
