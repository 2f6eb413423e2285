// Stand-in for Google Play services' CameraUpdate: turns the current camera into a new one.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

	/** width and height are the map's size in pixels, 0 when unknown. */
	abstract CameraPosition apply(CameraPosition current, int width, int height);
}
