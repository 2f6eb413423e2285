/*
 * One leg of a route: its endpoints, departure and arrival split into separate date and time
 * strings, travel figures, transport details, transfer text and its own polyline. Apart from the
 * id, every value is a string or the nested GooglePolyline, stored unchecked. Under Jackson 1.x
 * NON_NULL, unset values are omitted from the JSON, except the primitive id, which is always
 * written.
 */
package com.zallavo.api.routing;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RouteSegment implements Serializable {

	/**
	 * Serializing a segment also writes its GooglePolyline, which is Serializable with its own
	 * fixed version id; changing either number stops earlier serialized data from being read back.
	 */
	private static final long serialVersionUID = 2480456372335357383L;

	/**
	 * A plain long, so it is 0 when unset; nothing here makes ids unique among segments.
	 */
	private long id;
	private String origin;
	private String destination;
	/**
	 * Date and time are separate fields, so setting one leaves its partner unchanged.
	 */
	private String departureTime;
	private String departureDate;
	private String arrivalTime;
	private String arrivalDate;
	private String travelTime;
	private String travelCosts;
	private String travelDistance;
	/**
	 * Serialized under the accessor name "travelEmisssion", as every property here takes its
	 * accessor's name.
	 */
	private String travelEmisssion;
	private String meansOfTransportName;
	private String meansOfTransportStatus;
	private String transportProviderName;
	private String transportModeIcon;
	private String transportModeType;
	private String transferTimeText;
	/**
	 * Holds the polyline object itself, so changes made to it after setting also show in this
	 * segment.
	 */
	private GooglePolyline routeSegmentGeometry;

	/**
	 * Unlike every other accessor here, getId and setId are not final, so a subclass can override
	 * only these two.
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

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

	public final String getDepartureTime() {
		return departureTime;
	}

	public final void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public final String getDepartureDate() {
		return departureDate;
	}

	public final void setDepartureDate(String departureDate) {
		this.departureDate = departureDate;
	}

	public final String getArrivalTime() {
		return arrivalTime;
	}

	public final void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public final String getArrivalDate() {
		return arrivalDate;
	}

	public final void setArrivalDate(String arrivalDate) {
		this.arrivalDate = arrivalDate;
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

	public final String getMeansOfTransportName() {
		return meansOfTransportName;
	}

	public final void setMeansOfTransportName(String meansOfTransportName) {
		this.meansOfTransportName = meansOfTransportName;
	}

	public final String getMeansOfTransportStatus() {
		return meansOfTransportStatus;
	}

	public final void setMeansOfTransportStatus(String meansOfTransportStatus) {
		this.meansOfTransportStatus = meansOfTransportStatus;
	}

	public final String getTransportProviderName() {
		return transportProviderName;
	}

	public final void setTransportProviderName(String transportProviderName) {
		this.transportProviderName = transportProviderName;
	}

	public final String getTransportModeIcon() {
		return transportModeIcon;
	}

	public final void setTransportModeIcon(String transportModeIcon) {
		this.transportModeIcon = transportModeIcon;
	}

	public final String getTransportModeType() {
		return transportModeType;
	}

	public final void setTransportModeType(String transportModeType) {
		this.transportModeType = transportModeType;
	}

	public final String getTransferTimeText() {
		return transferTimeText;
	}

	public final void setTransferTimeText(String transferTimeText) {
		this.transferTimeText = transferTimeText;
	}

	/**
	 * Jackson takes the JSON name from this getter, so the geometry appears as
	 * "routeSegementGeometry" rather than under the field name; renaming the accessors changes the
	 * key that consumers see.
	 */
	public final GooglePolyline getRouteSegementGeometry() {
		return routeSegmentGeometry;
	}

	public final void setRouteSegementGeometry(GooglePolyline routeSegmentGeometry) {
		this.routeSegmentGeometry = routeSegmentGeometry;
	}
}
