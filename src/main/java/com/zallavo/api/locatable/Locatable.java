/*
 * Holds a named place with its location, type and category labels; setters store references as
 * given, and the category adder builds the list on demand.
 */
package com.zallavo.api.locatable;

import java.util.ArrayList;
import java.util.List;

public class Locatable {

	private String name;
	
	private Location location;
	
	private LocatableType locatableType;
	
	/**
	 * Null until set or first added to; the getter returns this same list, not a copy.
	 */
	private List<String> locatableCategories;

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	public LocatableType getLocatableType() {
		return locatableType;
	}

	public List<String> getLocatableCategories() {
		return locatableCategories;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setLocation(Location location) {
		this.location = location;
	}

	public final void setLocatableType(LocatableType locatableType) {
		this.locatableType = locatableType;
	}

	public final void setLocatableCategories(List<String> locatableCategories) {
		this.locatableCategories = locatableCategories;
	}

	public final void addLocatableCategories(String locatableCategory) {
		
		// The first add creates an ArrayList; otherwise the list passed to the setter is appended
		// to directly.
		if(locatableCategories == null) {
			this.locatableCategories  = new ArrayList<String>();
		}
		
		this.locatableCategories.add(locatableCategory);
	} 
	
	
}
