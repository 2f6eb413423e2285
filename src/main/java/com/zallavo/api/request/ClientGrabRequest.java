package com.zallavo.api.request;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A request of the server that the client itself carries out for a route search.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ClientGrabRequest {
}
