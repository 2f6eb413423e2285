/*
 * Shows a screen asking the user to install a new app: its button opens the app page URL from
 * AppInfo, and leaving the screen by back or by destruction ends the whole process. Texts get
 * fonts from FontProvider, and an analytics session spans onStart to onStop.
 */
package com.zallavo.app.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;

public class NewAppInstallActivity extends Activity {
	private Button installNewAppButton;
	private TextView newAppTitle;
	private TextView newAppMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_app_install);
		
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// Setup app install button
		installNewAppButton = (Button)findViewById(R.id.serverErrorRetryButton);
		installNewAppButton.setTypeface(FontProvider
        		.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_SEMI_BOLD));
		installNewAppButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is not finished after launching the page, so returning from it
				// lands on this screen again.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(AppInfo.getAppPageUrl()));
				startActivity(i);
			}
		});
		
		// Setup texts
		newAppTitle = (TextView)findViewById(R.id.serverErrorTitle);
		newAppTitle.setTypeface(FontProvider
        		.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		newAppMessage = (TextView)findViewById(R.id.serverErrorSubtitle);
		newAppMessage.setTypeface(FontProvider
        		.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// After the normal back handling the activity kills its own process by pid, so the app
		// does not keep running in the background; finalizers are run first.
		int pid = android.os.Process.myPid();
		  
	    System.runFinalization();
	    android.os.Process.killProcess(pid);
	    System.runFinalization();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
    protected void onDestroy() {
		
		super.onDestroy();
        System.runFinalization();
        // System.exit(0) ends the VM whenever this activity is destroyed, so no other screen of
        // the app runs on after it.
        System.exit(0);
    }
	
	@Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.getInstance(this).startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.getInstance(this).stopSession(this);
    }
}
