/*
 * Shows the results of one route search as three swipeable pages, ordered by convenience, duration
 * and price, and drives the polling that fills them. onCreate reads origin, destination, search
 * time and its departure/arrival type from the starting intent, launches the search task and
 * builds the pager with page 1 shown first. The static broadcast receivers share state with the
 * activity only through static fields: a search response or search id sets routeSearchId and
 * pollingStartTimestamp and starts PollingControllerService. Page changes, onPause and onResume
 * then stop polling and start it again with the order criteria of the visible page, while two more
 * receivers move the pager from header swipes and update the progress bar.
 */
package com.zallavo.app.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.ProgressBar;

import com.zallavo.api.request.ClientGrabRequest;
import com.zallavo.api.routing.RouteSearchResponse;
import com.zallavo.app.android.ClientGrabAsyncTask;
import com.zallavo.app.android.PollingControllerService;
import com.zallavo.app.android.R;
import com.zallavo.app.android.RouteSearchAsyncTask2;
import com.zallavo.app.android.activity.RouteSearchActivity.DepartArrival;
import com.zallavo.app.android.activity.route.RouteOrderCriteria;
import com.zallavo.app.android.activity.route.fragments.AbstractRouteFragment.RouteOption;
import com.zallavo.app.android.activity.route.fragments.CheapestRoutesFragment;
import com.zallavo.app.android.activity.route.fragments.ComfortableRoutesFragment;
import com.zallavo.app.android.activity.route.fragments.FastestRoutesFragment;
import com.zallavo.app.android.activity.route.fragments.RouteResultListViewPagerFragmentAdapter;
import com.zallavo.app.android.model.locatable.LocatableParcelable;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.JsonHandler;
import com.google.analytics.tracking.android.Log;
import com.viewpagerindicator.TitlePageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Route search result activity with fragment related to different
 * {@link com.zallavo.app.android.activity.route.RouteOrderCriteria}
 *
 */
public class RouteResultListActivity extends FragmentActivity {

    /**
     * Parcelable passed from {@link RouteSearchActivity}, representing the origin
     */
    private LocatableParcelable originParcelable;

    /**
     * Parcelable passed from {@link RouteSearchActivity}, representing the destination
     */
    private LocatableParcelable destinationParcelable;

    /**
     * Timestamp the route search is made for
     */
    private long searchTimestamp;

    /**
     * Timestamp type: departure or arrival
     */
    private DepartArrival timestampType;

    /**
     * Timestamp representing the polling start.
     */
    private static long pollingStartTimestamp;

    /**
     * Route search id
     */
    private static String routeSearchId;

    /**
     * Visible page index
     */
    private static int visiblePage = 1;

    /**
     * Swipable {@link ViewPager} object to swipe between the different route option (convenient, duration, price) fragment
     */
    private static ViewPager resultListViewPager;

    /**
     * The adapter of the the view pager
     */
    private RouteResultListViewPagerFragmentAdapter resultListViewPageAdapter;

    /**
     * Progress bar
     */
    private static ProgressBar progressBar;

