/*
 * Starts a route search off the main thread. doInBackground reads origin, destination, a timestamp
 * and its depart-or-arrival type from the intent given to the constructor. It builds a
 * RouteSearchRequest from them and posts its JSON to the search endpoint. When a network is
 * connected and the server replies, the response body is broadcast inside the app as the route
 * search id. The task always returns null, so the result travels only through that broadcast.
 */
package com.zallavo.app.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcelable;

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

public class RouteSearchAsyncTask extends AsyncTask<String, Void, String> {

	/**
	 * Carries the search inputs as extras; read only in doInBackground.
	 */
	private Intent routeSearchIntent;

	/**
	 * Used for AppInfo, the HTTP client, connectivity and the broadcast, all from the background
	 * thread.
	 */
	private Context context;

	public RouteSearchAsyncTask(Context context, Intent routeSearchIntent) {
		this.context = context;
		this.routeSearchIntent = routeSearchIntent;
	}

	@Override
	protected String doInBackground(final String... params) {
		Parcelable parcel = this.routeSearchIntent.getParcelableExtra("origin");
		LocatableParcelable origin = null;
		// The instanceof test leaves origin null for a missing extra or any other Parcelable type.
		if (parcel != null && parcel instanceof LocatableParcelable) {
			origin = (LocatableParcelable) parcel;
		}

		parcel = this.routeSearchIntent.getParcelableExtra("destination");
		LocatableParcelable destination = null;
		if (parcel != null && parcel instanceof LocatableParcelable) {
			destination = (LocatableParcelable) parcel;
		}

		// -1 marks a missing timestamp, and the check below rejects it.
		long timestamp = this.routeSearchIntent.getLongExtra("timestamp", -1);
		// Enum valueOf throws for a missing or unknown type name.
		DepartArrival departArrival = DepartArrival.valueOf(this.routeSearchIntent.getStringExtra("timestampType"));

		// Any missing input ends the task with no request and no broadcast.
		if (origin == null || destination == null || timestamp <= -1 || departArrival == null) {
			return null;
		}

		AppInfo appInfo = AppInfo.getInstance(this.context);

		Uri routeSearchUrl = Uri.parse(AppInfo.getServer() + "/v1/routing/search/post");

		RouteSearchRequest routeSearchRequest = new RouteSearchRequest();

		routeSearchRequest.setAccessInfo(appInfo.getAccessInfo());
		Locale locale = Locale.getDefault();
		routeSearchRequest.setCountry(locale.getCountry());
		routeSearchRequest.setLanguage(locale.getLanguage());
		// Asks for a single result; RouteResultService later requests the full list by search id,
		// with up to 100 results.
		routeSearchRequest.setMaximalResults(1);

		routeSearchRequest.setIdentityId(appInfo.getUserId());
		// The server gets each locatable's numeric location id as a string, not coordinates.
		routeSearchRequest.setOrigin(String.valueOf(origin.getLocatable().getLocation().getId()));
		routeSearchRequest.setDestination(String.valueOf(destination.getLocatable().getLocation().getId()));
		// The timestamp goes into exactly one field, chosen by type; any other DepartArrival value
		// ignores it and departs now.
		if (departArrival == DepartArrival.DEPART) {
			routeSearchRequest.setDepartureTimestamp(String.valueOf(timestamp));
		}
		else if (departArrival == DepartArrival.ARRIVAL) {
			routeSearchRequest.setArrivalTimestamp(String.valueOf(timestamp));
		}
		else {
			routeSearchRequest.setDepartureTimestamp(String.valueOf(System.currentTimeMillis()));
		}
		routeSearchRequest.setPreference("FAST");
		// Sent both inside the request and to the HTTP client call below.
		routeSearchRequest.setRequestingTimestamp(System.currentTimeMillis());
		List<String> transportModes = new ArrayList<String>();
		transportModes.add("ALL");
		routeSearchRequest.setTransportationModes(transportModes);

		String routeSearchRequestJson = JsonHandler.toJson(routeSearchRequest);

		ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			// A null response skips the broadcast.
			String routeSearchResponseJson = RestHttpClient.getInstance(this.context).getAdvancedContent(HttpOperation.POST,
					routeSearchUrl.toString(), routeSearchRequestJson, routeSearchRequest.getRequestingTimestamp());

			if (routeSearchResponseJson != null) {
				Intent routeSearchIdRetrieved = new Intent("com.zallavo.app.android.activity.utils.OnRouteSearchIdRetrieved");
				// The whole response body is sent as the id without parsing.
				routeSearchIdRetrieved.putExtra("routeSearchId", routeSearchResponseJson);
				routeSearchIdRetrieved.setPackage(this.context.getPackageName());
				this.context.sendBroadcast(routeSearchIdRetrieved);
			}
		}
		// Always null, so onPostExecute gets nothing; the id reaches listeners only through the
		// broadcast above.
		return null;
	}
}
