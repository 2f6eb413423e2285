package com.zallavo.api.locatable;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The {@link Location} class provides type independent information about a
 * geographic object with latitude and longitude. It can be used to represent
 * the position of a fixed stationary location or the requesting position of
 * any other traveler participating in a traveling.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Location {

    /** The unique property {@code id} of an object in the database. */
    private long id;

    /**
     * Coordinates of a {@code location} e.g. the position of a hotel or the
     * current position of a user/principal.
     */
    private Coordinates coordinates = null;

    /**
     * The name of the Location. The {@link #name} property is used by a
     * {@link LocatableResponse} to give information about the name of a
     * {@link Location} (e.g. the hotel name)
     */
    private String name = null;

    /**
     * Sets the {@link #id} of a {@code location} in the database. The
     * {@link #id} value is used to identify of a {@code location} in the
     * database.
     * 
     * @param id
     *            the unique id of an object in the database.
     */
    public final void setId(final long id) {
        // No check here, unlike Coordinates.setId. Zero and negative ids are stored as given, and
        // a Location that never had its id set reports 0.
        this.id = id;
    }

    /**
     * Gets the {@link #id} of a {@code location} in the database.
     * 
     * @return id the unique id of an object in the database.
     */
    public final long getId() {
        // The id is a primitive long, so NON_NULL never drops it from the JSON. An unset id is
        // written as 0.
        return this.id;
    }

    /** @return the {@code coordinates} */
    public final Coordinates getCoordinates() {
        // Null until set. With NON_NULL, a location without coordinates serializes with no
        // coordinates field.
        return coordinates;
    }

    /** @param coordinates the {@code coordinates} to set */
    public final void setCoordinates(final Coordinates coordinates) {
        // Stores the given Coordinates object, so its later changes show through this location.
        this.coordinates = coordinates;
    }

    /** @return the {@code name} of a {@code location} in humanly readable form */
    public final String getName() {
        return name;
    }

    /**
     * @param name
     *            set the name of a {@code location} in humanly readable form.
     *            Such as a hotel name or a {@code POI}.
     */
    public final void setName(final String name) {
        // Null until set, and then omitted from JSON by NON_NULL.
        this.name = name;
    }

}
