package com.zallavo.api.request;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The class {@link ServiceResponse} is the parent class of all service
 * responses. It references the {@link ServiceRequest} it answers.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ServiceResponse {

	/** The id of the {@link ServiceRequest} this response answers. */
	protected long requestReference;

	/** The status of the answer, e.g. 200, or 580 and 590 for a content update. */
	private int responseStatusCode;

	public ServiceResponse() {
		super();
	}

	public final long getRequestReference() {
		return requestReference;
	}

	public final void setRequestReference(long requestReference) {
		this.requestReference = requestReference;
	}

	public final int getResponseStatusCode() {
		return responseStatusCode;
	}

	public final void setResponseStatusCode(int responseStatusCode) {
		this.responseStatusCode = responseStatusCode;
	}
}
