/*
 * Serializable name-and-home-URL pair that Price uses to record where a price came from.
 */
package com.zallavo.api.commons;

import java.io.Serializable;

public class Provider implements Serializable {
	/**
	 * Serial version fixed at 1; field changes need it updated to keep stored instances readable.
	 */
	private static final long serialVersionUID = 1L;
	
	public Provider() {}
	/**
	 * Fills both fields at once; the no-argument constructor leaves them null.
	 */
	public Provider(String name, String homeUrl) {
		this.name = name;
		this.homeUrl = homeUrl;
	}
	
	private String name = null;
	private String homeUrl = null;
	
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final String getHomeUrl() {
		return homeUrl;
	}
	public final void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}
}
