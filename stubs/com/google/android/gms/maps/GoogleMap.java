// Stand-in for Google Play services' GoogleMap: draws nothing, keeps what is set on it; my-location comes from LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	View view;
	private final LocationManager locationManager;
	private final LocationClient locationClient;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private boolean indoorEnabled = true;
	private boolean myLocationEnabled;
	private Location myLocation;
	/**
	 * The info-window adapter is only stored and never called here, and so is every listener below
	 * except the my-location one. The real map calls them when the user taps, long-presses or
	 * drags on it.
	 */
	private InfoWindowAdapter infoWindowAdapter;
	private OnMapClickListener onMapClickListener;
	private OnMapLongClickListener onMapLongClickListener;
	private OnMyLocationChangeListener onMyLocationChangeListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMarkerDragListener onMarkerDragListener;

	private final android.location.LocationListener myLocationForwarder = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			myLocation = location;
			if (onMyLocationChangeListener != null) {
				onMyLocationChangeListener.onMyLocationChange(location);
			}
		}
	};

	/** view is the map's view: it gives the context and the size camera updates fit into. */
	GoogleMap(View view) {
		this.view = view;
		this.locationManager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
		this.locationClient = new LocationClient(view.getContext(), null, null);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	/** Removes every marker and line. */
	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.apply(cameraPosition, view.getWidth(), view.getHeight());
	}

	/** Nothing is drawn, so the camera is where it ends up at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isIndoorEnabled() {
		return indoorEnabled;
	}

	public void setIndoorEnabled(boolean enabled) {
		indoorEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** While enabled, the fixes of the GPS and network providers are the map's location. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		for (String provider : PROVIDERS) {
			try {
				if (enabled) {
					// The real map uses its own location source. Here every fix of either provider
					// replaces myLocation, with no minimum time or distance, so GPS and network
					// fixes can interleave.
					locationManager.requestLocationUpdates(provider, 0, 0, myLocationForwarder, Looper.getMainLooper());
				} else {
					locationManager.removeUpdates(myLocationForwarder);
				}
			} catch (RuntimeException e) {
				// provider missing or not permitted
			}
		}
		if (!enabled) {
			myLocation = null;
		}
	}

	/** The latest fix while my-location is enabled (the last known one before any fix), else null. */
	public Location getMyLocation() {
		if (!myLocationEnabled) {
			return null;
		}
		if (myLocation == null) {
			myLocation = locationClient.getLastLocation();
		}
		return myLocation;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		onMyLocationChangeListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		onMarkerDragListener = listener;
	}

	/** Called when the map's fragment goes: stops the location updates. */
	void release() {
		setMyLocationEnabled(false);
	}
}
