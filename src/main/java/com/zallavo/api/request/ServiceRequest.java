package com.zallavo.api.request;

import java.util.Map;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The class {@link ServiceRequest} is the parent class of all service
 * requests. It encapsulates the information common to every request.
 */

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ServiceRequest {

    /** Default Language of interacting between the client and the server */
    private String language = null;

    /** Default Country of interacting between the client and the server */
    private String country = null;

    /**
     * The maximal number of objects expected to be retrieved by the response.
     */
    protected int maximalResults = -1;

    /**
     * Request properties, which are used to describe the properties of a
     * requested object
     */
    protected Map<String, String> properties = null;

    /** This is a meta information about the requesting software and terminal. */
    protected AccessInfo accessInfo;

    /**
     * This field marks the requesting time of the {@link ServiceRequest} in
     * milliseconds since Jan 1st, 1970.
     */
    protected long requestingTimestamp;

    /**
     * The {@code id} attribute specifies a unique identifier for a
     * {@link ServiceRequest}.
     */
    protected long id;

    /**
     * The {@code identityId} attribute specifies the identifier of the
     * requesting identity.
     */
    private String identityId;

    /**
     * Protected, so only subclasses or code in this package can create requests.
     */
    protected ServiceRequest() {
        super();

        // accessInfo has no initializer, so it is null at this point and this branch runs on every
        // construction. Each request therefore starts with an empty AccessInfo and a timestamp.
        if (accessInfo == null) {
            this.accessInfo = new AccessInfo();
            this.setRequestingTimestamp(System.currentTimeMillis());
        }
        // The id is taken from the nanosecond clock. Unlike Coordinates.setId, setId here accepts
        // any value, including zero and negatives.
        this.setId(System.nanoTime());
    }

    public final long getId() {
        return id;
    }

    public final void setId(final long id) {
        this.id = id;
    }

    public final AccessInfo getAccessInfo() {
        return accessInfo;
    }

    /**
     * Replaces the default AccessInfo. Passing null makes getAccessInfo return null afterwards.
     */
    public final void setAccessInfo(final AccessInfo accessInfo) {
        this.accessInfo = accessInfo;
    }

    public final String getIdentityId() {
        return identityId;
    }

    public final void setIdentityId(final String identityId) {
        this.identityId = identityId;
    }

    public final String getLanguage() {
        return language;
    }

    /**
     * @return the {@code requestingTimestamp}
     */
    public final long getRequestingTimestamp() {
        return requestingTimestamp;
    }

    /**
     * @param requestingTimeStamp
     *            the {@code requestingTimeStamp} to set
     */
    public final void setRequestingTimestamp(final long requestingTimeStamp) {
        // Milliseconds since the epoch, as set from currentTimeMillis. LocatableRequest overwrites
        // the value the ServiceRequest constructor stored.
        this.requestingTimestamp = requestingTimeStamp;
    }

    public final void setLanguage(final String language) {
        this.language = language;
    }

    public final String getCountry() {
        return country;
    }

    public final void setCountry(final String country) {
        this.country = country;
    }

    /**
     * @return the {@code maximalResults}
     */
    public final int getMaximalResults() {
        // -1 unless set. It is a primitive, so it is always serialized.
        return this.maximalResults;
    }

    /**
     * @param maximalResults
     *            the {@code maximalResults} to set
     */
    public final void setMaximalResults(final int maximalResults) {
        // Any int is stored, including zero and negatives.
        this.maximalResults = maximalResults;
    }

    /**
     * @return the {@code properties}
     */
    public final Map<String, String> getProperties() {
        // Null until set. The map is stored and returned as the caller's own instance.
        return this.properties;
    }

    /**
     * @param properties
     *            the {@code properties} to set
     */
    public final void setProperties(final Map<String, String> properties) {
        this.properties = properties;
    }
}
