package com.zallavo.api.routing;

import com.zallavo.api.request.ServiceResponse;

import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The routes found so far for a route search, in the order the {@link RouteResultRequest} asked for.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RouteResponse extends ServiceResponse {

	private List<Route> routes = null;

	public final List<Route> getRoutes() {
		return routes;
	}

	public final void setRoutes(List<Route> routes) {
		this.routes = routes;
	}
}
