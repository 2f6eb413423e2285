package com.zallavo.api.request;

/**
 * This Util class specifies the default information about an API. The general
 * information as constants are defined in this class.
 */

public class DefaultConfiguration {

  /* Default Language of the Interface */
  public static final String DEFAULT_LANGUAGE = "de";

  /* Default Country of the Interface */
  public static final String DEFAULT_COUNTRY = "DE";

  /* DEFAULT RADIUS (in meter) for the Search */
  public static final int DEFAULT_SEARCH_RADIUS = 420000;

  /* DEFAULT number of traveler */
  public static final int DEFAULT_NUMBER_OF_TRAVELERS = 1;

  /* DEFAULT number of Places retrieved by a request */
  public static final int DEFAULT_MAX_RESULTS = 10;

  /* DEFAULT Request center point */
  public static final String DEFAULT_CENTER_POINT = "51.00,9.00";

  /* This is an ALL transportation mode */
  public static final String DEFAULT_TRANSPORTATION_MODE = "ALL";

  /* DEFAULT Software Vendor if none provided in the Access Info */
  public static final String DEAFULT_SOFTWARE_VENDOR = "Acme Rest Interface";

  /* Default Software Name */
  public static final String DEAFULT_SOFTWARE_NAME = "Acme Rest Interface";

  /* Default Software Version if not defined in the request. */
  public static final String DEAFULT_SOFTWARE_VERSION = "0.0.1";

  /* Default Encryption method if not defined in the request. */
  public static final String DEAFULT_ENCRYPTION_METHOD = "Acme with AES version 0.0.1";

}
