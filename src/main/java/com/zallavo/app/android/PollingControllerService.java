/*
 * Runs one polling loop per route search on the IntentService worker thread. Every 200 ms it
 * broadcasts a progress percentage, and at a network-dependent interval it starts
 * RouteResultService for the given id and ordering criterion. The loop ends when the shared static
 * flag is set, either by the 10-second timeout inside the loop or by stopPolling, which
 * StopRouteResultPollingBroadcastReceiver calls from outside. One last result request is then
 * started. Because the flag is static, a stop ends whichever loop is running, whatever search id
 * is given.
 */
package com.zallavo.app.android;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zallavo.app.android.activity.route.RouteOrderCriteria;

public class PollingControllerService extends IntentService {

	private static final int POLLING_INTERVAL_2G_WIRELESS = 2600;

	private static final int POLLING_INTERVAL_3G_WIRELESS = 1400;

	private static final int POLLING_INTERVAL_1G_WIRELESS = 4000;

	private static final int POLLING_INTERVAL_4G_WIRELESS = 800;
	
	private static final int POLLING_INTERVAL_BROADBAND_WIRELESS = 800;

	private static final int POLLING_INTERVAL_DEAFULT = 1400;

	/**
	 * Length of one loop tick; result intervals are counted in whole ticks of this size.
	 */
	private static final int POLLING_PROGRESS_UPDATE_INTERVAL = 200;

	/**
	 * Total polling time in ms, counted from pollingStartTimestamp; it also sets the scale of the
	 * progress percentage.
	 */
	private static final int MAXIMUM_POLLING_TIME = 10000;

	private String routeSearchId;

	private long pollingStartTimestamp;

	private RouteOrderCriteria currentPollingCriteria;

	/**
	 * Static and volatile so stopPolling, called from a receiver on another thread, ends the loop
	 * running on the worker thread.
	 */
	private static volatile boolean isPollingFinished = false;

	private int networkDependingPollingInterval;

	public PollingControllerService() {
		super(PollingControllerService.class.getName());
	}

	@Override
	protected void onHandleIntent(final Intent routeSearchIntent) {
		// Defaults to now when the caller gives no start time, so progress and timeout then count
		// from the moment handling begins.
		pollingStartTimestamp = routeSearchIntent.getLongExtra("pollingStartTimestamp", System.currentTimeMillis());
		routeSearchId = routeSearchIntent.getStringExtra("routeSearchId");
		String routeOrder = routeSearchIntent.getStringExtra("routeOrderCriteria");

		// Without an id or a criterion nothing is polled and no progress is broadcast.
		if (routeSearchId == null || routeSearchId.isEmpty() || routeOrder == null || routeOrder.isEmpty()) {
			return;
		}

		networkDependingPollingInterval = getPollingInterval(getApplicationContext());

		// valueOf throws IllegalArgumentException for a name that is not a RouteOrderCriteria
		// constant.
		RouteOrderCriteria recievedPollingCriteria = RouteOrderCriteria.valueOf(routeOrder);

		// Reset before each loop, since a stop from an earlier search leaves the static flag true.
		isPollingFinished = false;

		long pollingTimeoutTimestamp = pollingStartTimestamp + MAXIMUM_POLLING_TIME;

		int progressPollingCycleCount = 0;
		// Ticks between result requests: Wi-Fi gives 800 / 200 = 4 ticks, the 1400 default gives
		// 7, and GPRS gives 2600 / 200 = 13. Every interval here is a multiple of 200, so the
		// division loses nothing.
		int dataRetrivalCycle = networkDependingPollingInterval / POLLING_PROGRESS_UPDATE_INTERVAL;

		// broadcast progress every tick, request results every dataRetrivalCycle ticks
		while (isPollingFinished == false) {
			try {
				Thread.sleep(POLLING_PROGRESS_UPDATE_INTERVAL);
				// Counted only after a full sleep; an interrupted tick is not counted and pushes
				// the next request back by one tick.
				progressPollingCycleCount++;
			} catch (InterruptedException e) {
				System.err.println("running thread is interupted");
				e.printStackTrace();
			}

			// Equality works because the counter rises by one per tick and returns to zero after
			// each request.
			if (progressPollingCycleCount == dataRetrivalCycle) {
				currentPollingCriteria = recievedPollingCriteria;

				Intent routeResultIntent = new Intent(getApplicationContext(), RouteResultService.class);
				routeResultIntent.putExtra("routeSearchId", routeSearchId);
				routeResultIntent.putExtra("routeOrderCriteria", currentPollingCriteria.toString());
				startService(routeResultIntent);

				progressPollingCycleCount = 0;
			}

			// On timeout this only sets the flag, so the progress broadcast below still goes out
			// once more before the loop condition ends the loop.
			if (System.currentTimeMillis() >= pollingTimeoutTimestamp) {
				stopPolling(routeSearchId);
			}

			Intent pollingProgressIntent = new Intent("com.zallavo.app.android.activity.utils.OnRouteSearchProgressChanged");
			// Elapsed time as a share of 10000 ms; for example, 2500 ms elapsed gives 250000 /
			// 10000 = 25. It reaches 100 at the timeout and can pass it slightly on the last tick.
			long pollingProgress = (100 * (System.currentTimeMillis() - pollingStartTimestamp)) / MAXIMUM_POLLING_TIME;
			pollingProgressIntent.putExtra("progress", pollingProgress);
			// Restricting the broadcast to this package keeps it inside the app.
			pollingProgressIntent.setPackage(getPackageName());
			System.out.println("Polling progress message send with " + pollingProgress + "%");
			sendBroadcast(pollingProgressIntent);
		}

		// Reached once the flag stops the loop, so one more result request follows every stop,
		// whether it came from the timeout or from the receiver.
		if (isPollingFinished) {
			System.out.println("New retrival for criteria " + recievedPollingCriteria);

			Intent routeResultIntent = new Intent(getApplicationContext(), RouteResultService.class);
			routeResultIntent.putExtra("routeSearchId", routeSearchId);
			routeResultIntent.putExtra("routeOrderCriteria", recievedPollingCriteria.toString());
			startService(routeResultIntent);
		}
	}

