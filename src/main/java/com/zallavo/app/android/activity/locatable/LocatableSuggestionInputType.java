/*
 * Two-constant enum naming how suggestion input was entered: typing or voice.
 */
package com.zallavo.app.android.activity.locatable;

public enum LocatableSuggestionInputType {
	
	TYPING, 
	
	VOICE;
}
