/*
 * Shows the app's about screen: on creation it lays a wallpaper from the content-update store over
 * the layout, applies one font to all texts and buttons, fills in the installed version and the
 * current year, and wires buttons that open the store page or a web viewer with a legal page, each
 * logging a view and an event. A single intent is shared by the three legal buttons, with only its
 * url extra changed per click. Closing by the back button or by finish plays a slide animation,
 * and an analytics session runs from onStart to onStop.
 */
package com.zallavo.app.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavo.api.commons.ContentUpdateDb;
import com.zallavo.app.android.R;
import com.zallavo.app.android.persistence.ContentUpdateDatabaseManager;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.SharedPreferencesManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AboutActivity extends Activity {

    /**
     * Built once in onCreate and reused by the three legal buttons; each click overwrites its url
     * extra before starting it, so the page shown is always the one of the button just pressed.
     */
    private Intent legalInfoIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        
        final RelativeLayout abouteLayoutContainer = (RelativeLayout) findViewById(R.id.abouteLayoutContainer);
        // Decoding the full-screen wallpaper can exhaust memory; the error is caught so the screen
        // still opens, only without this background.
        try {
            abouteLayoutContainer.setBackgroundResource(R.drawable.wallpaper);
        } catch (OutOfMemoryError e) {
                System.err.println("Memomry");
        }
        
        // The stored "lcu" millisecond value is turned into a day in the device's time zone and
        // written as year, month and day digits, so the eight-digit string parses below into a
        // Long that serves as the content id for the lookup.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String contentId = df.format(new Date(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("lcu")));
                        
        final ContentUpdateDb contentUpdateDb = ContentUpdateDatabaseManager.getInstance(this).get(Long.valueOf(contentId), getWindowManager());

        // The downloaded record replaces the background set above, picking the portrait or
        // landscape wallpaper from the orientation at creation; a rotation recreates the activity
        // by default and thus picks again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            abouteLayoutContainer.setBackgroundDrawable(contentUpdateDb.getWallpaperPortrait());
        } else {
            abouteLayoutContainer.setBackgroundDrawable(contentUpdateDb.getWallpaperLandscape());
        }
        
        ImageButton backButton;
        backButton = (ImageButton) findViewById(R.id.aboutBackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is overridden below, so this back arrow plays the same slide animation as
                // the system back key.
                finish();
            }
        });

        TextView aboutHeadline = (TextView) findViewById(R.id.aboutHeadline);
        TextView aboutVersion = (TextView) findViewById(R.id.serverErrorTitle);
        TextView aboutCopyrightText = (TextView) findViewById(R.id.serverErrorSubtitle);
        TextView aboutLegalRemarkText = (TextView) findViewById(R.id.aboutLegalRemarkText);

        aboutHeadline.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
        aboutVersion.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));

        // The version name comes from the package manager; if the own package can't be found, the
        // stack trace is printed and the text keeps whatever the layout holds.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            aboutVersion.setText("Demo App " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        aboutCopyrightText.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
        aboutCopyrightText.setText(String.format(getResources().getString(R.string.about_description), Calendar.getInstance().get(Calendar.YEAR)));
        aboutLegalRemarkText.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));

        Button aboutRateButton = (Button) findViewById(R.id.aboutRateButton);
        Button termsOfService = (Button) findViewById(R.id.termsOfService);
        Button privacyPolicy = (Button) findViewById(R.id.welcomeStartNowButton);
        Button imprint = (Button) findViewById(R.id.welcomeContinueButton);

        aboutRateButton.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
        termsOfService.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
        privacyPolicy.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
        imprint.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));

        aboutRateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Open the app's store page.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(AppInfo.getAppPageUrl()));
                startActivity(i);

                // Called right after startActivity so the slide-down animation applies to this
                // transition into the store page.
                overridePendingTransition(R.anim.slide_down_in_layover, R.anim.slide_down_out_layover);
                
                // Each button logs a screen view followed by an event in the about category with
                // no label, a value of 0 and no extra data; the legal buttons below repeat this
                // pattern with their own constants.
                AnalyticsTracker.getInstance(getApplicationContext()).trackAppView(AnalyticsTracker.SCREEN_NAME_PLAY_STORE_LANDING_PAGE);
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
                        AnalyticsTracker.CATEGORY_ABOUT, 
                        AnalyticsTracker.ACTION_ABOUT_RATE_APP_CLICKED, 
                        null, 
                        0L, 
                        null);
            }
        });

        legalInfoIntent = new Intent(getApplicationContext(), WebContentViewer.class);

        termsOfService.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replaces any url left by an earlier click before the shared intent is started.
                legalInfoIntent.putExtra("url", "http://legalpages.example/legal/nutzungsbedingungen.html");
                startActivity(legalInfoIntent);
                
                AnalyticsTracker.getInstance(getApplicationContext()).trackAppView(AnalyticsTracker.SCREEN_NAME_TERMS_CONDITIONS);
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
                        AnalyticsTracker.CATEGORY_ABOUT, 
                        AnalyticsTracker.ACTION_ABOUT_TERMS_CLICKED, 
                        null, 
                        0L, 
                        null);
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                legalInfoIntent.putExtra("url", "http://legalpages.example/legal/datenschutz.html");
                startActivity(legalInfoIntent);
                
                AnalyticsTracker.getInstance(getApplicationContext()).trackAppView(AnalyticsTracker.SCREEN_NAME_PRIVACY);
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
                        AnalyticsTracker.CATEGORY_ABOUT, 
                        AnalyticsTracker.ACTION_ABOUT_PRIVACY_CLICKED, 
                        null, 
                        0L, 
                        null);

            }
        });

        imprint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                legalInfoIntent.putExtra("url", "http://legalpages.example/legal/impressum.html");
                startActivity(legalInfoIntent);
                
                AnalyticsTracker.getInstance(getApplicationContext()).trackAppView(AnalyticsTracker.SCREEN_NAME_IMPRINT);
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
                        AnalyticsTracker.CATEGORY_ABOUT, 
                        AnalyticsTracker.ACTION_ABOUT_IMPRINT_CLICKED, 
                        null, 
                        0L, 
                        null);

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling ends in finish, which already applies this animation, so both
        // paths set the same pair of slides.
        super.onBackPressed();
        
        overridePendingTransition(R.anim.slide_left_right, R.anim.slide_right_left);
    }
    
    @Override
    public void finish() {
        super.finish();
        
        overridePendingTransition(R.anim.slide_left_right, R.anim.slide_right_left);
    }

    @Override
    public void onStart() {
        // Session start and stop are paired with onStart and onStop, so analytics counts only the
        // time the screen is visible.
        super.onStart();
            AnalyticsTracker.getInstance(this).startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
            AnalyticsTracker.getInstance(this).stopSession(this);
    }
}
