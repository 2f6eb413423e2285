package com.zallavo.api.request;

import java.io.Serializable;

/**
 * 
 * The Util class BusinessChannel is used in {@linkplain ServiceRequest} and
 * {@linkplain ServiceResponse} to identify a business case of the Service. e.g. An
 * apartment rental , a business trip.
 */
public class BusinessChannel implements Serializable {

	/**
	 * Serial version UID of the Business Channel.
	 */
	private static final long serialVersionUID = 917880698307994863L;

}
