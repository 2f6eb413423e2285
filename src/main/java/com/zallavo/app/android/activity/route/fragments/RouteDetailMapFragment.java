package com.zallavo.app.android.activity.route.fragments;

import android.graphics.Color;
import android.os.Bundle;

import com.zallavo.api.routing.GooglePolyline;
import com.zallavo.api.routing.RouteGeometry;
import com.zallavo.app.android.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of the route detail screen. It draws the polylines of the "routeGeometry" argument with
 * a marker at the start and at the end, and fits the camera to them.
 */
public class RouteDetailMapFragment extends SupportMapFragment {

	private RouteGeometry routeGeometry;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getArguments() != null) {
			routeGeometry = (RouteGeometry) getArguments().getSerializable("routeGeometry");
		}
		refreshMap();
	}

	/**
	 * Draws the route again. The camera is fitted once the map view has its new size, so this can
	 * be called right after the screen layout changed.
	 */
	public void refreshMap() {
		final GoogleMap map = getMap();
		if (map == null || routeGeometry == null || routeGeometry.getGooglePolylines() == null) {
			return;
		}
		map.clear();

		final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		LatLng start = null;
		LatLng end = null;
		float density = getResources().getDisplayMetrics().density;

		for (GooglePolyline googlePolyline : routeGeometry.getGooglePolylines()) {
			List<LatLng> points = decodePolyline(googlePolyline.getEncodedPoints());
			if (points.isEmpty()) {
				continue;
			}
			for (LatLng point : points) {
				boundsBuilder.include(point);
			}
			if (start == null) {
				start = points.get(0);
			}
			end = points.get(points.size() - 1);

			// "#007cc3" with opacity 0.5 gives 0x7f007cc3
			int color = Color.parseColor(googlePolyline.getColor());
			color = Color.argb((int) (googlePolyline.getOpacity() * 255), Color.red(color), Color.green(color), Color.blue(color));

			map.addPolyline(new PolylineOptions()
					.addAll(points)
					.color(color)
					.width(googlePolyline.getLineWeight() * density));
		}

		if (start == null) {
			return;
		}

		map.addMarker(new MarkerOptions()
				.position(start)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_selector_a))
				.title(getResources().getString(R.string.locatable_map_selection_label_origin)));
		map.addMarker(new MarkerOptions()
				.position(end)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_selector_b))
				.title(getResources().getString(R.string.locatable_map_selection_label_destination)));

		getView().post(new Runnable() {
			@Override
			public void run() {
				map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), (int) (40 * density)));
			}
		});
	}

	/**
	 * Decodes Google's encoded polyline format: per point the latitude and longitude difference to
	 * the point before, in 1e-5 degrees, zigzag-signed and written in 5-bit chunks plus 63.
	 */
	private static List<LatLng> decodePolyline(String encoded) {
		List<LatLng> points = new ArrayList<LatLng>();
		if (encoded == null) {
			return points;
		}

		int index = 0;
		int latitude = 0;
		int longitude = 0;

		while (index < encoded.length()) {
			int[] delta = new int[2];
			for (int i = 0; i < 2; i++) {
				int shift = 0;
				int result = 0;
				int b;
				do {
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				delta[i] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
			}
			latitude += delta[0];
			longitude += delta[1];
			points.add(new LatLng(latitude / 1e5, longitude / 1e5));
		}
		return points;
	}
}
