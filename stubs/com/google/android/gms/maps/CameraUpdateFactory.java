// Stand-in for Google Play services' CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition current, int width, int height) {
				return position;
			}
		};
	}

	public static CameraUpdate newLatLng(final LatLng target) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(target, zoom, current.tilt, current.bearing);
			}
		};
	}

	/** Fits the bounds into the map's own size. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition current, int width, int height) {
				// With an unmeasured map (width or height 0) this keeps the current zoom, whereas
				// the real update throws IllegalStateException when the map has not been laid out.
				return fit(bounds, width, height, padding, current.zoom);
			}
		};
	}

	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
		return new CameraUpdate() {
			CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
				return fit(bounds, width, height, padding, current.zoom);
			}
		};
	}

	/** Centre of the bounds, at the largest zoom (256 px tiles, Mercator) that shows them in the area. */
	private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float zoomIfUnknown) {
		float zoom = zoomIfUnknown;
		double w = width - 2 * padding;
		double h = height - 2 * padding;
		if (w > 0 && h > 0) {
			double lngFraction = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-9) / 360;
			double latFraction = Math.max(mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude), 1e-9) / (2 * Math.PI);
			double z = Math.min(log2(w / 256 / lngFraction), log2(h / 256 / latFraction));
			zoom = (float) Math.max(2, Math.min(21, z));
		}
		return new CameraPosition(bounds.getCenter(), zoom, 0, 0);
	}

	private static double mercator(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}

	private static double log2(double x) {
		return Math.log(x) / Math.log(2);
	}
}
