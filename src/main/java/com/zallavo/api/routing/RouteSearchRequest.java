/*
 * Carries a route search query: origin, destination, optional waypoints, departure or arrival
 * timestamps, a traveller count, allowed transport modes and a preference. Values are stored as
 * given, with no parsing or validation here. Null properties are dropped from the JSON under the
 * Jackson 1.x NON_NULL setting.
 */
package com.zallavo.api.routing;

import com.zallavo.api.request.ServiceRequest;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RouteSearchRequest extends ServiceRequest {

	private String origin;
	private String destination;
	private List<String> waypoints;
	private String departureTimestamp;
	private String arrivalTimestamp;
	/**
	 * A primitive, so it is never omitted from the JSON and reads 0 when no count was set.
	 */
	private int travelers;
	/**
	 * Unlike waypoints, this list has no add method; it must be built and passed whole to the
	 * setter.
	 */
	private List<String> transportationModes;
	private String preference;

	public final String getOrigin() {
		return origin;
	}

	public final void setOrigin(String origin) {
		this.origin = origin;
	}

	public final String getDestination() {
		return destination;
	}

	public final void setDestination(String destination) {
		this.destination = destination;
	}

	public final List<String> getWaypoints() {
		return waypoints;
	}

	public final void setWaypoints(List<String> waypoints) {
		this.waypoints = waypoints;
	}

	/**
	 * Waypoints keep their insertion order in the ArrayList created on the first call, and
	 * duplicates are kept.
	 */
	public final void addWaypoint(String waypoint) {
		if(this.waypoints == null) {
			this.waypoints = new ArrayList<String>();
		}
		this.waypoints.add(waypoint);
	}

	public final String getDepartureTimestamp() {
		return departureTimestamp;
	}

	public final void setDepartureTimestamp(String departureTimestamp) {
		this.departureTimestamp = departureTimestamp;
	}

	public final String getArrivalTimestamp() {
		return arrivalTimestamp;
	}

	public final void setArrivalTimestamp(String arrivalTimestamp) {
		this.arrivalTimestamp = arrivalTimestamp;
	}

	public final int getTravelers() {
		return travelers;
	}

	public final void setTravelers(int travelers) {
		this.travelers = travelers;
	}

	public final List<String> getTransportationModes() {
		return transportationModes;
	}

	public final void setTransportationModes(List<String> transportationModes) {
		this.transportationModes = transportationModes;
	}

	public final String getPreference() {
		return preference;
	}

	public final void setPreference(String preference) {
		this.preference = preference;
	}

}
