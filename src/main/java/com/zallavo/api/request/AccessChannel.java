package com.zallavo.api.request;

/**
 * Contains Requesting software information, and protocol used for the
 * communication from the requesting front end to the server.
 */
public class AccessChannel {

  /** Software Vendor name of the requesting client application. */
  private String softwareVendor = null;

  /** Software name of the requesting client application. */
  private String softwareName = null;

  /** Software version of the requesting client application. */
  private String softwareVersion = null;

  /**
   * Full qualified class name of the requesting class for the
   * {@link ServiceRequest} , i.e. to identify the version of the API library.
   */
  private String requestingClass = null;

  /** The protocol used for remote procedure calls. */
  private String communicationProtocol;

  /** Defines the HTTP method as POST or GET. */
  private String communicationMethod;

  /**
   * A field, which contains the method and usage information, if the message
   * body is encrypted, i.e. AES as String.
   */
  private String encryptionMehtod;

  /**
   * This class carries no NON_NULL annotation of its own. Every field starts null, and all setters
   * store values unchecked.
   */
  public final String getSoftwareVendor() {
    return softwareVendor;
  }

  public final void setSoftwareVendor(final String softwareVendor) {
    this.softwareVendor = softwareVendor;
  }

  public final String getSoftwareName() {
    return softwareName;
  }

  public final void setSoftwareName(final String softwareName) {
    this.softwareName = softwareName;
  }

  public final String getSoftwareVersion() {
    return softwareVersion;
  }

  public final void setSoftwareVersion(final String softwareVersion) {
    this.softwareVersion = softwareVersion;
  }

  public final String getRequestingClass() {
    return requestingClass;
  }

  public final void setRequestingClass(final String requestingClass) {
    this.requestingClass = requestingClass;
  }

  public final String getCommunicationProtocol() {
    return communicationProtocol;
  }

  public final void setCommunicationProtocol(final String communicationProtocol) {
    this.communicationProtocol = communicationProtocol;
  }

  public final String getCommunicationMethod() {
    return communicationMethod;
  }

  /**
   * Any string is accepted. Nothing here limits the value to POST or GET.
   */
  public final void setCommunicationMethod(final String communicationMethod) {
    this.communicationMethod = communicationMethod;
  }

  /**
   * The JSON property name comes from this getter and setter pair. Renaming the misspelled method
   * changes the serialized name, and clients sending the old name would then no longer match.
   */
  public final String getEncryptionMehtod() {
    return encryptionMehtod;
  }

  /**
   * The value is stored as given. Nothing here checks that it names a known method.
   */
  public final void setEncryptionMehtod(final String encryptionMehtod) {
    this.encryptionMehtod = encryptionMehtod;
  }
}
