package com.zallavo.app.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.zallavo.api.commons.ContentUpdateRequest;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.JsonHandler;
import com.zallavo.app.android.utils.RestHttpClient;
import com.zallavo.app.android.utils.RestHttpClient.HttpOperation;
import com.zallavo.app.android.utils.SharedPreferencesManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Asks the server for a newer content package (wallpaper, logos, ad) off the UI thread. The raw
 * answer goes out as the broadcast extra "contentUpdateResponse"; RouteSearchActivity stores or
 * acts on it.
 */
public class ContentUpdateAsyncTask extends AsyncTask<Void, Void, String> {

	private Activity activity;

	public ContentUpdateAsyncTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {

		AppInfo appInfo = AppInfo.getInstance(activity);

		ContentUpdateRequest contentUpdateRequest = new ContentUpdateRequest();
		contentUpdateRequest.setAccessInfo(appInfo.getAccessInfo());
		Locale locale = Locale.getDefault();
		contentUpdateRequest.setCountry(locale.getCountry());
		contentUpdateRequest.setLanguage(locale.getLanguage());
		contentUpdateRequest.setIdentityId(appInfo.getUserId());

		// "lcu" holds the time of the last stored update; the stored package is known by the day
		// of that time (yyyyMMdd), as the screens look it up.
		long lastUpdateTimestamp = SharedPreferencesManager.getInstance(activity).getLong(
				SharedPreferencesManager.LAST_CONTENT_UPDATE);
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		contentUpdateRequest.setLastUpdateTimestamp(lastUpdateTimestamp);
		contentUpdateRequest.setCurrentContentId(Long.valueOf(df.format(new Date(lastUpdateTimestamp))));

		String contentUpdateRequestJson = JsonHandler.toJson(contentUpdateRequest);

		String contentUpdateResponseJson = RestHttpClient.getInstance(activity).getAdvancedContent(
				HttpOperation.POST, AppInfo.getServer() + "/v1/content/update/post",
				contentUpdateRequestJson, contentUpdateRequest.getRequestingTimestamp());

		// Without an answer nothing is broadcast.
		if (contentUpdateResponseJson != null) {
			Intent contentUpdateIntent = new Intent(
					"com.zallavo.app.android.activity.RouteSearchActivity.OnContentUpdateReceived");
			contentUpdateIntent.putExtra("contentUpdateResponse", contentUpdateResponseJson);
			contentUpdateIntent.setPackage(activity.getPackageName());
			activity.sendBroadcast(contentUpdateIntent);
		}

		return contentUpdateResponseJson;
	}
}