    /**
     * Reads the search parameters, starts the search and wires the pager; polling is not started
     * here but by a receiver once a search id exists, or by a later page change or onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_result_list);

        // Force portrait mode
        if (getResources().getBoolean(R.bool.portrait_only)) {
            // The flag comes from a boolean resource, so the resource configuration decides
            // whether the screen is locked to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Getting data from the intent
        Intent startRouteSearchIntent = getIntent();

        // A missing extra, or one that is not a LocatableParcelable, leaves originParcelable null;
        // the destination below follows the same rule.
        Parcelable origin = startRouteSearchIntent.getParcelableExtra(RouteSearchActivity.ORIGIN_TAG);

        if (origin != null && origin instanceof LocatableParcelable) {
            this.originParcelable = (LocatableParcelable) origin;
        }

        Parcelable destiantion = startRouteSearchIntent.getParcelableExtra(RouteSearchActivity.DESTINATION_TAG);

        if (destiantion != null && destiantion instanceof LocatableParcelable) {
            this.destinationParcelable = (LocatableParcelable) destiantion;
        }

        // Without a timestamp extra the current time is used, so the fragments and the analytics
        // event get the moment the screen was opened.
        this.searchTimestamp = startRouteSearchIntent.getLongExtra(RouteSearchActivity.TIMESTAMP_TAG, System.currentTimeMillis());
        // A missing or unknown timestamp type stays null, as the pages' header searches expect
        for (DepartArrival type : DepartArrival.values()) {
            // Matching compares the extra with each constant's name(), so it is case-sensitive and
            // only an exact constant name selects a type.
            if (type.name().equals(startRouteSearchIntent.getStringExtra(RouteSearchActivity.TIMESTAMP_TYPE_TAG))) {
                this.timestampType = type;
            }
        }

        // Start route search; until it answers there is no search id to poll
        routeSearchId = null;
        // The task receives the whole starting intent; routeSearchId is set only later, by the
        // receivers below.
        new RouteSearchAsyncTask2(getApplicationContext(), startRouteSearchIntent).execute("");

        // View pager fragments
        List<Fragment> fragments = new Vector<Fragment>();

        // Each fragment gets an "option" string naming its RouteOption plus the search timestamp;
        // the order of adding fixes the page indexes 0 convenient, 1 fast, 2 cheap, which the
        // switch in onPageSelected and the criteria mapping in onResume and the receivers depend
        // on.
        ComfortableRoutesFragment fragment1 = new ComfortableRoutesFragment();
        Bundle args1 = new Bundle();
        args1.putString("option", RouteOption.CONVINIENT.toString());
        args1.putLong(RouteSearchActivity.TIMESTAMP_TAG, this.searchTimestamp);
        fragment1.setArguments(args1);
        fragments.add(fragment1);

        FastestRoutesFragment fragment2 = new FastestRoutesFragment();
        Bundle args2 = new Bundle();
        args2.putString("option", RouteOption.FAST.toString());
        args2.putLong(RouteSearchActivity.TIMESTAMP_TAG, this.searchTimestamp);
        fragment2.setArguments(args2);
        fragments.add(fragment2);

        CheapestRoutesFragment fragment3 = new CheapestRoutesFragment();
        Bundle args3 = new Bundle();
        args3.putString("option", RouteOption.CHEAP.toString());
        args3.putLong(RouteSearchActivity.TIMESTAMP_TAG, this.searchTimestamp);
        fragment3.setArguments(args3);
        fragments.add(fragment3);

        // Setting up the view pager
        resultListViewPager = (ViewPager) findViewById(R.id.viewpager);
        resultListViewPageAdapter = new RouteResultListViewPagerFragmentAdapter(super.getSupportFragmentManager(), fragments, getApplicationContext());
        resultListViewPager.setAdapter(resultListViewPageAdapter);
        // visiblePage is static and can still hold the page of an earlier instance, so it is reset
        // to 1, the fastest page, before the pager is shown.
        visiblePage = 1;
        resultListViewPager.setCurrentItem(visiblePage);
        // An offscreen limit equal to the page count (3) keeps every fragment alive, so swiping
        // back and forth does not rebuild a page.
        resultListViewPager.setOffscreenPageLimit(resultListViewPageAdapter.getCount());

        // Setup progress bar
        progressBar = (ProgressBar) findViewById(R.id.routeResultListProgressBar);

        // Screen manager for route option
        final UnderlinePageIndicator underlinePageIndicator = (UnderlinePageIndicator) findViewById(R.id.optionViewPagerTitile);
        underlinePageIndicator.setViewPager(resultListViewPager);
        underlinePageIndicator.setFades(false);
        underlinePageIndicator.setCurrentItem(visiblePage);

        // ViewPagerTitle Setting
        final TitlePageIndicator titlePageIndicator = (TitlePageIndicator) findViewById(R.id.routeResultViewPagerTitile);
        titlePageIndicator.setViewPager(resultListViewPager);
        titlePageIndicator.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
        // The title indicator passes page changes on to the underline indicator, whose own
        // listener below does the work for each selection.
        titlePageIndicator.setOnPageChangeListener(underlinePageIndicator);

        underlinePageIndicator.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
            }

            // Each selection stops the running polling and starts it again for the new page's
            // criteria with the same routeSearchId and pollingStartTimestamp, so the service keeps
            // the original start time rather than the swipe time; an index outside 0 to 2 skips
            // the switch but still tracks an event without newOption.
            @Override
            public void onPageSelected(int pageIndex) {

                System.out.println("On page selected: " + pageIndex);

                Map<String, String> properties = new HashMap<String, String>();

                // Stored statically so onResume and the response receiver pick the criteria of the
                // page the user is on.
                visiblePage = pageIndex;

                switch (pageIndex) {
                    case 0:
                        // Stop polling
                        stopPolling();

                        // Comfortable routes fragment is selected
                        // Start polling again
                        Intent startPollingConvinienceIntent = new Intent(getApplicationContext(), PollingControllerService.class);
                        // Before the search has answered, routeSearchId is still null and is
                        // passed on as null.
                        startPollingConvinienceIntent.putExtra(
                                "pollingStartTimestamp",
                                pollingStartTimestamp);
                        startPollingConvinienceIntent.putExtra(
                                "routeSearchId",
                                routeSearchId);
                        startPollingConvinienceIntent.putExtra(
                                "routeOrderCriteria",
                                RouteOrderCriteria.CONVENIENCE.toString());

                        startService(startPollingConvinienceIntent);

                        // Set underline indicator color
                        underlinePageIndicator.setCurrentItem(0);
                        // Each page has its own colour, yellow for convenience, red for duration
                        // and blue for price, applied to the underline, the selected title text
                        // and the title footer alike.
                        underlinePageIndicator.setSelectedColor(getResources().getColor(R.color.zallavoYellow));

                        // Set viewpager title indicator color
                        titlePageIndicator.setCurrentItem(0);
                        titlePageIndicator.setSelectedColor(getResources().getColor(R.color.zallavoYellow));
                        titlePageIndicator.setFooterColor(getResources().getColor(R.color.zallavoYellow));

                        properties.put("newOption", RouteOrderCriteria.CONVENIENCE.toString());
                        break;
                    case 1:

                        // Stop polling
                        stopPolling();

                        // Fastest routes fragment is selected
                        // Start polling again
                        Intent startPollingDurationIntent = new Intent(getApplicationContext(), PollingControllerService.class);
                        startPollingDurationIntent.putExtra(
                                "pollingStartTimestamp",
                                pollingStartTimestamp);
                        startPollingDurationIntent.putExtra(
                                "routeSearchId",
                                routeSearchId);
                        startPollingDurationIntent.putExtra(
                                "routeOrderCriteria",
                                RouteOrderCriteria.DURATION.toString());

                        startService(startPollingDurationIntent);

                        // Set underline indicator color
                        underlinePageIndicator.setCurrentItem(1);
                        underlinePageIndicator.setSelectedColor(getResources().getColor(R.color.zallavoRed));

                        // Set viewpager title indicator color
                        titlePageIndicator.setCurrentItem(1);
                        titlePageIndicator.setSelectedColor(getResources().getColor(R.color.zallavoRed));
                        titlePageIndicator.setFooterColor(getResources().getColor(R.color.zallavoRed));

                        properties.put("newOption", RouteOrderCriteria.DURATION.toString());
                        break;
                    case 2:

                        // Stop polling
                        stopPolling();

                        // Cheapest routes fragment is selected
                        // Start polling again
                        Intent startPollingPriceIntent = new Intent(getApplicationContext(), PollingControllerService.class);
                        startPollingPriceIntent.putExtra(
                                "pollingStartTimestamp",
                                pollingStartTimestamp);
                        startPollingPriceIntent.putExtra(
                                "routeSearchId",
                                routeSearchId);
                        startPollingPriceIntent.putExtra(
                                "routeOrderCriteria",
                                RouteOrderCriteria.PRICE.toString());

                        startService(startPollingPriceIntent);

                        // Set underline indicator color
                        underlinePageIndicator.setCurrentItem(2);
                        underlinePageIndicator.setSelectedColor(getResources().getColor(R.color.zallavoBlue));

                        // Set viewpager title indicator color
                        titlePageIndicator.setCurrentItem(2);
                        titlePageIndicator.setSelectedColor(getResources().getColor(R.color.zallavoBlue));
                        titlePageIndicator.setFooterColor(getResources().getColor(R.color.zallavoBlue));

                        properties.put("newOption", RouteOrderCriteria.PRICE.toString());
                        break;
                }

                // Tracking this event
                properties.put("origin", originParcelable.getLocatable().getName());
                // Names come from the parcelables read in onCreate.
                properties.put("destination", destinationParcelable.getLocatable().getName());
                // The search time is written with the pattern day.month.year - hour:minute in the
                // device's default locale.
                properties.put("timestamp", new SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.getDefault()).format(new Date(searchTimestamp)));
                // String.valueOf turns a missing timestamp type into the text "null" instead of
                // failing.
                properties.put("departArrive", String.valueOf(timestampType));

                // The event carries no label and a value of 0; all detail travels in the
                // properties map.
                AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
                        AnalyticsTracker.CATEGORY_ROUTE_LIST,
                        AnalyticsTracker.ACTION_ROUTE_LIST_SWIPED,
                        null,
                        0,
                        properties);

            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling stopped in onPause goes on for the page shown
        if (routeSearchId != null) {
            Intent startPollingIntent = new Intent(getApplicationContext(), PollingControllerService.class);
            startPollingIntent.putExtra("pollingStartTimestamp", pollingStartTimestamp);
            startPollingIntent.putExtra("routeSearchId", routeSearchId);
            // visiblePage 0 maps to CONVENIENCE, 2 to PRICE and any other value, 1 included, to
            // DURATION; the response receiver uses the same mapping.
            startPollingIntent.putExtra("routeOrderCriteria", (visiblePage == 0 ? RouteOrderCriteria.CONVENIENCE : visiblePage == 2 ? RouteOrderCriteria.PRICE : RouteOrderCriteria.DURATION).toString());
            startService(startPollingIntent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here and restarting in onResume means polling runs only while this screen is in
        // the foreground.
        stopPolling();
        // Sets the slide animation used for the transition away from this screen.
        overridePendingTransition(R.anim.slide_bottom_top, R.anim.slide_top_bottom);

    }

    /**
     * Polling is not stopped by calling the service but by an implicit broadcast with this action
     * and the current routeSearchId, which is null until a search id has been received.
     */
    private void stopPolling() {
        Intent intent = new Intent("com.zallavo.app.android.activity.utils.OnPollingStoped");
        intent.putExtra("routeSearchId", routeSearchId);
        sendBroadcast(intent);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopSession in onStop, so the analytics session spans the time the activity
        // is visible.
        AnalyticsTracker.getInstance(this).startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.getInstance(this).stopSession(this);
    }

