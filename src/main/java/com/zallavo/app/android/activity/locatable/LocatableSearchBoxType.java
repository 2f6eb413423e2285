/*
 * Search box a locatable belongs to; LocatableDetailFragment picks marker icons from it.
 */
package com.zallavo.app.android.activity.locatable;

public enum LocatableSearchBoxType {
	
	ORIGIN, 
	
	DESTINATION,
	
	WAYPOINT;
}
