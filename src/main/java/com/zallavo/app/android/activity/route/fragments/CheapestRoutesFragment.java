/*
 * Shows the price-ordered route results page. It builds a colored option header, an optional
 * rating prompt, a legal footer and origin/destination controls, then fills the list when a
 * broadcast delivers route JSON. Nearly all state lives in static fields, so onCreateView must run
 * before onActivityCreated, and both must run before either receiver, because the receivers read
 * the header views, list and activity those methods store. The price receiver makes the first
 * route the header item and the rest list rows, and a click on either opens the detail screen.
 * Swapping the ends, or picking a location from search results, leads to startRouteSearch, which
 * checks both ends before it starts a new search task.
 */
package com.zallavo.app.android.activity.route.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavo.api.locatable.Locatable;
import com.zallavo.api.locatable.LocatableResponse;
import com.zallavo.api.routing.FormatedTransportMode;
import com.zallavo.api.routing.Route;
import com.zallavo.api.routing.RouteResponse;
import com.zallavo.api.routing.TransportationOffering;
import com.zallavo.app.android.AskFeedbackActivity;
import com.zallavo.app.android.R;
import com.zallavo.app.android.RouteSearchAsyncTask2;
import com.zallavo.app.android.activity.LocatableSearchActivity;
import com.zallavo.app.android.activity.RouteResultDetailActivity;
import com.zallavo.app.android.activity.RouteResultListActivity;
import com.zallavo.app.android.activity.RouteSearchActivity;
import com.zallavo.app.android.activity.RouteSearchActivity.DepartArrival;
import com.zallavo.app.android.activity.components.ZallavoQuickReturnListView;
import com.zallavo.app.android.activity.locatable.LocatableSearchBoxType;
import com.zallavo.app.android.activity.route.RouteOrderCriteria;
import com.zallavo.app.android.activity.utils.FlipAnimation;
import com.zallavo.app.android.model.locatable.LocatableParcelable;
import com.zallavo.app.android.model.route.RouteParcelable;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.JsonHandler;
import com.zallavo.app.android.utils.SharedPreferencesManager;
import com.zallavo.app.android.utils.TransportationModeProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The fragment's views and locations are kept in static fields rather than instance fields, so the
 * static receivers and helpers below can reach them without a fragment reference. A later instance
 * overwrites whatever an earlier one stored.
 */
public class CheapestRoutesFragment extends ListFragment {

	/**
	 * The names must match the "option" argument string exactly, because onCreateView converts it
	 * with valueOf.
	 */
	public enum RouteOption {
		FAST,
		CHEAP,
		CONVINIENT,
		ECOLOGICAL
	}
	
	/**
	 * Stays null when the arguments carry no "option" string, and in that case the option header
	 * keeps its layout defaults.
	 */
	protected RouteOption routeOption;
	
	protected static final int STATE_ONSCREEN = 0;
    protected static final int STATE_OFFSCREEN = 1;
    protected static final int STATE_RETURNING = 2;

    /**
     * Set in onActivityCreated. The receivers, startRouteSearch and the tracking helpers all use
     * it as their context, so they depend on a fragment having been attached first.
     */
    protected static RouteResultListActivity activity;
    protected static Typeface fontBentonSansBold;
    protected static Typeface fontSegoe;
    protected static Typeface fontSegoeUiLight;
    protected static Typeface fontSegoeUiSemiBold;
    protected static TextView departureTime;
    protected static TextView arrivalTime;
    protected static TextView travelTime;
    protected static TextView travelCost;
    protected static TextView originText;
    protected static TextView destinationText;
    /**
     * Taken from the fragment arguments in onCreateView, falling back to the current time, and
     * later passed to the list adapter when results arrive.
     */
    protected static long searchTimestamp;
    protected static LinearLayout tranportationModes;
    /**
     * Assigned in onActivityCreated from getListView(). The price receiver sets its adapter and
     * click handler on it.
     */
    protected static ZallavoQuickReturnListView listView;
    /**
     * Shared by the click handlers, both receivers and the tracking helpers. The swap button and
     * LocatableResultsReceivedBroadcastReceiver replace it.
     */
    protected static LocatableParcelable origin;
    protected static LocatableParcelable destination;
    protected static int cachedVerticalScrollRange;
    protected static TranslateAnimation animation;
    /**
     * The sticky header container. Its measured size is copied onto placeHolder after each layout
     * pass.
     */
    protected static View quickReturnContainer;
    protected static LinearLayout routeResultOptionHeaderContainer;
    protected static LinearLayout routeResultListHeaderInnerContainer;
    /**
     * Updated by the global layout listener in the price receiver to the sticky container's
     * measured height.
     */
    protected static int quickReturnHeight;
    /**
     * Starts at STATE_ONSCREEN, one of the three state constants declared above.
     */
    protected static int state = STATE_ONSCREEN;
    protected static int scrollY;
    protected static int minRawY = 0;
    /**
     * A spacer inside the option header that the layout listener resizes to match the sticky
     * container.
     */
    protected static View placeHolder;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// With no arguments, option stays null, the option header is left unstyled, and the
    	// timestamp falls back to now.
    	Bundle b = getArguments();
    	String option = null;
    	if (b != null){
    		option = getArguments().getString("option");
    	}

