/*
 * Holds one position as a mutable latitude and longitude pair in decimal degrees, which Jackson
 * reads and writes through the getters and setters and Java serialization can store.
 */
package com.zallavo.api.geo;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A geographic position in decimal degrees.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LatLon implements Serializable {

	private static final long serialVersionUID = 1L;
	private double latitude;
	private double longitude;

	/**
	 * Leaves both coordinates at 0.0 until the setters run.
	 */
	public LatLon() {
		super();
	}

	public LatLon(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