    /**
     * Runs without any reference to an activity instance and works only on the static fields, so
     * it acts on whatever the latest onCreate set up.
     */
    public static class RouteSearchResponseRetrievedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The request JSON stays a string and is handed unchanged to every client grab task
            // below.
            String routeSearchRequestJson = intent.getStringExtra("routeSearchRequestJson");
            String routeSearchResponseJson = intent.getStringExtra("routeSearchResponseJson");
            RouteSearchResponse routeSearchResponse = JsonHandler.fromJson(routeSearchResponseJson, RouteSearchResponse.class);

            // A response that fails to parse or has no search id ends here, so polling is not
            // started and routeSearchId keeps its previous value.
            if (routeSearchResponse == null || routeSearchResponse.getRouteSearchId() == null) {
                // Error
                return;
            }

            // Set the route search id
            routeSearchId = routeSearchResponse.getRouteSearchId();

            // Set route polling start timestamp
            pollingStartTimestamp = System.currentTimeMillis();

            // Start polling
            Intent startPollingIntent = new Intent(context, PollingControllerService.class);
            // The start time is taken when the id arrives, not when the search was sent, and it is
            // this value that page changes and onResume pass on later.
            startPollingIntent.putExtra("pollingStartTimestamp", pollingStartTimestamp);
            startPollingIntent.putExtra("routeSearchId", routeSearchId);
            // The criteria follow the page visible at this moment, so if the user swiped before
            // the response arrived, polling starts for that page.
            startPollingIntent.putExtra("routeOrderCriteria", (visiblePage == 0 ? RouteOrderCriteria.CONVENIENCE : visiblePage == 2 ? RouteOrderCriteria.PRICE : RouteOrderCriteria.DURATION).toString());

