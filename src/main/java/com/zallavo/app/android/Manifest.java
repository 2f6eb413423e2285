/*
 * Declares the app's custom map-receive permission string as a constant.
 */
package com.zallavo.app.android;

/** Wrapper class for Manifest.permission. */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE = "com.zallavo.app.android.permission.MAPS_RECEIVE";
    }
}
