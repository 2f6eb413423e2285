/*
 * Shows the web page named by the "url" intent extra in a full-screen WebView, with JavaScript,
 * DOM storage and zoom controls enabled. The initial scale is worked out by fitting a page width
 * of 1000 pixels to the display width. Load progress from the WebChromeClient is fed to a progress
 * bar, and an analytics session is opened in onStart and closed in onStop.
 */
package com.zallavo.app.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zallavo.app.android.R;
import com.zallavo.app.android.utils.AnalyticsTracker;

public class WebContentViewer extends Activity {

	private WebView webView;
	private ProgressBar webContentViewerProgressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_content_viewer);
        
        webView = (WebView)findViewById(R.id.webview);
        
        // With a missing or empty extra, onCreate returns before any load, leaving an empty
        // WebView with no settings applied and no progress client set.
        String actionUrl = this.getIntent().getStringExtra("url");
        if(actionUrl == null || actionUrl.isEmpty())
        	return;

        System.out.println("Recieved Action URL: " + actionUrl);
        
        //Calculating proper zoom level of WebView for current resolution.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int WEBSITE_WIDTH = 1000;
	    int width = display.getWidth();
	    // The scale percent is display width over 1000 times 100; a 720-pixel display gives 0.72,
	    // then 72, passed to setInitialScale as the int 72 after truncation.
	    Double val = new Double(width)/new Double(WEBSITE_WIDTH);
	    val = val * 100d;
	    webView.setInitialScale(val.intValue());
               
	    final WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		// The wide viewport together with overview mode lays the page out at its own viewport
		// width and then zooms out so it fits on screen.
		settings.setUseWideViewPort(true);
                

		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setLightTouchEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		// The URL is loaded before the chrome client is set, so progress events delivered before
		// the next lines run are not shown on the bar.
		webView.loadUrl(actionUrl);
		
		webContentViewerProgressBar = (ProgressBar) findViewById(R.id.webContentViewerProgressBar);
		webView.setWebChromeClient(new WebChromeClient() {
			   @Override
			   public void onProgressChanged(WebView view, int progress) {
			    // The progress value the WebView reports, 0 to 100, goes straight to the bar with
			    // no scaling.
			    webContentViewerProgressBar.setProgress(progress);
			   }
			});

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
