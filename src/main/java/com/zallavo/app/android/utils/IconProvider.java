/*
 * Turns a location type or a transportation mode name into a Drawable from the app's resources,
 * through one shared instance. getInstance keeps the first Context it receives in a static field,
 * and every lookup resolves drawables through that Context. Transportation modes take a flat or
 * colored path: the public method rejects null or empty input, then delegates to one of two
 * private chains that compare the mode name without regard to case. Unmatched location types
 * return null, while unmatched transportation modes return a default icon.
 */
package com.zallavo.app.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zallavo.api.locatable.LocatableType;
import com.zallavo.app.android.R;

public class IconProvider {
	
	private static Context context;
	private static IconProvider iconProvider;
	
	/**
	 * The constructor does not touch the Context, so setting it after construction is enough; only
	 * the first caller's Context is stored and later arguments are ignored.
	 */
	public static IconProvider getInstance(Context context) {
		if(IconProvider.iconProvider == null) {
			IconProvider.iconProvider = new IconProvider();
			IconProvider.context = context;
		}
		return IconProvider.iconProvider;
	}
	
	/**
	 * resolution selects the icon set: 1 gives the silver icons, 2 the blue ones, and any other
	 * value returns null. Only Place and Address have icons; other types return null, and a null
	 * type throws NullPointerException from the switch.
	 */
	public Drawable getLocatableTypeIcon(LocatableType type, int resolution) {
		if(resolution == 1) {		
			switch(type) {
				case Place:
					return context.getResources().getDrawable(R.drawable.place_icon_silver);
				case Address:
					return context.getResources().getDrawable(R.drawable.home_icon_silver);
				default:
					return null;
				}
		} else if(resolution == 2) {
			switch(type) {
				case Place:
						return context.getResources().getDrawable(R.drawable.place_icon_blue);
				case Address:
						return context.getResources().getDrawable(R.drawable.home_icon_blue);
				default:
					return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Emptiness is tested with equalsIgnoreCase(""), which matches only the empty string, so a
	 * string of spaces goes on to the mode chains and receives the default icon. For example
	 * ("walk", false) returns the silver walk icon and ("FERRY", true) the colored ferry icon.
	 */
	public Drawable getTransportationModeIcon(String transportationMode, boolean iconColored) {
		if(transportationMode == null || transportationMode.equalsIgnoreCase(""))
			return null;
		else if (iconColored )
			return this.getTransportationModeIconColored(transportationMode);
		else
			return this.getTransportationModeIconFlat(transportationMode);
	}
	
	/**
	 * Compares the mode name case-insensitively and the first match wins; the null or empty check
	 * repeats the public method's, so this method also copes with such input on its own.
	 */
	private Drawable getTransportationModeIconFlat(String transportationMode) {
		if(transportationMode == null || transportationMode.equalsIgnoreCase(""))
			return null;
		else {
			// The three bus modes INTRACITY_BUS, SHUTTLE_BUS and ROVING_BUS all share one bus
			// icon.
			if(transportationMode.equalsIgnoreCase("INTRACITY_BUS") || transportationMode.equalsIgnoreCase("SHUTTLE_BUS") || transportationMode.equalsIgnoreCase("ROVING_BUS")) {
				return context.getResources().getDrawable(R.drawable.icon_bus_silver_70);
			} else if (transportationMode.equalsIgnoreCase("INTERCITY_BUS")) {
				return context.getResources().getDrawable(R.drawable.icon_intercity_bus_silver_70);
			} else if (transportationMode.equalsIgnoreCase("LIGHTRAIL")) {
				return context.getResources().getDrawable(R.drawable.icon_lightrail_silver_70);
			} else if (transportationMode.equalsIgnoreCase("PRIVATE_VEHICLE")) {
				return context.getResources().getDrawable(R.drawable.icon_car_silver_70);
			} else if (transportationMode.equalsIgnoreCase("TRAM")) {
				return context.getResources().getDrawable(R.drawable.icon_tram_silver_70);
			} else if (transportationMode.equalsIgnoreCase("RAILWAY")) {
				// RAILWAY and HIGHSPEED_RAILWAY map to the same train icon.
				return context.getResources().getDrawable(R.drawable.icon_train_silver_70);
			} else if (transportationMode.equalsIgnoreCase("HIGHSPEED_RAILWAY")) {
				return context.getResources().getDrawable(R.drawable.icon_train_silver_70);
			} else if (transportationMode.equalsIgnoreCase("FERRY")) {
				return context.getResources().getDrawable(R.drawable.icon_ferry_silver_70);
			} else if (transportationMode.equalsIgnoreCase("AIRWAY")) {
				return context.getResources().getDrawable(R.drawable.icon_airplane_silver_70);
			} else if (transportationMode.equalsIgnoreCase("BIKE")) {
				return context.getResources().getDrawable(R.drawable.icon_bike_silver_70);
			} else if (transportationMode.equalsIgnoreCase("TAXI")) {
				return context.getResources().getDrawable(R.drawable.icon_taxi_silver_70);
			} else if (transportationMode.equalsIgnoreCase("RIDESHARE")) {
				return context.getResources().getDrawable(R.drawable.icon_rideshare_silver_70);
			} else if (transportationMode.equalsIgnoreCase("WALK")) {
				return context.getResources().getDrawable(R.drawable.icon_walk_silver_70);
			} else if (transportationMode.equalsIgnoreCase("SUBWAY")) {
				return context.getResources().getDrawable(R.drawable.icon_subway_silver_70);
			} else if (transportationMode.equalsIgnoreCase("CARSHARING")) {
				return context.getResources().getDrawable(R.drawable.icon_carshare_silver_70);
			} else if (transportationMode.equalsIgnoreCase("TRAINSHARING")) {
				return context.getResources().getDrawable(R.drawable.icon_trainsharing_silver_70);
			} else {
				// Any unrecognised mode name falls back to the silver default icon rather than
				// null.
				return context.getResources().getDrawable(R.drawable.icon_default_silver_70);
			}
		}
	}
	
	/**
	 * Uses the same mode names in the same order as the flat chain but returns the colored
	 * drawables, so a new mode has to be added to both chains to get an icon in each style.
	 */
	private Drawable getTransportationModeIconColored(String transportationMode) {
		if(transportationMode == null || transportationMode.equalsIgnoreCase(""))
			return null;
		else {
			if(transportationMode.equalsIgnoreCase("INTRACITY_BUS") || transportationMode.equalsIgnoreCase("SHUTTLE_BUS") || transportationMode.equalsIgnoreCase("ROVING_BUS")) {
				return context.getResources().getDrawable(R.drawable.icon_bus_color);
			} else if (transportationMode.equalsIgnoreCase("INTERCITY_BUS")) {
				return context.getResources().getDrawable(R.drawable.icon_intercity_bus_color);
			} else if (transportationMode.equalsIgnoreCase("LIGHTRAIL")) {
				return context.getResources().getDrawable(R.drawable.icon_lightrail_color);
			} else if (transportationMode.equalsIgnoreCase("PRIVATE_VEHICLE")) {
				return context.getResources().getDrawable(R.drawable.icon_car_color);
			} else if (transportationMode.equalsIgnoreCase("TRAM")) {
				return context.getResources().getDrawable(R.drawable.icon_tram_color);
			} else if (transportationMode.equalsIgnoreCase("RAILWAY")) {
				return context.getResources().getDrawable(R.drawable.icon_train_color);
			} else if (transportationMode.equalsIgnoreCase("HIGHSPEED_RAILWAY")) {
				return context.getResources().getDrawable(R.drawable.icon_train_color);
			} else if (transportationMode.equalsIgnoreCase("FERRY")) {
				return context.getResources().getDrawable(R.drawable.icon_ferry_color);
			} else if (transportationMode.equalsIgnoreCase("AIRWAY")) {
				return context.getResources().getDrawable(R.drawable.icon_airplane_color);
			} else if (transportationMode.equalsIgnoreCase("BIKE")) {
				return context.getResources().getDrawable(R.drawable.icon_bike_color);
			} else if (transportationMode.equalsIgnoreCase("TAXI")) {
				return context.getResources().getDrawable(R.drawable.icon_taxi_color);
			} else if (transportationMode.equalsIgnoreCase("RIDESHARE")) {
				return context.getResources().getDrawable(R.drawable.icon_rideshare_color);
			} else if (transportationMode.equalsIgnoreCase("WALK")) {
				return context.getResources().getDrawable(R.drawable.icon_walk_color);
			} else if (transportationMode.equalsIgnoreCase("SUBWAY")) {
				return context.getResources().getDrawable(R.drawable.icon_subway_color);
			} else if (transportationMode.equalsIgnoreCase("CARSHARING")) {
				return context.getResources().getDrawable(R.drawable.icon_carshare_color);
			} else if (transportationMode.equalsIgnoreCase("TRAINSHARING")) {
				return context.getResources().getDrawable(R.drawable.icon_trainsharing_color);
			} else {
				// Unmatched names here also return the silver default icon, the same drawable as
				// the flat chain's fallback.
				return context.getResources().getDrawable(R.drawable.icon_default_silver_70);
			}
		}
	}

}
