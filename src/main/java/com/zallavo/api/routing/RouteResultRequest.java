/*
 * Parameters for fetching route results by routeSearchId, with ordering and a chosen set of
 * response fields, on top of the inherited ServiceRequest data.
 */
package com.zallavo.api.routing;

import com.zallavo.api.request.ServiceRequest;

import java.util.ArrayList;
import java.util.List;

public class RouteResultRequest extends ServiceRequest {

	private String routeSearchId;
	private String orderPreference;
	private List<String> orderBy;
	private List<String> responseFields;

	public final String getRouteSearchId() {
		return routeSearchId;
	}

	public final void setRouteSearchId(String routeSearchId) {
		this.routeSearchId = routeSearchId;
	}

	public final String getOrderPreference() {
		return orderPreference;
	}

	public final void setOrderPreference(String orderPreference) {
		this.orderPreference = orderPreference;
	}

	public final List<String> getOrderBy() {
		return orderBy;
	}

	public final void setOrderBy(List<String> orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * Like addResponseField, this creates its list on the first call, so an unset list stays null
	 * rather than empty; both methods append to any list passed in through the setter.
	 */
	public final void addOrderBy(String orderBy) {
		if (this.orderBy == null) {
			this.orderBy = new ArrayList<String>();
		}
		this.orderBy.add(orderBy);
	}

	public final List<String> getResponseFields() {
		return responseFields;
	}

	public final void setResponseFields(List<String> responseFields) {
		this.responseFields = responseFields;
	}

	public final void addResponseField(String responseField) {
		if(responseFields == null) {
			responseFields = new ArrayList<String>();
		}
		responseFields.add(responseField);
	}
}
