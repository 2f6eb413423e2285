package com.zallavo.app.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesManager {
	
	public static final String LAST_APP_START = "las";
	
	public static final String APP_START_COUNTER = "asc";
	
	public static final String FIRST_APP_START = "fas";
	
	public static final String CURRENT_LOCATION_LAT = "cpla";
	
	public static final String CURRENT_LOCATION_LON = "cplo";
	
	public static final String CURRENT_LOCATION_ACCURACY = "cpac";
	
	public static final String CURRENT_LOCATION_REQUEST_TIMESTAMP = "cpts";
	
	public static final String LOCATION_SERVICE_ENABLED = "lse";
	
	public static final String FIRST_START = "fs";
	
	public static final String ACCEPET_TERMS = "atc";
	
	public static final String ROUTE_SEARCH_CLICKED_COUNTER = "rscc";
	
	public static final String ROUTE_ACTION_CLICKED_COUNTER = "racc";
	
	public static final String ROUTE_ITEM_CLICKED_COUNTER_CHEAP = "riccch";
	
	public static final String ROUTE_ITEM_CLICKED_COUNTER_FAST = "riccfa";
	
	public static final String ROUTE_ITEM_CLICKED_COUNTER_COMFORTABLE = "riccco";

	public static final String LAST_CONTENT_UPDATE = "lcu";
	
	public static final String IDENTITY = "tfp";

	/**
	 * The number of the application version the like ad was closed in the very last time
	 */
	public static final String LIKE_AD_LAST_CLOSED = "likeAdLastClosed";

	/**
	 * The number of the application version the like ad was clicked in the very last time
	 */
	public static final String LIKE_AD_LAST_CLICKED = "likeAdLastClicked";

	/**
	 * Counter of ads that have been closed on this device ad in the app version LIKE_AD_APP_VERSION
	 */
	public static final String LIKE_AD_CLOSE_COUNTER = "likeAdCloseCounter";

	/**
	 * Counter of ads that have been clicked on this device ad in the app version LIKE_AD_APP_VERSION
	 */
	public static final String LIKE_AD_CLICKED_COUNTER = "likeAdClickedCounter";

	/**
	 * The version of the app the like ad counter is for
	 */
	public static final String LIKE_AD_APP_VERSION = "likeAdAppVersion";

	/**
	 * Property value indicates if the rate app has been clicked and know the type of the action ('rate' or 'rate later')
	 */
	public static final String RATE_APP_CLICKED = "rateAppClicked";


	/**
	 * Timestamp of the last click on a rate-app-action ('rate' or 'rate later').
	 */
	public static final String RATE_APP_CLICKED_TIMESTAMP = "arts";
	

	private static SharedPreferencesManager sharedPreferencesManager = null;
	
	private SharedPreferences preferences = null;
	
	private static Context context;
	
	public static SharedPreferencesManager getInstance(Context context) {
		if(sharedPreferencesManager == null) {
			SharedPreferencesManager.context = context;
			sharedPreferencesManager = new SharedPreferencesManager();
		}
		return sharedPreferencesManager;
	}
	
	private SharedPreferencesManager() {
		this.preferences = context.getSharedPreferences("com.zallavo.app.android.globalAppPreferences",
				Context.MODE_PRIVATE);
	}
	
	public boolean save(String propertyKey, String propertyValue) {
		return preferences.edit().putString(propertyKey,propertyValue).commit();
	}
	
	public boolean save(String propertyKey, float propertyValue) {
		return preferences.edit().putFloat(propertyKey, propertyValue).commit();
	}
	
	public boolean save(String propertyKey, long propertyValue) {
		return preferences.edit().putLong(propertyKey, propertyValue).commit();
	}
	
	public boolean save(String propertyKey, boolean propertyValue) {
		return preferences.edit().putBoolean(propertyKey, propertyValue).commit();
	}
	
	public void count(String propertyKey) {
		long counter = preferences.getLong(propertyKey, 0);
		counter ++;
		preferences.edit().putLong(propertyKey, counter).commit();
	}
	
	public String getString(String propertyKey) {
		return preferences.getString(propertyKey,null);
	}
	
	public long getLong(String propertyKey) {
		long value;
		try {
			value = preferences.getLong(propertyKey, -1l);
		} catch (ClassCastException e) {
			value = preferences.getInt(propertyKey, -1);
		}
		return value;
	}
	
	public boolean getBoolean(String propertyKey) {
		return preferences.getBoolean(propertyKey,false);
	}
	
	public boolean getBoolean(String propertyKey, boolean defaultValue) {
		return preferences.getBoolean(propertyKey,defaultValue);
	}
	
	public Map<String,?> getAllPreferences() {
		return preferences.getAll();
	}
}
