/*
 * Reply to a route search, carrying its search id and a lazily created list of ClientGrabRequest
 * entries on top of ServiceResponse. Null properties are left out of the JSON.
 */
package com.zallavo.api.routing;

import com.zallavo.api.request.ClientGrabRequest;
import com.zallavo.api.request.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RouteSearchResponse extends ServiceResponse {

	private String routeSearchId;
	private List<ClientGrabRequest> clientGrabRequests;

	public RouteSearchResponse() {
		super();
	}

	/**
	 * Sets the inherited requestReference directly after the implicit no-argument superclass
	 * constructor has run, so any value that constructor gave it is overwritten.
	 */
	public RouteSearchResponse(long requestReference) {
		this.requestReference = requestReference;
	}

	public final String getRouteSearchId() {
		return routeSearchId;
	}

	public final void setRouteSearchId(String routeSearchId) {
		this.routeSearchId = routeSearchId;
	}

	public final List<ClientGrabRequest> getClientGrabRequests() {
		return clientGrabRequests;
	}

	public final void setClientGrabRequests(List<ClientGrabRequest> clientGrabRequests) {
		this.clientGrabRequests = clientGrabRequests;
	}

	public final void addClientGrabRequest(ClientGrabRequest clientGrabRequest) {
		if(clientGrabRequests == null) {
			clientGrabRequests = new ArrayList<ClientGrabRequest>();
		}
		clientGrabRequests.add(clientGrabRequest);
	}
}
