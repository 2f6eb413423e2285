/*
 * Describes one offering for part of a route: an id, a type and its labels, an ordering reference,
 * a Price and a Provider, and the segments it applies to, given as Long ids plus their transport
 * modes. Both lists start null and are created on the first add. Setters store the given lists by
 * reference. No Jackson inclusion setting is declared in this class.
 */
package com.zallavo.api.routing;

import com.zallavo.api.commons.Price;
import com.zallavo.api.commons.Provider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TransportationOffering implements Serializable {

	/**
	 * Java serialization succeeds only if the Price, Provider and FormatedTransportMode objects
	 * held are themselves serializable; this number ties serialized data to the class shape.
	 */
	private static final long serialVersionUID = -880650940597350826L;

	private String id;
	private String transportationOfferingType;
	private String transportationOfferingTypeLabel;
	private String transportationOfferingActionLabel;
	private String orderingReference;
	private Price price;
	private Provider provider;
	/**
	 * Elements are boxed Long values, so nulls may be added, and nothing here checks them against
	 * any segment's id.
	 */
	private List<Long> routeSegmentsIds;
	private List<FormatedTransportMode> routeSegmentTransportationModes;

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getTransportationOfferingType() {
		return transportationOfferingType;
	}

	public final void setTransportationOfferingType(String transportationOfferingType) {
		this.transportationOfferingType = transportationOfferingType;
	}

	public final String getTransportationOfferingTypeLabel() {
		return transportationOfferingTypeLabel;
	}

	public final void setTransportationOfferingTypeLabel(String transportationOfferingTypeLabel) {
		this.transportationOfferingTypeLabel = transportationOfferingTypeLabel;
	}

	public final String getTransportationOfferingActionLabel() {
		return transportationOfferingActionLabel;
	}

	public final void setTransportationOfferingActionLabel(String transportationOfferingActionLabel) {
		this.transportationOfferingActionLabel = transportationOfferingActionLabel;
	}

	public final Price getPrice() {
		return price;
	}

	public final void setPrice(Price price) {
		this.price = price;		
	}
	
	public final Provider getProvider() {
		return provider;
	}

	public final void setProvider(Provider provider) {
		this.provider = provider;
	}

	public final String getOrderingReference() {
		return orderingReference;
	}

	public final void setOrderingReference(String orderingReference) {
		this.orderingReference = orderingReference;
	}

	public final List<Long> getRouteSegmentsIds() {
		return routeSegmentsIds;
	}

	public final void setRouteSegmentsIds(List<Long> routeSegmentsIds) {
		this.routeSegmentsIds = routeSegmentsIds;
	}

	/**
	 * Appends in call order and keeps duplicates, so adding the same id twice lists it twice.
	 */
	public final void addRouteSegmentsId(Long routeSegmentsId) {
		if(this.routeSegmentsIds == null) {
			this.routeSegmentsIds = new ArrayList<Long>();
		}
		this.routeSegmentsIds.add(routeSegmentsId);
	}

	public final List<FormatedTransportMode> getRouteSegmentTransportationModes() {
		return routeSegmentTransportationModes;
	}

	public final void setRouteSegmentTransportationModes(List<FormatedTransportMode> routeSegmentTransportationModes) {
		this.routeSegmentTransportationModes = routeSegmentTransportationModes;
	}

	/**
	 * Independent of routeSegmentsIds: the two lists may differ in length, and adding to one
	 * leaves the other untouched.
	 */
	public final void addRouteSegmentTransportationMode(FormatedTransportMode routeSegmentTransportationMode) {
		if(this.routeSegmentTransportationModes == null) {
			this.routeSegmentTransportationModes = new ArrayList<FormatedTransportMode>();
		}
		this.routeSegmentTransportationModes.add(routeSegmentTransportationMode);
	}
}