            context.startService(startPollingIntent);

            // Start client grabs
            if (routeSearchResponse == null || routeSearchResponse.getClientGrabRequests() == null || routeSearchResponse.getClientGrabRequests().size() < 1) {
                // No client grab positions
                return;
            }

            // For all client grabs
            for (ClientGrabRequest clientGrabRequest : routeSearchResponse.getClientGrabRequests()) {

                // One task per grab request, each with the original request JSON; an absent or
                // empty list returns earlier, after polling has already been started.
                ClientGrabAsyncTask clientGrabAsyncTask = new ClientGrabAsyncTask(context, clientGrabRequest, routeSearchRequestJson);
                clientGrabAsyncTask.execute("");
            }
        }
    }

    /**
     * Moves the pager one page relative to the static visiblePage: from page 1, "left" selects
     * page 0 and "right" page 2, and that selection runs the page listener from onCreate, which
     * restarts polling for the new page.
     */
    public static class RouteResultHeaderSwipePressedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String swipeDirection = intent.getStringExtra("swipeDirection");

            // The direction is compared ignoring case, so "Left" and "LEFT" act like "left".
            if (swipeDirection.equalsIgnoreCase("left")) {
                // Swiping left
                resultListViewPager.setCurrentItem(visiblePage - 1);

            } else if (swipeDirection.equalsIgnoreCase("right")) {
                // Swiping right
                resultListViewPager.setCurrentItem(visiblePage + 1);
            } else {
                // Any other direction only logs an error and leaves the pager where it is.
                Log.e("Wrong swiping parameter on route result list");
            }
        }
    }

    /**
     * Unlike the response receiver, this one stores the id extra as given and always starts
     * polling with DURATION, whatever page is visible.
     */
    public static class RouteSearchIdRetrievedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Set the route search id
            routeSearchId = intent.getStringExtra("routeSearchId");

            // Set route polling start timestamp
            pollingStartTimestamp = System.currentTimeMillis();

            // Start polling
            Intent startPollingIntent = new Intent(context, PollingControllerService.class);
            startPollingIntent.putExtra("pollingStartTimestamp", pollingStartTimestamp);
            startPollingIntent.putExtra("routeSearchId", routeSearchId);
            startPollingIntent.putExtra("routeOrderCriteria", RouteOrderCriteria.DURATION.toString());

            context.startService(startPollingIntent);
        }
    }

    public static class RouteResultListProgressBarBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress is read as a long, defaulting to 1 when the extra is absent, then cast to
            // int.
            long progress = intent.getLongExtra("progress", 1L);

            // With the maximum fixed at 100 the value acts as a percentage, e.g. 40 fills 40
            // percent of the bar.
            progressBar.setMax(100);
            progressBar.setProgress((int) progress);

        }
    }

    /**
     * @return the searchTimestamp
     */
    public final long getSearchTimestamp() {
        return searchTimestamp;
    }

    /**
     * @param searchTimestamp the searchTimestamp to set
     */
    public final void setSearchTimestamp(final long searchTimestamp) {
        // Changes only this field; the fragments received the timestamp in their arguments during
        // onCreate and are not updated.
        this.searchTimestamp = searchTimestamp;
    }

    /**
     * @return the timestampType
     */
    public final DepartArrival getTimestampType() {
        return timestampType;
    }

    /**
     * @param timestampType the timestampType to set
     */
    public final void setTimestampType(final DepartArrival timestampType) {
        // Changes only this field; the analytics properties read it at the next page selection.
        this.timestampType = timestampType;
    }

}
