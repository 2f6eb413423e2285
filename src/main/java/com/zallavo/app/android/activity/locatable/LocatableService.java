/*
 * Handles queued intents one at a time on the IntentService worker thread. Each intent carries
 * query text, a service name and an optional predefined name. From these it builds a
 * LocatableRequest using the app's access info, the device locale and the user id. When a network
 * is connected, it posts the request as JSON to the server's locatable endpoint and broadcasts the
 * raw JSON response under an action chosen by the service name. Nothing is broadcast when the text
 * or service is missing, the network is down, the response is null, or the service is neither
 * "search" nor "suggest".
 */
package com.zallavo.app.android.activity.locatable;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.zallavo.api.locatable.LocatableRequest;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.JsonHandler;
import com.zallavo.app.android.utils.RestHttpClient;

import java.util.Locale;

public class LocatableService extends IntentService {

	public LocatableService() {
		super(LocatableService.class.getName());
	}
	
	/**
	 * Assigned afresh for each valid intent and read only within onHandleIntent.
	 */
	private AppInfo appInfo;
	
	@Override
	protected void onHandleIntent(Intent intent) {

		// extract zallavo api request data
		String receivedText = intent.getStringExtra("text");
		String service = intent.getStringExtra("service");
		String predefinedName = intent.getStringExtra("predefinedName");
		
		// check if everything is there
		if (receivedText != null && !receivedText.isEmpty() && service != null) {
			appInfo = AppInfo.getInstance(getApplicationContext());
			
			// build up the url
			Uri locatableSuggestionUrl = Uri.parse(AppInfo.getServer() + "/v1/locatable/" + service + "/post");
			
			// The request asks for at most ten results, in the country and language of the
			// device's default locale.
			LocatableRequest locatableRequest = new LocatableRequest();
			locatableRequest.setAccessInfo(appInfo.getAccessInfo());
			final Locale locale = Locale.getDefault();
			locatableRequest.setCountry(locale.getCountry());
			locatableRequest.setLanguage(locale.getLanguage());
			locatableRequest.setMaximalResults(10);
			locatableRequest.setIdentityId(appInfo.getUserId());
			locatableRequest.setSearchQuery(receivedText);
					
			// generate the request
			String localtableRequestJson = JsonHandler.toJson(locatableRequest);
						
			// check the connectivity manager whether the internet connection is available
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);			
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

			// make an api call ...
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) { 
				
				// A blocking POST on the worker thread, with the request's own timestamp passed
				// alongside the JSON body; a null result skips the broadcast.
				String locatableSuggestionResponseJson = RestHttpClient.getInstance(getApplicationContext()).getAdvancedContent(RestHttpClient.HttpOperation.POST, locatableSuggestionUrl.toString(), localtableRequestJson, locatableRequest.getRequestingTimestamp());

				if (locatableSuggestionResponseJson != null) {
					
					String receiverName = null;

					// The match ignores case but the URL keeps it. For example, service "Suggest"
					// posts to .../v1/locatable/Suggest/post and broadcasts
					// OnLocatableSuggestionsReceived.
					if (service.equalsIgnoreCase("search")) {
						receiverName = "com.zallavo.app.android.routeSearchActivity.OnLocatableResultsReceived";
					} else if (service.equalsIgnoreCase("suggest")) {
						receiverName = "com.zallavo.app.android.routeSearchActivity.OnLocatableSuggestionsReceived";
					}					
										
					if (receiverName != null) {
						
						Intent locatableSuggestionIntent = new Intent(receiverName);
						locatableSuggestionIntent.putExtra("locatableJson", locatableSuggestionResponseJson);
						locatableSuggestionIntent.putExtra("requestedText", receivedText);
						// Passed through unchanged from the incoming intent, and null when that
						// extra is absent.
						locatableSuggestionIntent.putExtra("locatableType", intent.getStringExtra("locatableType"));
						
						if (predefinedName != null) {
							locatableSuggestionIntent.putExtra("predefinedName", predefinedName);
						}
						
						sendBroadcast(locatableSuggestionIntent);
					}
				}
				
			} 
		}
		// No stopSelf() here: IntentService stops the service itself once no intent is queued,
		// and stopping it sooner would drop the queued ones.
	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // After the service is killed, the system does not restart it unless a new start request
        // arrives.
        return START_NOT_STICKY;
    }
}
