/*
 * Carries a transport mode as two strings, a display name and a type code, which Jackson reads and
 * writes through the final getters and setters. Either may be null and is then left out of the
 * written JSON.
 */
package com.zallavo.api.routing;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A transport mode with its display name and its type (e.g. RAILWAY, WALK).
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class FormatedTransportMode implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String transportationModeType;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getTransportationModeType() {
		return transportationModeType;
	}

	public final void setTransportationModeType(String transportationModeType) {
		this.transportationModeType = transportationModeType;
	}
}
