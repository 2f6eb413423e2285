/*
 * Groups the polylines that make up a route's drawn shape. The list stays null until it is set or
 * until addGooglePolyline first creates an ArrayList, and getGooglePolylines returns that same
 * list, not a copy.
 */
package com.zallavo.api.routing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteGeometry implements Serializable {

	private static final long serialVersionUID = 3964765344194193770L;
	private List<GooglePolyline> googlePolylineGeometries = null;

	public final List<GooglePolyline> getGooglePolylines() {
		return googlePolylineGeometries;
	}

	public final void setGooglePolylines(List<GooglePolyline> googlePolyline) {
		googlePolylineGeometries = googlePolyline;
	}

	public final void addGooglePolyline(GooglePolyline googlePolyline) {
		if(googlePolylineGeometries == null) {
			googlePolylineGeometries = new ArrayList<GooglePolyline>();
		}
		googlePolylineGeometries.add(googlePolyline);
	}

}
