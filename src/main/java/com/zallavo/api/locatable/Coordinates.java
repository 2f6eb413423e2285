package com.zallavo.api.locatable;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The service {@link Coordinates} class provides type independent information
 * about a geographic object with latitude and longitude. It can be used to
 * represent the position of a fixed stationary {@link Location} or the
 * requesting position of a {@link LocatableRequest}. It is typically used as
 * part of such a location object, but it is also used independently by
 * {@link LocatableRequest} objects to represent the requesting position of an
 * initiator device.
 */

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Coordinates {

	/** The unique property {@code id} of the entity */
	private long id;

	/**
	 * The {@link #latitude} of the entity. The default value of the
	 * {@link #latitude} property is -99999999, which means that the value is
	 * unknown. Setting the {@link #latitude} to a value less than -90 or greater
	 * than 90 will cause a {@link IllegalArgumentException}, because the valid
	 * geographic value range for the {@link #latitude} is between -90.0 to 90.0.
	 */

	private double latitude = -99999999;

	/**
	 * The {@link #longitude} of the entity. The default value of the
	 * {@link #longitude} property is -99999999, which means that the value is
	 * unknown. Setting the {@link #longitude} to a value less than -180 or
	 * greater than 180 will cause a {@link IllegalArgumentException}, because
	 * the valid geographic value range for the {@link #longitude} is between
	 * -180.0 to 180.0.
	 */
	private double longitude = -99999999;

	/** Default Constructor of a {@link Coordinates} object */
	public Coordinates() {
		// The id comes from the JVM nanosecond clock and goes through setId, so the default id is
		// held to the same greater-than-zero rule as one set later.
		setId(System.nanoTime());
	}

	/**
	 * Constructor for a two dimensional {@link Coordinates} . The parameters of
	 * this constructor are used to set the values of {@link #latitude} and
	 * {@link #longitude}.
	 * 
	 * @param latitude
	 *            This parameter is used to set the {@link #latitude}property.
	 *            The parameter value must be between -90 to 90, otherwise a
	 *            {@link IllegalArgumentException} will be thrown.
	 * @param longitude
	 *            This parameter is used to set the {@link #longitude} property.
	 *            The parameter value must be between -180 to 180, otherwise a
	 *            {@link IllegalArgumentException} will be thrown.
	 */
	public Coordinates(final double latitude, final double longitude) {
		// Runs the no-argument constructor first so this form gets the same generated id before
		// either coordinate is checked.
		this();
		// Latitude is checked first; if it is out of range the constructor throws before longitude
		// is looked at, and no object is returned.
		setLatitude(latitude);
		setLongitude(longitude);
	}

	/**
	 * @return return the unique id of the current {@link Coordinates} entity
	 */
	public final long getId() {
		return this.id;
	}

	/**
	 * Set the new value as unique {@link #id} for the entity {@link Coordinates}
	 * . The valid id value must be greater than 0. If not, an
	 * {@link IllegalArgumentException} will be thrown.
	 * 
	 * @param id
	 *            the new unique id for the current entity. The id value must be
	 *            greater than 0. Otherwise a {@link IllegalArgumentException}
	 *            will be thrown.
	 */
	public final void setId(final long id) throws IllegalArgumentException {

		// Zero is rejected as well as negatives. The check runs before the assignment, so a
		// rejected id leaves the previous id in place.
		if (id <= 0) {
			throw new IllegalArgumentException("The Id for entity "
					+ this.toString()
					+ " of class type Coordinates must be greater than 0.");
		}
		this.id = id;
	}

	/**
	 * @return return the {@link #latitude} of the current entity. The value of
	 *         the {@link #latitude} property is between -90 to 90, or the
	 *         default -99999999 if unknown
	 */
	public final double getLatitude() {
		return this.latitude;
	}

	/**
	 * This method sets the value to the new value of {@link #latitude} property.
	 * The default value of the {@link #latitude} is -99999999. It is used to
	 * mark the unknown {@link #latitude} value of the {@link Coordinates} entity
	 * .<br />
	 * 
	 * Since the valid range of the latitude property is between -90.0 and 90.0,
	 * the values less than -90.0 and greater than 90.0 will cause a
	 * {@link IllegalArgumentException}.
	 * 
	 * @param latitude
	 *            the new value of the {@link #latitude} of the current entity.
	 *            The parameter value must be between -90.0 and 90.0,
	 *            otherwise a {@link IllegalArgumentException} will be thrown.
	 */
	public final void setLatitude(final double latitude)
			throws IllegalArgumentException {
		// Both bounds are inclusive, so exactly -90.0 and 90.0 are accepted. The unknown marker
		// -99999999 fails this check, so it can only come from the field default, never from this
		// setter.
		if ((latitude < -90.0) || (latitude > 90.0)) {
			throw new IllegalArgumentException("The latitude for entity "
					+ this.toString() + " is " + latitude
					+ ". But the latitude must be between -90.0 and 90.0.");
		}
		// Reached only after the range check, so a rejected value leaves the previous latitude
		// unchanged.
		this.latitude = latitude;
	}

	/**
	 * @return return the {@link #longitude} of the current entity. The value of
	 *         the {@link #longitude} property is between -180 to 180, or the
	 *         default -99999999 if unknown
	 */
	public final double getLongitude() {
		return this.longitude;
	}

	/**
	 * This method sets the value to the new value of the {@link #longitude}
	 * property. The default value of the {@link #longitude} is -99999999. It is
	 * used to mark the unknown {@link #longitude} value of the
	 * {@link Coordinates} entity .<br />
	 * 
	 * Since the valid range of the longitude property is between -180.0 and
	 * 180.0, the values less than -180.0 and greater than 180.0 will cause a
	 * {@link IllegalArgumentException}.
	 * 
	 * @param longitude
	 *            the new value of the {@link #longitude} of the current entity.
	 *            The parameter value must be between -180.0 and 180.0,
	 *            otherwise a {@link IllegalArgumentException} will be thrown.
	 */
	public final void setLongitude(final double longitude) {
		// Both bounds are inclusive, so -180.0 and 180.0 are accepted. The -99999999 default
		// cannot be set again through here.
		if ((longitude < -180.0) || (longitude > 180.0)) {
			throw new IllegalArgumentException(
					"The longitude for entity " + this.toString() + " is "
							+ longitude + ". But the longitude must be between "
							+ "-180.0 and 180.0.");
		}
		// Reached only after the range check, so a rejected value keeps the old longitude.
		this.longitude = longitude;
	}
}
