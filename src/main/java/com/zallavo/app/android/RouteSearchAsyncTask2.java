/*
 * Builds a one-result, fastest-route search request from the origin, destination, time and time
 * type carried by the given Intent. It serializes the request to JSON and POSTs it to the server's
 * routing endpoint on a background thread. Wrongly typed or missing input, no active connection,
 * or a null response each end the work silently. Results leave only through a broadcast that
 * carries both the request and response JSON.
 */
package com.zallavo.app.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.zallavo.api.routing.RouteSearchRequest;
import com.zallavo.app.android.activity.RouteSearchActivity.DepartArrival;
import com.zallavo.app.android.model.locatable.LocatableParcelable;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.JsonHandler;
import com.zallavo.app.android.utils.RestHttpClient;
import com.zallavo.app.android.utils.RestHttpClient.HttpOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RouteSearchAsyncTask2 extends AsyncTask<String, Void, String> {

	private Context context;
	private Intent routeSearchIntent;

	/*
	 * CONSTRUCTOR
	 */

	public RouteSearchAsyncTask2(Context context, Intent routeSearchIntent) {
		this.context = context;
		this.routeSearchIntent = routeSearchIntent;
	}

	@Override
	protected String doInBackground(String... params) {

		// get ROUTE DATA
		LocatableParcelable lpOrigin = null;
		// Each extra is read twice, once for the null check and once for the type check; anything
		// that is not a LocatableParcelable leaves that end point null and skips the request.
		if (routeSearchIntent.getParcelableExtra("origin") != null
				&& routeSearchIntent.getParcelableExtra("origin") instanceof LocatableParcelable)
			lpOrigin = (LocatableParcelable) routeSearchIntent
					.getParcelableExtra("origin");
		LocatableParcelable lpDestination = null;
		if (routeSearchIntent.getParcelableExtra("destination") != null
				&& routeSearchIntent.getParcelableExtra("destination") instanceof LocatableParcelable)
			lpDestination = (LocatableParcelable) routeSearchIntent
					.getParcelableExtra("destination");
		// A missing timestamp reads as -1 and fails the later timestamp > -1 check; zero or any
		// positive value passes.
		long timestamp = routeSearchIntent.getLongExtra("timestamp", -1);
		// A missing or unknown timestampType stays null, so no request is built.
		DepartArrival timestampType = null;
		// The extra must equal a constant name exactly, so "DEPART" selects DEPART while "depart"
		// matches nothing.
		for (DepartArrival type : DepartArrival.values())
			if (type.name().equals(routeSearchIntent.getStringExtra("timestampType")))
				timestampType = type;

		// BUILD REQUEST

		if (lpOrigin != null && lpDestination != null && timestamp > -1
				&& timestampType != null) {

			AppInfo appInfo = AppInfo.getInstance(context);
			Uri routeSearchUrl = Uri.parse(AppInfo.getServer()
					+ "/v1/routing/search/post/b");
			RouteSearchRequest routeSearchRequest = new RouteSearchRequest();

			routeSearchRequest.setAccessInfo(appInfo.getAccessInfo());
			Locale locale = Locale.getDefault();
			routeSearchRequest.setCountry(locale.getCountry());
			routeSearchRequest.setLanguage(locale.getLanguage());
			routeSearchRequest.setMaximalResults(1);
			routeSearchRequest.setIdentityId(appInfo.getUserId());
			// Origin and destination are sent as the ids of their locations, turned into strings.
			routeSearchRequest.setOrigin(String.valueOf(lpOrigin.getLocatable()
					.getLocation().getId()));
			routeSearchRequest.setDestination(String.valueOf(lpDestination
					.getLocatable().getLocation().getId()));
			// A DEPART time is sent as the departure and an ARRIVAL time as the arrival; any other
			// constant falls back to departing now.
			if (timestampType == DepartArrival.DEPART)
				routeSearchRequest.setDepartureTimestamp(String
						.valueOf(timestamp));
			else if (timestampType == DepartArrival.ARRIVAL)
				routeSearchRequest.setArrivalTimestamp(String
						.valueOf(timestamp));
			else
				routeSearchRequest.setDepartureTimestamp(String
						.valueOf(System.currentTimeMillis()));
			routeSearchRequest.setPreference("FAST");
			routeSearchRequest.setRequestingTimestamp(System
					.currentTimeMillis());
			List<String> transportationModes = new ArrayList<String>();
			transportationModes.add("ALL");
			routeSearchRequest.setTransportationModes(transportationModes);

			// Serialization of RouteSearchRequest
			String routeSearchRequestJson = JsonHandler
					.toJson(routeSearchRequest);

			// Check for network connectivity
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active, so both checks are
			// needed; without a connection nothing is sent or broadcast.
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isConnected()) {

				RestHttpClient restClient = RestHttpClient
						.getInstance(context);

				// The requesting timestamp set on the request above is passed along with the body.
				String routeSearchResponseJson = restClient
						.getAdvancedContent(HttpOperation.POST,
								routeSearchUrl.toString(),
								routeSearchRequestJson,
								routeSearchRequest.getRequestingTimestamp());

				// A null response produces no broadcast, so listeners hear nothing in that case.
				if (routeSearchResponseJson != null) {

					System.out.println("RouteSearchResponse: "
							+ routeSearchResponseJson);

					// Only receivers registered for this exact action string get the response, and
					// the request JSON travels with it.
					Intent routeSearchResponseRetrieved = new Intent(
							"com.zallavo.app.android.activity.utils.OnRouteSearchResponseRetrieved");
					routeSearchResponseRetrieved.putExtra(
							"routeSearchResponseJson", routeSearchResponseJson);
					routeSearchResponseRetrieved.putExtra(
							"routeSearchRequestJson", routeSearchRequestJson);
					context.sendBroadcast(routeSearchResponseRetrieved);
				}
			}
		}
		// Always null; the outcome reaches other code only through the broadcast above.
		return null;
	}
}
