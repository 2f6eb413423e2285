package com.zallavo.api.locatable;

import com.zallavo.api.request.ServiceRequest;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The class {@link LocatableRequest} is responsible to encapsulate the requests
 * which are related to fetch locatable informations like a hotel or a street.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LocatableRequest extends ServiceRequest {

    /**
     * This {@code searchQuery} is used for search which are based on the name
     * of an {@code LocatableObject}.
     */
    private String searchQuery;

	/** It is used for searches, which provide a center point */
	private Coordinates centerPoint;

	/** The radius around the center point in meters */
	private float radius;

	/**
	 * Constructor of {@link LocatableRequest} , which initializes its parent
	 * object and sets the requesting timestamp.
	 */
	public LocatableRequest() {
		super();
		// The parent constructor has already set a timestamp. This overwrites it with a slightly
		// later time, taken at the end of construction.
		this.setRequestingTimestamp(System.currentTimeMillis());
	}

	public final String getSearchQuery() {
		return searchQuery;
	}

	public final void setSearchQuery(final String searchQuery) {
		this.searchQuery = searchQuery;
	}

	/** @return the {@code centerPoint} */
	public final Coordinates getCenterPoint() {
		return centerPoint;
	}

	/** @param centerPoint the {@code centerPoint} to set */
	public final void setCenterPoint(final Coordinates centerPoint) {
		// Null until set. With NON_NULL, a null center point is left out of the JSON.
		this.centerPoint = centerPoint;
	}

	/** @return the radius */
	public final float getRadius() {
		// Radius is a primitive float, so NON_NULL never omits it. It is written as 0 when it was
		// never set.
		return radius;
	}

	/**
	 * Set the {@code radius}.
	 * 
	 * @param radius the radius to set
	 */
	public final void setRadius(final float radius) {
		// Stored without a range check, in meters as the field states.
		this.radius = radius;
	}
}
