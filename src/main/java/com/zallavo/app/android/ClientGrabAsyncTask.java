package com.zallavo.app.android;

import android.content.Context;
import android.os.AsyncTask;

import com.zallavo.api.request.ClientGrabRequest;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.JsonHandler;
import com.zallavo.app.android.utils.RestHttpClient;
import com.zallavo.app.android.utils.RestHttpClient.HttpOperation;

/**
 * Carries out one client grab of a route search: posts the grab request together with the route
 * search request it belongs to. The answer is not used.
 */
public class ClientGrabAsyncTask extends AsyncTask<String, Void, String> {

	private Context context;
	private ClientGrabRequest clientGrabRequest;
	private String routeSearchRequestJson;

	public ClientGrabAsyncTask(Context context, ClientGrabRequest clientGrabRequest,
			String routeSearchRequestJson) {
		this.context = context;
		this.clientGrabRequest = clientGrabRequest;
		this.routeSearchRequestJson = routeSearchRequestJson;
	}

	@Override
	protected String doInBackground(String... params) {

		String clientGrabJson = "{\"clientGrabRequest\":" + JsonHandler.toJson(clientGrabRequest)
				+ ",\"routeSearchRequest\":" + routeSearchRequestJson + "}";

		return RestHttpClient.getInstance(context).getAdvancedContent(HttpOperation.POST,
				AppInfo.getServer() + "/v1/routing/grab/post", clientGrabJson,
				System.currentTimeMillis());
	}
}
