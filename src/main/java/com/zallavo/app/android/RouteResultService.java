/*
 * Fetches route results for one search id in a chosen ordering. It builds a RouteResultRequest
 * with the device locale, access info and user id, and posts its JSON to the result endpoint when
 * a network is connected. It then broadcasts the raw response. The broadcast action is picked from
 * the ordering criterion, and the intent also carries the criterion name. PollingControllerService
 * starts this service on each polling cycle and once more after polling stops.
 */
package com.zallavo.app.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.zallavo.api.routing.RouteResultRequest;
import com.zallavo.app.android.activity.route.RouteOrderCriteria;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.JsonHandler;
import com.zallavo.app.android.utils.RestHttpClient;
import com.zallavo.app.android.utils.RestHttpClient.HttpOperation;

import java.util.Locale;

public class RouteResultService extends IntentService {

	private AppInfo appInfo;

	/**
	 * Kept as a field so the broadcast can carry the original criterion name alongside the JSON.
	 */
	private String routeOrder;

	public RouteResultService() {
		super(RouteResultService.class.getName());
	}

	@Override
	protected void onHandleIntent(final Intent intent) {

		String routeSearchId = intent.getStringExtra("routeSearchId");
		routeOrder = intent.getStringExtra("routeOrderCriteria");
		// valueOf throws for a name that is not a RouteOrderCriteria constant.
		RouteOrderCriteria routeOrderCriteria = RouteOrderCriteria.valueOf(routeOrder);

		System.out.println("new Route Resultrequest send for id: " + routeSearchId
				+ " with criteria " + routeOrderCriteria);

		if (routeSearchId == null || routeSearchId.isEmpty()) {
			return;
		}

		this.appInfo = AppInfo.getInstance(getApplicationContext());

		// The endpoint path is appended to the server base that AppInfo returns.
		Uri routeResultUrl = Uri.parse(AppInfo.getServer() + "/v1/routing/result/post");

		RouteResultRequest routeResultRequest = new RouteResultRequest();

		routeResultRequest.setAccessInfo(this.appInfo.getAccessInfo());

		Locale locale = Locale.getDefault();
		routeResultRequest.setCountry(locale.getCountry());
		routeResultRequest.setLanguage(locale.getLanguage());

		// Asks for up to 100 results, while the search request asks for one.
		routeResultRequest.setMaximalResults(100);
		routeResultRequest.setIdentityId(this.appInfo.getUserId());
		routeResultRequest.setRouteSearchId(routeSearchId);
		// The only ordering sent is the one converted from the criterion passed in.
		routeResultRequest.addOrderBy(routeOrderCriteria.toRouteOrderOption());

		String routeResultRequestJson = JsonHandler.toJson(routeResultRequest);

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Without a connected network, neither the request nor the broadcast happens.
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			String routeResultResponseJson = RestHttpClient.getInstance(getApplicationContext()).getAdvancedContent(
					HttpOperation.POST, routeResultUrl.toString(), routeResultRequestJson,
					routeResultRequest.getRequestingTimestamp());

			// A null response produces no broadcast.
			if (routeResultResponseJson != null) {
				String reciever = null;

				// Each criterion gets its own action, so a receiver registered for one action gets
				// only that ordering's results.
				switch (routeOrderCriteria) {

					case PRICE:
						reciever = "com.zallavo.app.android.activity.route.fragments.OnRouteResultsReceivedPrice";
						break;
					case DURATION:
						reciever = "com.zallavo.app.android.activity.route.fragments.OnRouteResultsReceivedDuration";
						break;
					case EMISSION:
						reciever = "com.zallavo.app.android.activity.route.fragments.OnRouteResultsReceivedEmission";
						break;
					case CONVENIENCE:
						reciever = "com.zallavo.app.android.activity.route.fragments.OnRouteResultsReceivedConvenience";
						break;
					default:
						break;
				}

				Intent routeResultIntent = new Intent(reciever);
				routeResultIntent.putExtra("routeResultsJson", routeResultResponseJson);
				routeResultIntent.putExtra("routeResultsOptionType", this.routeOrder);
				// Limited to this app's package so only its own receivers get the result JSON.
				routeResultIntent.setPackage(getPackageName());
				this.sendBroadcast(routeResultIntent);
			}
		}
	}

}
