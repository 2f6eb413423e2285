package com.zallavo.api.request;

import com.zallavo.api.geo.LatLon;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The {@link AccessInfo} class contains all information about the calling
 * client software and the information available on a mobile phone.
 */

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AccessInfo {

  /** Information about the Calling software. */
  private AccessChannel accessChannel;

  /** The internet facing IP address of the requesting client. */
  private String ipAddress;

  /** The session id provided by the requesting client. */
  private String sessionId;

  /** Additional free form agent string for the requesting client. */
  private String agent;

  /**
   * Properties describing the requesting terminal (i.e. screen size, terminal
   * ID).
   */
  private Map<TerminalProperty, String> terminalInfo;

  /**
   * The approximate position of the initiator device at the moment of the
   * request.
   */
  private LatLon requestPosition = null;

  /**
   * Null until set. NON_NULL then omits the accessChannel field from the JSON.
   */
  public final AccessChannel getAccessChannel() {
    return accessChannel;
  }

  public final void setAccessChannel(final AccessChannel accessChannel) {
    this.accessChannel = accessChannel;
  }

  public final String getIpAddress() {
    return ipAddress;
  }

  public final void setIpAddress(final String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public final String getSessionId() {
    return sessionId;
  }

  public final void setSessionId(final String sessionId) {
    this.sessionId = sessionId;
  }

  public final String getAgent() {
    return agent;
  }

  public final void setAgent(final String agent) {
    this.agent = agent;
  }

  public final Map<TerminalProperty, String> getTerminalInfo() {
    return terminalInfo;
  }

  public final void setTerminalInfo(
      final Map<TerminalProperty, String> terminalInfo) {
    // Stores the caller's map itself. addTerminalInfoProperty writes into that same map, so it
    // must be modifiable.
    this.terminalInfo = terminalInfo;
  }

  /**
   * Add a property to the TerminalInfo Map.
   * 
   * @param key
   *          Key of the property
   * @param value
   *          Value of the property
   */
  public final void addTerminalInfoProperty(final TerminalProperty key,
      final String value) {
    // The map is created on the first add. It is a HashMap, so key order in output is unspecified.
    // Adding a key that is already present replaces its value.
    if (this.terminalInfo == null) {
      this.terminalInfo = new HashMap<TerminalProperty, String>();
    }

    this.terminalInfo.put(key, value);
  }

  /** @return the {@code requestPosition} */
  public final LatLon getRequestPosition() {
    return requestPosition;
  }

  /** @param requestPosition the {@code requestPosition} to set. */
  public final void setRequestPosition(final LatLon requestPosition) {
    // Null by default. NON_NULL leaves it out of the JSON when unset.
    this.requestPosition = requestPosition;
  }

}