	/**
	 * The id is only printed; any call ends the current loop.
	 */
	public static void stopPolling(String routeSearchId) {
		System.out.println("Polling stoped for search id: " + routeSearchId);
		isPollingFinished = true;
	}

	/**
	 * Maps the active network to a result interval in ms. Wi-Fi, WiMAX, Ethernet, HSPA+, EVDO rev
	 * B and LTE get 800; CDMA, 1xRTT and iDEN get 4000; GPRS, EDGE and EVDO 0/A get 2600. No
	 * active network, Bluetooth, other types, UMTS and unlisted mobile subtypes all keep the 1400
	 * default.
	 */
	private int getPollingInterval(Context context) {
		int pollingInterval = POLLING_INTERVAL_DEAFULT;

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				pollingInterval = POLLING_INTERVAL_4G_WIRELESS;
			}
			else if (info.getType() == ConnectivityManager.TYPE_WIMAX) {
				pollingInterval = 800;
			}
			else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
				pollingInterval = POLLING_INTERVAL_BROADBAND_WIRELESS;
			}
			else if (info.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
				pollingInterval = POLLING_INTERVAL_DEAFULT;
			}
			else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (info.getSubtype()) {

					case TelephonyManager.NETWORK_TYPE_GPRS:
						pollingInterval = POLLING_INTERVAL_2G_WIRELESS;
						break;

					case TelephonyManager.NETWORK_TYPE_EDGE:
						pollingInterval = POLLING_INTERVAL_2G_WIRELESS;
						break;

					case TelephonyManager.NETWORK_TYPE_CDMA:
						pollingInterval = POLLING_INTERVAL_1G_WIRELESS;
						break;

					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						pollingInterval = POLLING_INTERVAL_2G_WIRELESS;
						break;

					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						pollingInterval = POLLING_INTERVAL_2G_WIRELESS;
						break;

					case TelephonyManager.NETWORK_TYPE_1xRTT:
						pollingInterval = POLLING_INTERVAL_1G_WIRELESS;
						break;
						
					case TelephonyManager.NETWORK_TYPE_UMTS:
						pollingInterval = POLLING_INTERVAL_DEAFULT;
						break;

					case TelephonyManager.NETWORK_TYPE_HSPAP:
						pollingInterval = POLLING_INTERVAL_4G_WIRELESS;
						break;

					case TelephonyManager.NETWORK_TYPE_IDEN:
						pollingInterval = POLLING_INTERVAL_1G_WIRELESS;
						break;

					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						// no break, since it's similar to LTE
					case TelephonyManager.NETWORK_TYPE_LTE:
						pollingInterval = POLLING_INTERVAL_4G_WIRELESS;
						break;
				}
			}
		}
		return pollingInterval;
	}

	/**
	 * Lets a broadcast carrying a routeSearchId extra stop the polling loop; the id reaches
	 * stopPolling only for logging.
	 */
	public static class StopRouteResultPollingBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String routeSearchId = intent.getStringExtra("routeSearchId");

			System.out.println("route search id to stop polling: " + routeSearchId);

			PollingControllerService.stopPolling(routeSearchId);
		}
	}

}
