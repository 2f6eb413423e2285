/*
 * Plain enum of five constants naming the content a locatable screen can show.
 */
package com.zallavo.app.android.activity.locatable;

public enum LocatableDetailContent {
	
	MAP_SELECTION,

	QUICK_SELECTION,

	SUGGESTION_LIST,

	DETAIL,

	NO_NETWORK_CONNECTION;
}
