// Stand-in for Google Play services' LocationClient: hands on the fixes of android.location.LocationManager, at most one per request interval.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager locationManager;
	private final ConnectionCallbacks connectionCallbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<LocationListener, android.location.LocationListener>();
	private boolean connecting;
	private boolean connected;

	/**
	 * connectionFailedListener is ignored, so this stub never reports a failed connection, while
	 * the real client calls that listener when it can't connect.
	 */
	public LocationClient(Context context, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.connectionCallbacks = connectionCallbacks;
	}

	/** Connects on the main looper, like the real client, then calls onConnected. */
	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		handler.post(new Runnable() {
			public void run() {
				if (connecting) {
					connecting = false;
					connected = true;
					if (connectionCallbacks != null) {
						connectionCallbacks.onConnected(new Bundle());
					}
				}
			}
		});
	}

	public void disconnect() {
		for (android.location.LocationListener forwarder : forwarders.values()) {
			locationManager.removeUpdates(forwarder);
		}
		forwarders.clear();
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/** The newest last known fix of the GPS and network providers, or null. */
	public Location getLastLocation() {
		// This works even before connect, whereas the real client throws IllegalStateException
		// when not connected.
		Location last = null;
		for (String provider : PROVIDERS) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			} catch (RuntimeException e) {
				// provider missing or not permitted
			}
		}
		return last;
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		removeLocationUpdates(listener);
		final android.location.LocationListener forwarder = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		forwarders.put(listener, forwarder);
		for (String provider : PROVIDERS) {
			try {
				// Only the interval is used; the request's priority is ignored, whereas the fused
				// provider takes it into account.
				locationManager.requestLocationUpdates(provider, request.getInterval(), 0, forwarder, Looper.getMainLooper());
			} catch (RuntimeException e) {
				// provider missing or not permitted
			}
		}
		// Like the fused provider, start with the last known fix.
		final Location last = getLastLocation();
		if (last != null) {
			handler.post(new Runnable() {
				public void run() {
					if (forwarders.get(listener) == forwarder) {
						listener.onLocationChanged(last);
					}
				}
			});
		}
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
		}
	}
}
