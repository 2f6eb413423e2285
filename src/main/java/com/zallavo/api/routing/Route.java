/*
 * Describes one route found by a search: a reference, departure and arrival, travel figures held
 * as strings, transport modes, the whole-route geometry, its segments and its offerings. Under the
 * Jackson 1.x NON_NULL setting, null properties are left out of the JSON. The primitive reference
 * is always written, as 0 if it was never set. Lists are kept by reference, and
 * addTransportationOffering creates its list on first use.
 */
package com.zallavo.api.routing;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Route {

	private long reference;
	private FormatedDateTime departure;
	private FormatedDateTime arrival;
	private String travelTime;
	private String travelCosts;
	private String travelDistance;
	/**
	 * JSON property names come from the accessors, so this field is written as "travelEmisssion",
	 * and renaming the getter changes the output key.
	 */
	private String travelEmisssion;
	private String numberOfTransfer;
	private List<FormatedTransportMode> transportMode;
	/**
	 * Covers the whole route; each RouteSegment carries its own polyline separately.
	 */
	private RouteGeometry routeGeometry;
	private List<RouteSegment> routeSegments;
	private List<TransportationOffering> transportationOfferings;

	public final long getReference() {
		return reference;
	}

	public final void setReference(long reference) {
		this.reference = reference;
	}

	public final FormatedDateTime getDeparture() {
		return departure;
	}

	public final void setDeparture(FormatedDateTime departure) {
		this.departure = departure;
	}

	public final FormatedDateTime getArrival() {
		return arrival;
	}

	public final void setArrival(FormatedDateTime arrival) {
		this.arrival = arrival;
	}

	public final String getTravelTime() {
		return travelTime;
	}

	public final void setTravelTime(String travelTime) {
		this.travelTime = travelTime;
	}

	public final String getTravelCosts() {
		return travelCosts;
	}

	public final void setTravelCosts(String travelCosts) {
		this.travelCosts = travelCosts;
	}

	public final String getTravelDistance() {
		return travelDistance;
	}

	public final void setTravelDistance(String travelDistance) {
		this.travelDistance = travelDistance;
	}

	public final String getTravelEmisssion() {
		return travelEmisssion;
	}

	public final void setTravelEmisssion(String travelEmisssion) {
		this.travelEmisssion = travelEmisssion;
	}

	public final String getNumberOfTransfer() {
		return numberOfTransfer;
	}

	public final void setNumberOfTransfer(String numberOfTransfer) {
		this.numberOfTransfer = numberOfTransfer;
	}

	public final List<FormatedTransportMode> getTransportMode() {
		return transportMode;
	}

	public final void setTransportMode(List<FormatedTransportMode> transportMode) {
		this.transportMode = transportMode;
	}

	public final RouteGeometry getRouteGeometry() {
		return routeGeometry;
	}

	public final void setRouteGeometry(RouteGeometry routeGeometry) {
		this.routeGeometry = routeGeometry;
	}

	public final List<RouteSegment> getRouteSegments() {
		return routeSegments;
	}

	public final void setRouteSegments(List<RouteSegment> routeSegments) {
		this.routeSegments = routeSegments;
	}

	public final List<TransportationOffering> getTransportationOfferings() {
		return transportationOfferings;
	}

	public final void setTransportationOfferings(List<TransportationOffering> transportationOfferings) {
		this.transportationOfferings = transportationOfferings;
	}

	/**
	 * Appends to whatever list is held, including one passed to setTransportationOfferings, so the
	 * caller's list grows too, and an unmodifiable list there makes this throw
	 * UnsupportedOperationException. A null argument is added as an element.
	 */
	public final void addTransportationOffering(TransportationOffering transportationOffering) {
		// Creating the list lazily keeps the property null, and so absent from the JSON, until the
		// first offering is added.
		if(this.transportationOfferings == null) {
			this.transportationOfferings = new ArrayList<TransportationOffering>();
		}
		this.transportationOfferings.add(transportationOffering);
	}
}
