package com.zallavo.api.locatable;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A name suggested for the text typed so far.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LocatableSuggestion {

	private String name;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}
}
