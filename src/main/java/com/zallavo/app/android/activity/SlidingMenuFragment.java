/*
 * Builds the sliding side menu: it inflates the menu layout, gives every label the same regular
 * custom typeface, and turns each row container into a click target. Each row click starts a
 * screen or system intent, overrides the window transition, and reports a screen view plus a menu
 * event to AnalyticsTracker. Tapping the logo toggles the host activity's sliding menu. An
 * analytics session is opened in onStart and closed in onStop, so the two calls stay paired over
 * the fragment's visible lifetime.
 */
package com.zallavo.app.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavo.app.android.FeedbackActivity;
import com.zallavo.app.android.R;
import com.zallavo.app.android.SettingsActivity;
import com.zallavo.app.android.SupportActivity;
import com.zallavo.app.android.TutorialActivity;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.SharedPreferencesManager;

public class SlidingMenuFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container means the fragment is not being placed in a view hierarchy, so no UI is
        // built and null tells the framework the fragment has no view.
        if(container == null) {
            return null;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here would give it a parent first.
        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.fragment_sliding_menu, container, false);
        
        // The section header labels only get the typeface; unlike the rows below, they have no
        // click handler.
        TextView slidingMenuSection1Text = (TextView) view.findViewById(R.id.slidingMenuSection1Text);
        slidingMenuSection1Text.setTypeface(FontProvider.getInstance(this.getActivity()).
        		getTypeface(CustomFont.SEGOE_UI_REGULAR));     
        
        TextView slidingMenuSection2Text = (TextView) view.findViewById(R.id.slidingMenuSection2Text);
        slidingMenuSection2Text.setTypeface(FontProvider.getInstance(this.getActivity()).
        		getTypeface(CustomFont.SEGOE_UI_REGULAR));        

        TextView slidingMenuSettingsText = (TextView) view.findViewById(R.id.slidingMenuSettingsText);
        slidingMenuSettingsText.setTypeface(FontProvider.getInstance(this.getActivity()).
                getTypeface(CustomFont.SEGOE_UI_REGULAR));
        LinearLayout slidingMenuSettingsContainer = (LinearLayout) view.findViewById(R.id.slidingMenuSettingsContainer);
        // Each row handler runs getActivity() at click time, so it depends on the fragment still
        // being attached to its activity when the tap arrives.
        slidingMenuSettingsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(settingsIntent);
                // overridePendingTransition only affects the transition if it is called right
                // after startActivity, so it must stay directly after that call.
                getActivity().overridePendingTransition(R.anim.slide_right_left_in, R.anim.slide_left_right_in);
                // Each row reports two things: a screen view for the destination and a menu event
                // in CATEGORY_MENU, with null label, value 0 and null extra.
                AnalyticsTracker.getInstance(getActivity()).trackAppView(AnalyticsTracker.SCREEN_NAME_SETTINGS);
                AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_MENU,
                        AnalyticsTracker.ACTION_MENU_SETTINGS_CLICKED, null, 0, null);
            }
        });
        
        TextView slidingMenuAboutText = (TextView) view.findViewById(R.id.slidingMenuAboutText);
        slidingMenuAboutText.setTypeface(FontProvider.getInstance(this.getActivity()).
        		getTypeface(CustomFont.SEGOE_UI_REGULAR));        
        LinearLayout slidingMenuAboutContainer = (LinearLayout) view.findViewById(R.id.slidingMenuAboutContainer);
        slidingMenuAboutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_right_left_in, R.anim.slide_left_right_in);
                AnalyticsTracker.getInstance(getActivity()).trackAppView(AnalyticsTracker.SCREEN_NAME_ABOUT);
                AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_MENU,
                        AnalyticsTracker.ACTION_MENU_ABOUT_APP_CLICKED, null, 0, null);
            }
        });

        TextView slidingMenuHelpText = (TextView) view.findViewById(R.id.slidingMenuHelpText);
        slidingMenuHelpText.setTypeface(FontProvider.getInstance(this.getActivity()).
                getTypeface(CustomFont.SEGOE_UI_REGULAR));
        LinearLayout slidingMenuHelpContainer = (LinearLayout) view.findViewById(R.id.slidingMenuHelpContainer);
        slidingMenuHelpContainer.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {
                Intent helpIntent = new Intent(getActivity(), TutorialActivity.class);
                startActivity(helpIntent);
                getActivity().overridePendingTransition(R.anim.slide_right_left_in, R.anim.slide_left_right_in);
                AnalyticsTracker.getInstance(getActivity()).trackAppView(AnalyticsTracker.SCREEN_NAME_HELP);
                AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_MENU,
                        AnalyticsTracker.ACTION_MENU_HELP_CLICKED, null, 0, null);
           }
        });
       
        // This row uses the settingsTitleText and settingsTitleContainer ids, yet its click opens
        // SupportActivity and reports the support screen and event.
        TextView slidingMenuSupportText = (TextView) view.findViewById(R.id.settingsTitleText);
        slidingMenuSupportText.setTypeface(FontProvider.getInstance(this.getActivity()).
                getTypeface(CustomFont.SEGOE_UI_REGULAR));
        LinearLayout slidingMenuSupportContainer = (LinearLayout) view.findViewById(R.id.settingsTitleContainer);
        slidingMenuSupportContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent supportIntent = new Intent(getActivity(), SupportActivity.class);
                startActivity(supportIntent);
                getActivity().overridePendingTransition(R.anim.slide_right_left_in, R.anim.slide_left_right_in);
                AnalyticsTracker.getInstance(getActivity()).trackAppView(AnalyticsTracker.SCREEN_NAME_SUPPORT);
                AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_MENU,
                        AnalyticsTracker.ACTION_MENU_SUPPORT_CLICKED, null, 0, null);
            }
        });
        
        TextView slidingMenuLikeText = (TextView) view.findViewById(R.id.slidingMenuLikeText);
        slidingMenuLikeText.setTypeface(FontProvider.getInstance(this.getActivity()).
                getTypeface(CustomFont.SEGOE_UI_REGULAR));
        LinearLayout slidingMenuLikeContainer = (LinearLayout) view.findViewById(R.id.slidingMenuLikeContainer);
        slidingMenuLikeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// ACTION_VIEW with the URL from AppInfo.getAppPageUrl() lets the system pick
            	// whatever app handles that link, not a screen inside this app.
            	Intent i = new Intent(Intent.ACTION_VIEW);
            	i.setData(Uri.parse(AppInfo.getAppPageUrl()));
            	startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_right_left_in, R.anim.slide_left_right_in);
                
                // The rateAppClicked flag is stored together with the click time in epoch
                // milliseconds under the key arts, so later code can tell that the page was opened
                // and when.
                SharedPreferencesManager.getInstance(getActivity()).save("rateAppClicked", true);
                SharedPreferencesManager.getInstance(getActivity()).save("arts", System.currentTimeMillis());
                
                AnalyticsTracker.getInstance(getActivity()).trackAppView(AnalyticsTracker.
                        SCREEN_NAME_PLAY_STORE_LANDING_PAGE);
                AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_MENU,
                        AnalyticsTracker.ACTION_MENU_RATE_APP_CLICKED, null, 0, null);
            }
        });
        
        TextView slidingMenuTellAFriendText = (TextView) view.findViewById(R.id.slidingMenuTellAFriendText);
        slidingMenuTellAFriendText.setTypeface(FontProvider.getInstance(this.getActivity()).
                getTypeface(CustomFont.SEGOE_UI_REGULAR));
        LinearLayout slidingMenuTellAFriendContainer = (LinearLayout) view.findViewById(R.id.slidingMenuTellAFriendContainer);
        slidingMenuTellAFriendContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().
                        getString(R.string.share_app_subject));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().
                        getString(R.string.share_app_body));
                // createChooser makes the system show its app picker on each share rather than
                // reusing a default target; the title comes from the title_share_chooser string.
                startActivity(Intent.createChooser(sharingIntent, getResources().
                        getString(R.string.title_share_chooser)));
                // Share and feedback use the vertical slide_down layover animations, while the
                // rows that open full screens use the horizontal slide pair.
                getActivity().overridePendingTransition(R.anim.slide_down_in_layover, R.anim.slide_down_out_layover);
                AnalyticsTracker.getInstance(getActivity()).trackAppView(AnalyticsTracker.
                        SCREEN_NAME_SHARE_CHOOSER);
                AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_MENU,
                        AnalyticsTracker.ACTION_MENU_SHARE_APP_CLICKED, null, 0, null);
            }
        });

        TextView slidingMenuFeedbackText = (TextView) view.findViewById(R.id.slidingMenuFeedbackText);
        slidingMenuFeedbackText.setTypeface(FontProvider.getInstance(this.getActivity()).
                getTypeface(CustomFont.SEGOE_UI_REGULAR));
        LinearLayout slidingMenuFeedbackContainer = (LinearLayout) view.findViewById(R.id.slidingMenuFeedbackContainer);
        slidingMenuFeedbackContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent feedbackIntent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(feedbackIntent);
                getActivity().overridePendingTransition(R.anim.slide_down_in_layover, R.anim.slide_down_out_layover);
                AnalyticsTracker.getInstance(getActivity()).trackAppView(AnalyticsTracker.SCREEN_NAME_FEEDBACK);
                AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_MENU,
                        AnalyticsTracker.ACTION_MENU_FEEDBACK_CLICKED, null, 0, null);
            }
        });
        
        ImageView slidingMenuLogo = (ImageView) view.findViewById(R.id.slidingMenuLogo);
        slidingMenuLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The cast assumes the host is a RouteSearchActivity; hosting this fragment in any
            	// other activity throws ClassCastException on a logo tap.
            	RouteSearchActivity rsa = ((RouteSearchActivity)getActivity());
            	// toggle is called with the boolean argument true.
            	rsa.getSlidingMenu().toggle(true);
            }
        });

        return view;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Both lifecycle hooks pass the host activity, so the session starts and stops are matched
        // against the same context.
        AnalyticsTracker.getInstance(this.getActivity()).startSession(this.getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the session in onStop mirrors onStart, so every start is matched by a stop when
        // the fragment leaves the screen.
        AnalyticsTracker.getInstance(this.getActivity()).stopSession(this.getActivity());
    }
}