    	View view = inflater.inflate(R.layout.fragment_route_result_list, null);
		
		// Both header views are stored statically here, so onActivityCreated, setHeaderItemContent
		// and the price receiver can look up children inside them later.
		quickReturnContainer = (LinearLayout)view.findViewById(R.id.routeResultStickyHeaderContainer);
		routeResultOptionHeaderContainer = (LinearLayout)inflater.inflate(R.layout.route_result_list_header, null);
		
		
		// The rating prompt is added to the option header only when AppInfo says so. Its close and
		// click handlers each save a timestamp and increment a stored counter.
		if(AppInfo.mustShowLikeAd()){
			final HashMap<String, String> properties = new HashMap<String, String>();
			// The same properties map is captured by both handlers, so every event from this
			// prompt carries the page option, for example "RouteResultList:CHEAP".
			properties.put("sourceActivity","RouteResultList:" + option);
			
			final LinearLayout likeAdContainer = (LinearLayout) inflater.inflate(R.layout.layout_rate_ad, null);
			TextView likeZallavo = (TextView) likeAdContainer.findViewById(R.id.likeAdText);
			likeZallavo.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
			
			Button likeAdCloseButton = (Button) likeAdContainer.findViewById(R.id.likeAdCloseButton);
			likeAdCloseButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Hiding the prompt is only visual. The stored last-closed time and the close
					// counter, which goes for example from 2 to 3, are what persist the dismissal.
					likeAdContainer.setVisibility(View.GONE);
					SharedPreferencesManager.getInstance(getActivity()).save("likeAdLastClosed", System.currentTimeMillis());
					long previewCloses = SharedPreferencesManager.getInstance(getActivity()).getLong("likeAdCloseCounter");
					SharedPreferencesManager.getInstance(getActivity()).save("likeAdCloseCounter", previewCloses+1);
					
					AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_FEEDBACK, AnalyticsTracker.ACTION_LIKE_AD_CLOSED, null, 0, properties);
				
				}
				
			});
			LinearLayout likeAdBox = (LinearLayout)likeAdContainer.findViewById(R.id.likeAdBox);
			likeAdBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Opens the feedback screen with the slide-up transition, then records the
					// click the same way a close is recorded.
					Intent startRatingIntent = new Intent(getActivity(), AskFeedbackActivity.class);
					startActivity(startRatingIntent);
					getActivity().overridePendingTransition(R.anim.slide_bottom_top, R.anim.slide_top_bottom);
					
					SharedPreferencesManager.getInstance(getActivity()).save("likeAdLastClicked", System.currentTimeMillis());
					long previewClicks = SharedPreferencesManager.getInstance(getActivity()).getLong("likeAdClickedCounter");
					SharedPreferencesManager.getInstance(getActivity()).save("likeAdClickedCounter", previewClicks+1);
					
					AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_FEEDBACK, AnalyticsTracker.ACTION_LIKE_AD_CLICKED, null, 0, properties);

				}
			});
			
			routeResultOptionHeaderContainer.addView(likeAdContainer);
		}
		placeHolder = routeResultOptionHeaderContainer.findViewById(R.id.placeholder);
		
		// search timestamp
		searchTimestamp = b == null ? System.currentTimeMillis() : b.getLong(RouteSearchActivity.TIMESTAMP_TAG, System.currentTimeMillis());
		
    	if(option != null && !option.isEmpty()){
    		
    		// valueOf throws IllegalArgumentException for any string that is not one of the four
    		// enum names.
    		routeOption = RouteOption.valueOf(option);
    		
    		TextView optionTextView = (TextView) routeResultOptionHeaderContainer.findViewById(R.id.optionText);
    				
    		LinearLayout route_optionLabelContainer = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.route_optionLabelContainer);
    		ImageButton swipeLeftButton = (ImageButton) routeResultOptionHeaderContainer.findViewById(R.id.swipeLeft);
    		ImageButton swipeRightButton = (ImageButton) routeResultOptionHeaderContainer.findViewById(R.id.swipeRight);
    		LinearLayout optionBorderLeft = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.optionBorderLeft);
    		
    		// The same color is applied to all four borders and to the option text, so the option
    		// is recognisable by color.
    		final int optionColor = getOptionColor(routeOption);
    		
    		optionBorderLeft.setBackgroundColor(optionColor);
    		LinearLayout optionBorderRight = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.optionBorderRight);
    		optionBorderRight.setBackgroundColor(optionColor);
    		
    		LinearLayout optionBorderTop = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.optionBorderTop);
    		optionBorderTop.setBackgroundColor(optionColor);
    		LinearLayout optionBorderBottom = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.optionBorderBottom);
    		optionBorderBottom.setBackgroundColor(optionColor);
    		
    		// FAST is the fallback branch of this chain: any option other than CHEAP, CONVINIENT
    		// or ECOLOGICAL gets the fast description.
    		optionTextView.setText(getResources().getString(routeOption == RouteOption.CHEAP ? R.string.route_result_top_item_description_cheap : routeOption == RouteOption.CONVINIENT ? R.string.route_result_top_item_description_convenient : routeOption == RouteOption.ECOLOGICAL ? R.string.route_result_top_item_description_eco : R.string.route_result_top_item_description_fast));
    		// fontSegoeUiLight is only assigned in onActivityCreated, which runs after this
    		// method, and onActivityCreated then gives this same view the regular font.
    		optionTextView.setTypeface(fontSegoeUiLight);
    		optionTextView.setTextColor(optionColor);
    		
    		ImageView optionIcon = (ImageView) route_optionLabelContainer.findViewById(R.id.optionIcon);
    		optionIcon.setImageDrawable(getOptionIcon(routeOption));
    		
   			// TODO: check swipe for left and right
    		swipeLeftButton.setVisibility(View.VISIBLE);
    		// Both swipe buttons start out visible. setHeaderItemContent later hides the right one
    		// once results arrive.
    		swipeRightButton.setVisibility(View.VISIBLE);
    	}
			
        return view;   	
    }
    
    /**
     * Maps each option to its color resource. A null option returns 0, which as an ARGB color is
     * fully transparent.
     */
    private int getOptionColor(RouteOption routeOption){
    	if(routeOption != null)
    	if(routeOption == RouteOption.FAST)
    		return getResources().getColor(R.color.zallavoRed);
    	else if(routeOption == RouteOption.CHEAP)
    		return getResources().getColor(R.color.zallavoBlue);
    	else if(routeOption == RouteOption.ECOLOGICAL)
    		return getResources().getColor(R.color.zallavoGreen);
    	else if(routeOption == RouteOption.CONVINIENT)
    		return getResources().getColor(R.color.zallavoYellow);
    	
    	return 0;
    }
    
    /**
     * Only FAST, CHEAP and ECOLOGICAL have icons here. A null option, or CONVINIENT, returns null,
     * and the ImageView then shows no drawable.
     */
    private Drawable getOptionIcon(RouteOption routeOption){
    	if(routeOption != null)
    		if(routeOption == RouteOption.FAST)
        		return getResources().getDrawable(R.drawable.icon_option_fast_red);
        	else if(routeOption == RouteOption.CHEAP)
        		return getResources().getDrawable(R.drawable.icon_option_cheap_blue);
        	else if(routeOption == RouteOption.ECOLOGICAL)
        		return getResources().getDrawable(R.drawable.icon_option_eco_green);
        	
        	return null;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated( savedInstanceState);
    	
    	// The cast requires the hosting activity to be a RouteResultListActivity. Otherwise a
    	// ClassCastException is thrown here.
    	activity = (RouteResultListActivity)getActivity();
    	
    	// All four typefaces are loaded from FontProvider and kept statically for the header,
    	// footer and location views.
    	fontBentonSansBold = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.BENTON_SANS_BOLD);
		fontSegoe = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR);
		fontSegoeUiSemiBold = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_SEMI_BOLD);
		fontSegoeUiLight = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_LIGHT);
		
		// This lookup depends on onCreateView having already stored
		// routeResultOptionHeaderContainer.
		TextView optionText = (TextView) routeResultOptionHeaderContainer.findViewById(R.id.optionText);
		optionText.setTypeface(fontSegoe);
		
		LinearLayout routeResultListHeaderOuterContainer;
		
		listView = (ZallavoQuickReturnListView) getListView();
    	
    	// The header is added only when the list has none yet, so calling this again on the same
    	// list view does not add it twice. Passing false makes the header unselectable.
    	if(listView.getHeaderViewsCount() == 0){
	    	routeResultListHeaderOuterContainer = (LinearLayout)
	    			routeResultOptionHeaderContainer.findViewById(R.id.routeResultListHeaderOuterContainer);
	    	listView.addHeaderView(routeResultListHeaderOuterContainer, null, false);
    	}

    	// LEGAL INFORMATION AS LAST ITEM OF LISTVIEW
    	LinearLayout routeDetailFooterContainer = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.route_list_footer, null);
    	TextView route_legal_info_text = (TextView) routeDetailFooterContainer.findViewById(R.id.route_legal_info_text);
    	route_legal_info_text.setTypeface(fontSegoe);
    	// The footer text is a format string filled with the current calendar year.
    	route_legal_info_text.setText(String.format(getActivity().getResources().getString(R.string.route_result_bottom_guarantee), Calendar.getInstance().get(Calendar.YEAR)));
    	listView.addFooterView(routeDetailFooterContainer, null, false);

    	// The origin and destination come from the activity's intent rather than the fragment
    	// arguments. Either may be null when the extra is missing.
    	origin = activity.getIntent().getParcelableExtra("origin");
    	destination = activity.getIntent().getParcelableExtra("destination");
    	

    	// These views are looked up in the activity's layout, not the fragment's, so they must
    	// exist in the activity's content view.
    	final LinearLayout routeResultListHeaderBox = (LinearLayout)getActivity().findViewById(R.id.routeResultListHeaderBox);
    	ImageButton switchLocatablesButton = (ImageButton)getActivity().findViewById(R.id.switchLocatablesButton);
    	
    	originText = (TextView) getActivity().findViewById(R.id.originText);
    	originText.setTypeface(fontSegoe);
    	// The name is only shown when the whole chain is present. Otherwise the text view keeps
    	// its layout default.
    	if(origin != null && origin.getLocatable() != null && origin.getLocatable().getName() != null)
    		originText.setText(origin.getLocatable().getName());
    	
    	destinationText = (TextView)getActivity().findViewById(R.id.destinationText);
    	destinationText.setTypeface(fontSegoe);
    	if(destination != null && destination.getLocatable() != null && destination.getLocatable().getName() != null)
    		destinationText.setText(destination.getLocatable().getName());
    	
    	switchLocatablesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// With an end missing, nothing is swapped and the search's checks show its toast.
				if(origin == null || destination == null) {
					startRouteSearch(origin, destination, System.currentTimeMillis(), DepartArrival.DEPART);
					return;
				}
				// The flip animation runs on the header box while the ends are swapped underneath
				// it.
				FlipAnimation flipAnimation = new FlipAnimation(v, v);
				flipAnimation.setDuration(200);
				flipAnimation.initialize(60, 60, 60, 60);
				routeResultListHeaderBox.startAnimation(flipAnimation);
				
				// The swap writes the static fields of all three pages, so later clicks, tracking
				// and detail screens use the reversed direction. Both locations must be non-null
				// here, because their names are read right after.
				LocatableParcelable temp = origin;
				origin = destination;
				destination = temp;
				AbstractRouteFragment.origin = ComfortableRoutesFragment.origin = origin;
				AbstractRouteFragment.destination = ComfortableRoutesFragment.destination = destination;
				
				originText.setText(origin.getLocatable().getName());
				destinationText.setText(destination.getLocatable().getName());
				
				// A new local timestamp is used for the search and for tracking. It shadows the
				// static searchTimestamp, which keeps its old value.
				long searchTimestamp =  System.currentTimeMillis();
				startRouteSearch(origin, destination, searchTimestamp, DepartArrival.DEPART);
				
				// TRACKING
				HashMap<String, String> properties = new HashMap<String, String>();
				// Events from this page are tagged with the PRICE criterion.
				properties.put("option", RouteOrderCriteria.PRICE.toString());
				properties.put("origin", origin.getLocatable().getName());
				properties.put("destination", destination.getLocatable().getName());
				// The timestamp is formatted with the device locale as day, month, year, then a
				// 12-hour hour and minutes.
				SimpleDateFormat sdfTimestamp = new SimpleDateFormat("dd.MM.yyyy - hh:mm", Locale.getDefault());
				String timestamp = sdfTimestamp.format(new Date(searchTimestamp));
				properties.put("timestamp", timestamp);
				String departArrive = DepartArrival.DEPART.toString();
				properties.put("departArrive", departArrive);
				AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_ROUTE_LIST, AnalyticsTracker.ACTION_ROUTE_LIST_DIRECTION_SWAPED, null, 0, properties);		
				// END TRACKING 
			}
		});
    	
    	// The text and icon listeners for each end open the location search with the current
    	// value, and differ only in the clickSource they track: "text" or "icon".
    	originText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent locatableSearchIntent = new Intent(view.getContext(), LocatableSearchActivity.class);
	        	locatableSearchIntent.putExtra("locatableType", LocatableSearchBoxType.ORIGIN.toString());
	        	// The current origin is passed along, and it may be null if no origin was ever
	        	// set.
	        	locatableSearchIntent.putExtra("locatableParcelable", origin);
	        	startActivity(locatableSearchIntent);
				trackLocatableChangeClick(LocatableSearchBoxType.ORIGIN.toString(), "text");
			}
		});
    	
    	destinationText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent locatableSearchIntent = new Intent(view.getContext(), LocatableSearchActivity.class);
	        	locatableSearchIntent.putExtra("locatableType", LocatableSearchBoxType.DESTINATION.toString());
	        	locatableSearchIntent.putExtra("locatableParcelable", destination);
	        	startActivity(locatableSearchIntent);
	        	trackLocatableChangeClick(LocatableSearchBoxType.DESTINATION.toString(), "text");
			}
		});
    	
    	
    	ImageButton routeResultListOriginButton = (ImageButton) getActivity().findViewById(R.id.routeResultListOriginButton);
    	routeResultListOriginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent locatableSearchIntent = new Intent(view.getContext(), LocatableSearchActivity.class);
	        	locatableSearchIntent.putExtra("locatableType", LocatableSearchBoxType.ORIGIN.toString());
	        	locatableSearchIntent.putExtra("locatableParcelable", origin);
	        	startActivity(locatableSearchIntent);
	        	trackLocatableChangeClick(LocatableSearchBoxType.ORIGIN.toString(), "icon");
			}
		});
    	
    	ImageButton routeResultListDestinationButton = (ImageButton) getActivity().findViewById(R.id.routeResultListDestinationButton);
    	routeResultListDestinationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent locatableSearchIntent = new Intent(view.getContext(), LocatableSearchActivity.class);
	        	locatableSearchIntent.putExtra("locatableType", LocatableSearchBoxType.DESTINATION.toString());
	        	locatableSearchIntent.putExtra("locatableParcelable", destination);
	        	startActivity(locatableSearchIntent);
	        	trackLocatableChangeClick(LocatableSearchBoxType.DESTINATION.toString(), "icon");
			}
		});
    	
    	
    }
    
    /**
     * Fills the option header from the highlighted route. Timetable fields are filled only when
     * the route is non-null, but the swipe wiring and hiding of the right button always happen.
     */
    protected static void setHeaderItemContent(RouteParcelable routeParcelable, int numberOfAlternatives){
    	
		// These local text views share names with the static fields above and shadow them, so the
		// static fields are not assigned here.
		TextView departureTime = (TextView) routeResultOptionHeaderContainer.findViewById(R.id.routeDetailDepartureTime);
		departureTime.setTypeface(fontSegoe);
		TextView departureDate = (TextView) routeResultOptionHeaderContainer.findViewById(R.id.routeDetailDepartureDate);
		departureDate.setTypeface(fontSegoe);
		TextView arrivalTime = (TextView) routeResultOptionHeaderContainer.findViewById(R.id.routeDetailArrivalTime);
		arrivalTime.setTypeface(fontSegoe);
		TextView arrivalDate = (TextView) routeResultOptionHeaderContainer.findViewById(R.id.routeDetailArrivalDate);
		arrivalDate.setTypeface(fontSegoe);
		TextView travelTime = (TextView) routeResultOptionHeaderContainer.findViewById(R.id.routeDetailTravelTime);
		travelTime.setTypeface(fontSegoe);
		TextView travelCost = (TextView) routeResultOptionHeaderContainer.findViewById(R.id.routeDetailTravelPrice);
		travelCost.setTypeface(fontBentonSansBold);
		
		ImageButton swipeLeftButton = (ImageButton) routeResultOptionHeaderContainer.findViewById(R.id.swipeLeft);
		// Only the left swipe button gets a click handler in this method. Presses are forwarded as
		// a broadcast through onSwipeButtonPressed.
		swipeLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onSwipeButtonPressed("left");
			}
		});
		ImageButton swipeRightButton = (ImageButton) routeResultOptionHeaderContainer.findViewById(R.id.swipeRight);
		
		// TODO: set according value from all possible routes (array size)
		swipeRightButton.setVisibility(View.INVISIBLE);
		
		tranportationModes = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.routeDetailModeOfTransportContainer);
		if(routeParcelable != null && routeParcelable.getRoute() != null){
			Route route = routeParcelable.getRoute();
			
			// The departure and arrival times are set directly from the route, so the route's
			// departure and arrival must be non-null.
			departureTime.setText(route.getDeparture().getTime());
			arrivalTime.setText(route.getArrival().getTime());
			// The new route's dates are compared. When the dates are hidden, they are still stored
			// in the text views.
			if(route.getDeparture().getDate().equalsIgnoreCase(route.getArrival().getDate())
					|| departureDate == null || route.getDeparture().getDate().isEmpty()
					|| arrivalDate == null || route.getArrival().getDate().isEmpty()){
				departureDate.setVisibility(View.GONE);
				departureDate.setText(route.getDeparture().getDate());
				arrivalDate.setVisibility(View.GONE);
				arrivalDate.setText(route.getArrival().getDate());
			}
			else{
				departureDate.setVisibility(View.VISIBLE);
				departureDate.setText(route.getDeparture().getDate());
				arrivalDate.setVisibility(View.VISIBLE);
				arrivalDate.setText(route.getArrival().getDate());
			}
			
			travelTime.setText(route.getTravelTime());
			
			// Only the first offering's price is shown. Its HTML label is rendered through
			// Html.fromHtml, and a null price leaves the previous text in place.
			if(route.getTransportationOfferings() != null){
				TransportationOffering offering = route.getTransportationOfferings().get(0);
				if(offering.getPrice() != null)
					travelCost.setText(Html.fromHtml(offering.getPrice().getPriceLabelHtml()));
			}
			// The old icons are cleared first, so repeated broadcasts do not stack icons. The
			// provider's returned layout then replaces the static reference.
			tranportationModes.removeAllViews();
			tranportationModes = TransportationModeProvider.getInstance(activity).getTransportationIconsPanel(tranportationModes, routeParcelable);
		}
    }
    
    /**
     * Sends the swipe as a broadcast with a fixed action string and a "swipeDirection" extra. Any
     * receiver registered for that action handles the page change.
     */
    private static void onSwipeButtonPressed(String direction){
		
		Intent swipeIntent = new Intent("com.zallavo.app.android.activity.routeResultListActivity.OnRouteResultHeaderSwiped");
		swipeIntent.putExtra("swipeDirection", direction);
		activity.sendBroadcast(swipeIntent);
    }
    
    /**
     * Parses the route JSON from a broadcast and fills both the list and the header. It relies on
     * the static views, list and activity having been set by the fragment's lifecycle methods.
     */
    public static class RouteResultListRecievedPriceBroadcastReceiver extends BroadcastReceiver {
		
		/**
		 * Kept statically so the next broadcast can unregister the listener that the previous one
		 * added.
		 */
		static OnGlobalLayoutListener placeHolderSizer;
		
		@Override
		public void onReceive(Context context, final Intent intent) {
			
			String receivedRouteResponseJson = intent.getStringExtra("routeResultsJson");
			String option = intent.getStringExtra("routeResultsOptionType");
			System.out.println("RouteResultListRecievedBroadcastReceiver in Fragment \"CHEAP\" with option type : " + option);
			
			// A null result, or a response with no routes, leaves the current list and header
			// untouched, because both arrays stay null and the block below is skipped.
			RouteResponse routeResponse = JsonHandler.fromJson(receivedRouteResponseJson, RouteResponse.class);
			
			RouteParcelable highlightedRoute = null;
			RouteParcelable[] alternativeRoutes = null;
			
			if(routeResponse != null && routeResponse.getRoutes() != null && routeResponse.getRoutes().size() > 0){
				
				// The array has one less slot than the routes, because index 0 becomes the header.
				// With 4 routes, route 0 is highlighted and routes 1 to 3 fill slots 0 to 2. With
				// a single route, the array is empty but not null, so the header is still filled.
				alternativeRoutes = new RouteParcelable[routeResponse.getRoutes().size() - 1];
						
				for (int i = 0; i < routeResponse.getRoutes().size(); i++) {
					if(i == 0){
						highlightedRoute = new RouteParcelable();
						highlightedRoute.setRoute(routeResponse.getRoutes().get(i));
					}
					else{
						RouteParcelable route = new RouteParcelable();
						route.setRoute(routeResponse.getRoutes().get(i));	
						alternativeRoutes[i-1] = route;
					}
				}
			}
			
			if(highlightedRoute != null && alternativeRoutes != null){
				
				// A new adapter is built for each broadcast, replacing the previous results.
				final RouteResultListAdapter adapter = new RouteResultListAdapter(activity, alternativeRoutes, searchTimestamp);
		    	listView.setAdapter(adapter);
		    	listView.setSelector(R.drawable.selector_route_item);
		    	listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						Intent routeDetailIntent = new Intent(activity, RouteResultDetailActivity.class);
						// The list counts the header as position 0, so one is subtracted. Tapping
						// the first alternative gives position 1, which maps to adapter item 0.
						RouteParcelable route = (RouteParcelable) adapter.getItem(position-1);
						routeDetailIntent.putExtra("route", route);
						// The current static ends are read at click time, so a swap made after
						// this list was built is reflected in the detail screen.
						routeDetailIntent.putExtra("origin", origin);
						routeDetailIntent.putExtra("destination", destination);
						
						activity.startActivity(routeDetailIntent);
						activity.overridePendingTransition(R.anim.slide_bottom_top, R.anim.slide_top_bottom);
						
						trackOnRouteClicked(route);
					}
				});
				
		    	// Only fills the header views. The click handler and the layout sizing are set up
		    	// after it.
		    	setHeaderItemContent(highlightedRoute, alternativeRoutes.length);
		    	
		    	routeResultListHeaderInnerContainer = (LinearLayout)routeResultOptionHeaderContainer.findViewById(R.id.routeResultListHeaderInnerContainer);
		    	final LinearLayout routeResultListHeaderContentContainer = (LinearLayout)routeResultOptionHeaderContainer.findViewById(R.id.routeResultListHeaderContentContainer);
		    	// A final copy lets the click handler below capture the highlighted route.
		    	final RouteParcelable route = highlightedRoute;
		    	routeResultListHeaderInnerContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						System.out.println("Inner Header pressed");
						ColorDrawable colorWhite = new ColorDrawable(activity.getResources().getColor(R.color.zallavoWhite));
				        ColorDrawable colorHighlight = new ColorDrawable(activity.getResources().getColor(R.color.zallavoOrange_transparent_30));
				        
				        TransitionDrawable forwardTransition = new TransitionDrawable(new ColorDrawable[]{colorWhite,colorHighlight});
				        
			            // The second setBackgroundDrawable replaces the first right away, so what
			            // stays visible is the 50 ms fade from the highlight back to white.
			            routeResultListHeaderContentContainer.setBackgroundDrawable(forwardTransition);             
			            forwardTransition.startTransition(100);
			            
			            TransitionDrawable resetTransition = new TransitionDrawable(new ColorDrawable[]{colorHighlight,colorWhite});   
			            routeResultListHeaderContentContainer.setBackgroundDrawable(resetTransition);
			            resetTransition.startTransition(50);
						
						// The header click opens the same detail screen as a list row, using the
						// highlighted route.
						Intent routeDetailIntent = new Intent(activity, RouteResultDetailActivity.class);
						routeDetailIntent.putExtra("route", route);
						routeDetailIntent.putExtra("origin", origin);
						routeDetailIntent.putExtra("destination", destination);
						
						activity.startActivity(routeDetailIntent);
						activity.overridePendingTransition(R.anim.slide_bottom_top, R.anim.slide_top_bottom);
						
						trackOnRouteClicked(route);
					}
				});
		    	
		    	// This listener stays registered, in place of the last broadcast's, and runs on every
		    	// global layout. Each time it resizes the placeholder to the sticky container's
		    	// measured size, so the list content starts below the quick return header.
		    	listView.getViewTreeObserver().removeGlobalOnLayoutListener(placeHolderSizer);
		    	listView.getViewTreeObserver().addOnGlobalLayoutListener(placeHolderSizer = new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						quickReturnHeight = quickReturnContainer.getMeasuredHeight();
						placeHolder.setLayoutParams(new LayoutParams(quickReturnContainer.getMeasuredWidth(), quickReturnHeight));
					}
				});
			}
		}
	}
    
    /**
     * Checks the origin first, then the destination, and shows a toast for the first end that
     * lacks a locatable with coordinates. Only when both pass does it start a
     * RouteSearchAsyncTask2 with the intent it built.
     */
    private static void startRouteSearch(LocatableParcelable origin, LocatableParcelable destination, long searchTimestamp, DepartArrival timestampType){
    	
    	// The intent targets RouteResultListActivity and carries the ends, the timestamp and its
    	// DEPART or ARRIVAL type for the search task.
    	Intent startRouteSearchIntent = new Intent(activity, RouteResultListActivity.class);
		
		if(origin != null && origin.getLocatable() != null
				&& origin.getLocatable().getLocation().getCoordinates() != null){
			
			startRouteSearchIntent.putExtra(RouteSearchActivity.ORIGIN_TAG, origin);
			
			if(destination != null && destination.getLocatable() != null
					&& destination.getLocatable().getLocation().getCoordinates() != null){
				
				startRouteSearchIntent.putExtra(RouteSearchActivity.DESTINATION_TAG, destination);
				startRouteSearchIntent.putExtra(RouteSearchActivity.TIMESTAMP_TAG, searchTimestamp);
                // timestampType must be non-null, because toString is called on it here.
                startRouteSearchIntent.putExtra("timestampType", timestampType.toString());
				new RouteSearchAsyncTask2(activity, startRouteSearchIntent).execute(new String());
			}
			else{
				Toast.makeText(activity, R.string.locatable_search_box_error_destination, Toast.LENGTH_LONG).show();
			}
		}
		else{
			Toast.makeText(activity, R.string.locatable_search_box_error_origin, Toast.LENGTH_LONG).show();
		}
    }
    
    /**
     * Records a detail screen view and a list item click for the given route. origin and
     * destination must both be non-null, because their names are read.
     */
    static void trackOnRouteClicked(RouteParcelable route){
    	
    	// Analytics
		AnalyticsTracker.getInstance(activity).trackAppView(AnalyticsTracker.SCREEN_NAME_ROUTE_DETAIL);
		
		HashMap<String, String> properties = new HashMap<String, String>();
		
		properties.put("option", RouteOrderCriteria.PRICE.toString());
		properties.put("origin", origin.getLocatable().getName());
		properties.put("destination", destination.getLocatable().getName());
		properties.put("routeId", String.valueOf(route.getRoute().getReference()));
		properties.put("departure", route.getRoute().getDeparture().getDate() + " - " + route.getRoute().getDeparture().getTime());
		properties.put("arrival", route.getRoute().getArrival().getDate() + " - " + route.getRoute().getArrival().getTime());
		properties.put("price", route.getRoute().getTravelCosts());
		// Joins the mode names with commas and no spaces. Modes named Bus and Train give
		// "Bus,Train". An empty list gives an empty string.
		StringBuffer transportationModes = new StringBuffer();
		for (int i = 0; i < route.getRoute().getTransportMode().size(); i++) {
			if(i == 0)
				transportationModes.append(route.getRoute().getTransportMode().get(i).getName());
			else{
				transportationModes.append(",");
				transportationModes.append(route.getRoute().getTransportMode().get(i).getName());
			}
		}
		properties.put("transportationModes", transportationModes.toString());
		
		SharedPreferencesManager.getInstance(activity).count("riccch");
		
		AnalyticsTracker.getInstance(activity).trackEvent(AnalyticsTracker.CATEGORY_ROUTE_LIST, AnalyticsTracker.ACTION_ROUTE_LIST_ITEM_CLICKED, null, 0, properties);
		
    }
    
    /**
     * Takes location search results from a broadcast and replaces one end with the first
     * suggestion. When the activity has both a timestamp and a timestamp type, it then searches
     * again.
     */
    public static class LocatableResultsReceivedBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			final String receivedLocatableSuggestionsJson = intent.getStringExtra("locatableJson");
			
			// valueOf throws IllegalArgumentException for a type string that is not a
			// LocatableSearchBoxType name.
			String locatableType = intent.getStringExtra("locatableType");
			LocatableSearchBoxType type = null;
			
			if(locatableType != null){
				type = LocatableSearchBoxType.valueOf(locatableType);
			}
			
				
			// A missing box type, a null or empty JSON payload, or a response with no locatables,
			// changes nothing.
			if (type != null && receivedLocatableSuggestionsJson != null && !receivedLocatableSuggestionsJson.isEmpty()) {
				
				LocatableResponse locatableResponse = JsonHandler.fromJson(receivedLocatableSuggestionsJson, LocatableResponse.class);
				if(locatableResponse != null && locatableResponse.getLocatables() != null && locatableResponse.getLocatables().size()>0){
					
					// Every suggestion is wrapped, but only element 0 is used. With suggestions A,
					// B and C for DESTINATION, the destination becomes A.
					LocatableParcelable[] locatableSuggestionsArray = new LocatableParcelable[locatableResponse.getLocatables().size()];
					
					for (int i = 0; i < locatableResponse.getLocatables().size(); i++)
					{
						Locatable locatable = locatableResponse.getLocatables().get(i);
						
						LocatableParcelable lp = new LocatableParcelable();
						lp.setLocatable(locatable);
						
						locatableSuggestionsArray[i] = lp;
					}
					
					if(locatableSuggestionsArray != null && locatableSuggestionsArray.length > 0){
						
						switch (type) {
							case ORIGIN:
								// Only this class's static field changes, unlike the swap button,
								// which also writes the other pages' fields.
								origin = locatableSuggestionsArray[0];
								// The text view is null-checked because this receiver can run
								// before onActivityCreated has assigned it.
								if(originText != null)
									originText.setText(origin.getLocatable().getName());
								break;
								
							case DESTINATION:
								destination = locatableSuggestionsArray[0];
								if(destinationText != null)
									destinationText.setText(destination.getLocatable().getName());
								break;
							
							default:
								break;
						}
					}
					else
						return;
					
					//start search
					if(activity != null && origin != null && destination != null && activity.getSearchTimestamp() > -1 && activity.getTimestampType() != null)
						startRouteSearch(origin, destination, activity.getSearchTimestamp(), activity.getTimestampType());
				}
			}			
		}
    }
    
    /**
     * Reads both location names; a missing location is tracked with an empty name.
     */
    private static void trackLocatableChangeClick(String locatableType, String clickSource) {
		// The event carries which end was tapped and whether the text or the icon was used, for
		// example "ORIGIN" and "icon".
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("option", RouteOrderCriteria.PRICE.toString());
		properties.put("origin", origin == null ? "" : origin.getLocatable().getName());
		properties.put("destination", destination == null ? "" : destination.getLocatable().getName());
		properties.put("locatableType", locatableType);
		properties.put("clickSource", clickSource);
		
		AnalyticsTracker.getInstance(activity).trackEvent(AnalyticsTracker.CATEGORY_ROUTE_LIST, AnalyticsTracker.ACTION_ROUTE_LIST_LOCATABLE_CHANGE_CLICK, null, 0, properties);
	}
    
}
