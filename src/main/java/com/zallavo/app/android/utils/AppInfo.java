/*
 * Keeps one shared instance built from the first Context it is given, and derives device and app
 * facts from it: request metadata for API calls, a user id built from the device, the app version,
 * connectivity state and whether to show the rate-app prompt. The constructor caches the
 * WindowManager and PackageInfo. getAccessInfo combines stored coordinates, display metrics,
 * system and Build properties, a local IPv4 address and a fixed channel description into one
 * AccessInfo. getUserId builds its id lazily unless setUserIdentity ran first, and
 * AnalyticsTracker reads that id once, when it is created. mustShowLikeAd is static but reads the
 * stored context, so getInstance must run with a real Context before it.
 */
package com.zallavo.app.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zallavo.api.geo.LatLon;
import com.zallavo.api.request.AccessChannel;
import com.zallavo.api.request.AccessInfo;
import com.zallavo.api.request.TerminalProperty;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class AppInfo {
	private static final String DEFAULT_VERSION = "1.1.2";
	private static final String DEFAULT_ENCODING = "UTF-8";
	private static final String APP_PACKAGE_NAME = "com.zallavo.app.android";
	private static final String APP_PAGE_URL = "https://play.google.com/store/apps/details?id="+APP_PACKAGE_NAME;
	private static final int MINIMAL_HEAP_SIZE = 48;

	/**
	 * These statics are filled on the first getInstance call only. If that call passes null,
	 * windows and pinfo stay null for the life of the process.
	 */
	private static AppInfo appInfo = null;
	private static PackageInfo pinfo;
	private static Context context;
	private static WindowManager windows;
	/**
	 * A "zallavo.server" system property overrides the default endpoint. It is read once, when the
	 * class loads.
	 */
	private static String server = System.getProperty("zallavo.server", "http://api.routevendor.example");
    /**
     * This is null until setUserIdentity runs or getUserId generates a value, which is then
     * cached.
     */
    private String userIdentity;
	
	/**
	 * Only the first caller's Context is kept. Later arguments are ignored, so callers should pass
	 * a long-lived context.
	 */
	public static AppInfo getInstance(Context context){
		if(appInfo == null){
			AppInfo.context = context;
			appInfo = new AppInfo();		
		}		
		return appInfo;
	}
	
	/**
	 * With a null context both lookups are skipped: getAccessInfo then omits display properties,
	 * and getAppVersion falls back to DEFAULT_VERSION.
	 */
	private AppInfo(){
		if(context != null){
			windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			try {
				AppInfo.pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);	
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}				
		}
	}
	
	/**
	 * Builds a new AccessInfo on each call from live values, so rotation, position and IP address
	 * reflect the moment of the request.
	 */
	public AccessInfo getAccessInfo(){
		AccessInfo lAccess = new AccessInfo();
		// request coordinates
		String lLatitude =  SharedPreferencesManager.getInstance(context).getString("cpla");
		String lLongitude =  SharedPreferencesManager.getInstance(context).getString("cplo");
		// A position is set only when both stored coordinates are non-empty; if either is missing,
		// the request carries no position. Text that Double.valueOf cannot parse throws
		// NumberFormatException out of this method.
		if(lLatitude != null 
				&& !lLatitude.isEmpty()
				&& lLongitude != null 
				&& !lLongitude.isEmpty()
			){
				lAccess.setRequestPosition(new LatLon(Double.valueOf(lLatitude), Double.valueOf(lLongitude)));
		}		
		
		Map<TerminalProperty, String> lMap = new HashMap<TerminalProperty, String>();
		DisplayMetrics dm = null;
		
		// Display entries exist only when the constructor obtained a WindowManager.
		if(windows != null){
			dm = new DisplayMetrics();
			windows.getDefaultDisplay().getMetrics(dm);
			Display display = windows.getDefaultDisplay();  
			
			// Display
			lMap.put(TerminalProperty.DisplayWidth, String.valueOf(dm.widthPixels));
			lMap.put(TerminalProperty.DisplayHeight, String.valueOf(dm.heightPixels));
			// This stores the logical density scale (for example 2.0), not a pixel width.
			lMap.put(TerminalProperty.DisplayResolutionHorizonal, String.valueOf(dm.density));

			lMap.put(TerminalProperty.DisplayRotation, String.valueOf(display.getRotation()));
			lMap.put(TerminalProperty.DisplayRefreshRate, String.valueOf(display.getRefreshRate()));
		}

		
		// Operating System
		lMap.put(TerminalProperty.OperatingSystemArchitecture, System.getProperty("os.arch",""));
		lMap.put(TerminalProperty.OperatingSystemName, System.getProperty("os.name",""));		
		lMap.put(TerminalProperty.OperatingSystemVersion, System.getProperty("os.version",""));	
		
		// Runtime
		lMap.put(TerminalProperty.RuntimeSpecificatioName, System.getProperty("java.vm.specification.name",""));		
		lMap.put(TerminalProperty.RuntimeSpecificatioVendorName, System.getProperty("java.vm.specification.vendor",""));
		lMap.put(TerminalProperty.RuntimeSpecificatioVersion, System.getProperty("java.vm.specification.version",""));
		lMap.put(TerminalProperty.RuntimeName, System.getProperty("java.vm.name",""));
		lMap.put(TerminalProperty.RuntimeVendorName, System.getProperty("java.vm.vendor",""));
		lMap.put(TerminalProperty.RuntimeVersion, Build.VERSION.RELEASE);
		lMap.put(TerminalProperty.RuntimeHomeDirectory, System.getProperty("java.home",""));
		
		// Terminal
		lMap.put(TerminalProperty.TerminalModelName, Build.MODEL);
		lMap.put(TerminalProperty.TerminalVendorName, Build.MANUFACTURER);
		lMap.put(TerminalProperty.TerminalFingerprint, Build.FINGERPRINT);
		lMap.put(TerminalProperty.ProcessorModelName, Build.CPU_ABI);
		lMap.put(TerminalProperty.HarwardwareSerialNumber, Build.SERIAL);
		lMap.put(TerminalProperty.HardwareBoardName, Build.BOARD);
		lMap.put(TerminalProperty.HardwareId, Build.HARDWARE);
				
		// IPv4 address of a non-loopback interface
		try {
			// Every interface and address is visited without breaking out early, so when several
			// match, the last non-loopback IPv4 address found is the one kept. If none match, no
			// address is set.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); 
					en.hasMoreElements();) {
				final NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					final InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address ) {
						lAccess.setIpAddress(inetAddress.getHostAddress());
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		
		lAccess.setTerminalInfo(lMap);
					
		// AccessChannel
		AccessChannel lChannel = new AccessChannel();
		lChannel.setSoftwareVendor("routevendor");
        lChannel.setSoftwareName("Android-App");
        // The version is looked up fresh here rather than taken from the cached pinfo.
        String version = null;
        if(context != null){
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(version != null){
            lChannel.setSoftwareVersion(version);
        }else{
            // This constant is used only when the package lookup failed or no context was stored.
            lChannel.setSoftwareVersion("aW5pdGlhbEFuZHJvaWRWZXJzaW9u");
        }
		lChannel.setCommunicationProtocol("http");
		lChannel.setCommunicationMethod("POST");
		lChannel.setEncryptionMehtod("routevendor encryption with AES");
		
		lAccess.setAccessChannel(lChannel);
		
		return lAccess;
	}

    public void setUserIdentity(String pIdentity){
        userIdentity = pIdentity;
    }

    /**
     * The first call fixes the id for the process lifetime, unless setUserIdentity replaces it
     * later.
     */
    public String getUserId(){
        if(userIdentity == null){
            userIdentity = generateZallavoFingerprint();
        }
        return userIdentity;
    }
	
	/**
	 * @return the server
	 */
	public static final String getServer() {
		return server;
	}
	
	public static final String getDefaultEncoding(){
		return DEFAULT_ENCODING;
	}
	
	public static final String getAppPageUrl(){
		return APP_PAGE_URL;
	}
	
	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	public static boolean isConnected(Context pContext){
		ConnectivityManager connMgr = (ConnectivityManager) 
    	        pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	     NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
    	     if (networkInfo != null && networkInfo.isConnected()) {
    	    	 return true;
    	     } else {
    	    	 return false; 
    	     }
	}
	
	/**
	 * Returns true when all of these hold: the app was never rated, it has been started at least
	 * three times, the prompt was closed fewer than ten times, and either it was never closed or
	 * the last close was at least five days ago.
	 */
	public static boolean mustShowLikeAd(){
		boolean lResult = false;
		
		final int MINIMAL_APP_STARTS = 3;
		final long MINIMAL_ELAPSED_TIME_AFTER_CLOSE_TIMESTAMP_ASK_AGAIN = DateUtils.DAY_IN_MILLIS * 5;
		final int NEVER_ASK_AGAIN_CLICKS = 10;
		
		// if never rated
		if(!SharedPreferencesManager.getInstance(AppInfo.context).getBoolean("rateAppClicked")){
			// has at least MINIMAL_APP_STARTS
			if(SharedPreferencesManager.getInstance(AppInfo.context).getLong("asc") >= MINIMAL_APP_STARTS){
				// This provisional true is the answer whenever no close timestamp is stored.
				lResult = true;
				// check if user has clicked too many times on never ask again now (NEVER_ASK_AGAIN_CLICKS)
				if(SharedPreferencesManager.getInstance(AppInfo.context).getLong("likeAdCloseCounter") >= NEVER_ASK_AGAIN_CLICKS){
					lResult = false; 
				}else{
					// check if time elapsed since last ask
					long lAskAgainTimestamp = SharedPreferencesManager.getInstance(AppInfo.context).getLong("likeAdLastClosed");
					// A stored value of 0, or a key that was never set and reads as 0, counts as
					// never closed and keeps the true result.
					if(lAskAgainTimestamp > 0){
						long lCurrentTime  = System.currentTimeMillis();
						long lElapsedTime = lCurrentTime - lAskAgainTimestamp;
						// Example: five days is 432,000,000 ms. A close six days ago gives
						// 518,400,000, which meets the limit, so the prompt is shown again.
						if(lElapsedTime >= MINIMAL_ELAPSED_TIME_AFTER_CLOSE_TIMESTAMP_ASK_AGAIN){
							lResult = true;
						}else{
							lResult = false;
						}							
					}
				}
					
			}
		}
		return lResult;
	}

    /**
     * Each of the 14 Build string lengths is reduced modulo ten to one digit. For example, MODEL
     * "Pixel 5" has length 7 and contributes 7. The result is 16 characters ahead of the first
     * dash, so it changes whenever any of these build strings changes length.
     */
    public String generateZallavoFingerprint(){
        int ZALLAVO_REPETITION_UNIT = 10;
        int ZALLAVO_IDENTIFIER = 42;

        /*
         * When a build changes (e.g. in a custom rom), the identifier changes too. The length of each
         * build property is taken modulo ten, so that each one contributes exactly one digit.
         *
         * Identifier structure:
         *
         * [0:2]  - fixed prefix.
         * [2:16] - build information length combination
         * then '-' followed by the Base64 encoded serial number, '-' and the android id
         */

        String hash = String.valueOf(ZALLAVO_IDENTIFIER) + (Build.BOARD.length() % ZALLAVO_REPETITION_UNIT)
                + (Build.BRAND.length() % ZALLAVO_REPETITION_UNIT)
                + (Build.CPU_ABI.length() % ZALLAVO_REPETITION_UNIT)
                + (Build.DEVICE.length() % ZALLAVO_REPETITION_UNIT)
                + (Build.DISPLAY.length() % ZALLAVO_REPETITION_UNIT)
                + (Build.HOST.length() % ZALLAVO_REPETITION_UNIT)
                + (Build.ID.length() % ZALLAVO_REPETITION_UNIT)
                + (Build.MANUFACTURER.length() % ZALLAVO_REPETITION_UNIT)
                + (Build.MODEL.length() % ZALLAVO_REPETITION_UNIT)
                + (Build.PRODUCT.length() % ZALLAVO_REPETITION_UNIT)
                + (Build.TAGS.length() % ZALLAVO_REPETITION_UNIT)
                + (Build.TYPE.length() % ZALLAVO_REPETITION_UNIT)
                + (Build.USER.length() % ZALLAVO_REPETITION_UNIT)
                + (Build.FINGERPRINT.length() % ZALLAVO_REPETITION_UNIT);

        // read serial number
        String serial = String.valueOf(Build.SERIAL) + "-";
        // read android id
        if ((context != null) && (context.getContentResolver() != null)) {
            // Without a context, a fixed placeholder text is used instead, so the id is still
            // produced.
            serial += Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            serial += "UnkownAndroidID";
        }

        String encodedAndroidSerialID = null;
        try {
            encodedAndroidSerialID = Base64.encodeToString(serial.getBytes(AppInfo.getDefaultEncoding()), Base64.DEFAULT);
        } catch (UnsupportedEncodingException pE) {
            pE.printStackTrace();
        }
        // If encoding ever failed, string concatenation would append the text "null" here.
        hash += "-" + encodedAndroidSerialID;

        return hash;
    }

    /**
     * Reads the PackageInfo cached by the constructor, and falls back to DEFAULT_VERSION when that
     * lookup did not happen or failed.
     */
    public String getAppVersion(){
		if(pinfo != null){
			return pinfo.versionName;
		}else{
			return DEFAULT_VERSION;
		}
	}

	/**
	 * The value is a plain constant; its unit is not stated in this class.
	 */
	public static int getMinimalHeapSize() {
		return MINIMAL_HEAP_SIZE;
	}

}
