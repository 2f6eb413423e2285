/*
 * Lists the sort criteria for route results, each paired with a lowercase option string; TRANSFERS
 * and CONVENIENCE both carry "transfer".
 */
package com.zallavo.app.android.activity.route;

public enum RouteOrderCriteria {
	DEPARTURE("departure"),
	ARRIVAL("arrival"),
	PRICE("price"),
	DURATION("duration"),
	DISTANCE("distance"),
	EMISSION("emission"),
	TRANSFERS("transfer"),
	CONVENIENCE("transfer");

	private String routeOrderOption;
	
	RouteOrderCriteria(String routeOderOption){
		this.routeOrderOption = routeOderOption;
	}
	
	public String toRouteOrderOption() {
		return this.routeOrderOption;
	}
}
