/*
 * Builds the route result list screen as a list fragment: onCreateView inflates the list layout
 * and a separate header, and colours it by the "option" argument, onActivityCreated loads fonts,
 * attaches that header and a legal footer to the list, shows the origin and destination from the
 * activity's intent and wires the swap and edit clicks, and setHeaderItemContent later fills the
 * header from one route. Views, fonts, endpoints and the hosting activity sit in static fields, so
 * every instance shares them and the latest call to set each one wins. onCreateView must run
 * before onActivityCreated and setHeaderItemContent, and the static helpers need activity, which
 * only onActivityCreated sets.
 */
package com.zallavo.app.android.activity.route.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavo.api.routing.Route;
import com.zallavo.api.routing.TransportationOffering;
import com.zallavo.app.android.AskFeedbackActivity;
import com.zallavo.app.android.R;
import com.zallavo.app.android.RouteSearchAsyncTask2;
import com.zallavo.app.android.activity.LocatableSearchActivity;
import com.zallavo.app.android.activity.RouteResultListActivity;
import com.zallavo.app.android.activity.RouteSearchActivity;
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
import com.zallavo.app.android.utils.SharedPreferencesManager;
import com.zallavo.app.android.utils.TransportationModeProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AbstractRouteFragment extends ListFragment{

	/**
	 * Per-instance, unlike the rest; set only when the "option" argument is non-empty, otherwise
	 * it stays null.
	 */
	protected RouteOption routeOption;
	protected static View placeHolder;

	protected static LinearLayout routeResultListHeaderInnerContainer;
	/**
	 * Inflated apart from the fragment's root view; every later header lookup, including in the
	 * static methods, goes through this shared reference.
	 */
	protected static LinearLayout routeResultOptionHeaderContainer;

	protected static Typeface fontSegoe;
	protected static Typeface fontSegoeUiLight;
	protected static Typeface fontSegoeUiSemiBold;
	protected static Typeface fontBentonSansBold;

	protected static LocatableParcelable origin;
	protected static LocatableParcelable destination;

	protected static TextView originText;
	protected static TextView destinationText;

	/**
	 * Taken from the arguments under TIMESTAMP_TAG, falling back to the current time when the
	 * arguments or the key are missing.
	 */
	protected static long searchTimestamp;

	protected static TextView travelTime;
	protected static TextView departureTime;
	protected static TextView arrivalTime;
	protected static TextView travelCost;
	/**
	 * Reassigned by setHeaderItemContent to the panel that TransportationModeProvider returns.
	 */
	protected static LinearLayout tranportationModes;

	/**
	 * Assigned in onActivityCreated; the static helpers below dereference it, so they need that
	 * call to have happened first.
	 */
	protected static RouteResultListActivity activity;

	/**
	 * Fragment arguments carry these by exact name in "option", since onCreateView converts them
	 * with valueOf.
	 */
	public enum RouteOption {
		FAST, CHEAP, CONVINIENT, ECOLOGICAL
	}
	
	//== FIELDS FOR QUICKRETURN HERE ==

	protected static View quickReturnContainer;
	protected static TranslateAnimation animation;
	protected static int quickReturnHeight;
	protected static int cachedVerticalScrollRange;
	protected static int scrollY;
	
	protected static final int STATE_ONSCREEN = 0;
	protected static final int STATE_OFFSCREEN = 1;
	protected static final int STATE_RETURNING = 2;
	
	protected static int minRawY = 0;
	protected static int state = STATE_ONSCREEN;

	protected static ZallavoQuickReturnListView listView; 
	
	//==END

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no arguments, option stays null and the header keeps its unstyled, no-option form.
		Bundle arguments = getArguments();
		String option = null;
		if(arguments != null) {
			option = getArguments().getString("option");
		}

		View rv = inflater.inflate(R.layout.fragment_route_result_list, null);

		quickReturnContainer = (LinearLayout) rv.findViewById(R.id.routeResultStickyHeaderContainer);
		// Not attached to rv; onActivityCreated later adds part of it to the list as a header
		// view.
		routeResultOptionHeaderContainer = (LinearLayout) inflater.inflate(R.layout.route_result_list_header,null);

		// add special like-ad view if necessary
		if (AppInfo.mustShowLikeAd()) {
			
			//properties for tracking the like-ad events
			Map<String, String> properties = new HashMap<String, String>();
			// Both ad listeners capture this map; with no option it reads "RouteResultList:null",
			// with option CHEAP "RouteResultList:CHEAP".
			properties.put("sourceActivity", "RouteResultList:"+option);

			final LinearLayout likeAdContainer = (LinearLayout) inflater.inflate(R.layout.layout_rate_ad, null);
			TextView likeZallavo = (TextView) likeAdContainer.findViewById(R.id.likeAdText);
			likeZallavo.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
			Button likeAdCloseButton = (Button) likeAdContainer.findViewById(R.id.likeAdCloseButton);
			likeAdCloseButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					likeAdContainer.setVisibility(View.GONE);
					// Closing records when it happened and bumps a counter with a separate read
					// and write.
					SharedPreferencesManager.getInstance(getActivity()).save("likeAdLastClosed", System.currentTimeMillis());
					long previewCloses = SharedPreferencesManager.getInstance(getActivity()).getLong("likeAdCloseCounter");
					SharedPreferencesManager.getInstance(getActivity()).save("likeAdCloseCounter", previewCloses + 1);
					
					
					//track close
					AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_FEEDBACK, AnalyticsTracker.ACTION_LIKE_AD_CLOSED, null, 0, properties);

				}
			});
			LinearLayout likeAdBox = (LinearLayout)likeAdContainer.findViewById(R.id.likeAdBox);
			likeAdBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent startRatingIntent = new Intent(getActivity(), AskFeedbackActivity.class);
					AbstractRouteFragment.this.startActivity(startRatingIntent);
					// Called right after startActivity so the slide animations apply to the
					// feedback screen's entry.
					getActivity().overridePendingTransition(R.anim.slide_bottom_top, R.anim.slide_top_bottom);
					SharedPreferencesManager.getInstance(getActivity()).save("likeAdLastClicked", System.currentTimeMillis());

					long previewClicks = SharedPreferencesManager.getInstance(getActivity()).getLong("likeAdClickedCounter");
					SharedPreferencesManager.getInstance(getActivity()).save("likeAdClickedCounter", previewClicks + 1);
					
					//track click
					AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_FEEDBACK, AnalyticsTracker.ACTION_LIKE_AD_CLICKED, null, 0, properties);
				}
			});
			// Appended after the header's existing children.
			routeResultOptionHeaderContainer.addView(likeAdContainer);
		}
		placeHolder = routeResultOptionHeaderContainer.findViewById(R.id.placeholder);
		
		// Missing key or missing arguments both yield the current time.
		searchTimestamp = arguments == null ? System.currentTimeMillis() : arguments.getLong(RouteSearchActivity.TIMESTAMP_TAG, System.currentTimeMillis());

		// An empty string is treated like no option at all.
		if(option != null && !option.isEmpty()) {
			// valueOf throws IllegalArgumentException for any name not in RouteOption.
			routeOption = RouteOption.valueOf(option);
			TextView optionTextView = (TextView) routeResultOptionHeaderContainer.findViewById(R.id.optionText);
			LinearLayout route_optionLabelContainer = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.route_optionLabelContainer);
			ImageButton swipeLeftButton = (ImageButton) routeResultOptionHeaderContainer.findViewById(R.id.swipeLeft);
			ImageButton swipeRightButton = (ImageButton) routeResultOptionHeaderContainer.findViewById(R.id.swipeRight);
			
			LinearLayout optionBorderLeft = (LinearLayout)routeResultOptionHeaderContainer.findViewById(R.id.optionBorderLeft);
			// getOptionColor maps the option to one colour used for all four borders, the label
			// text and (through the icon) the option's look.
			int optionColor = getOptionColor(routeOption);
			optionBorderLeft.setBackgroundColor(optionColor);
			((LinearLayout)routeResultOptionHeaderContainer.findViewById(R.id.optionBorderRight)).setBackgroundColor(optionColor);
			((LinearLayout)routeResultOptionHeaderContainer.findViewById(R.id.optionBorderTop)).setBackgroundColor(optionColor);
			((LinearLayout)routeResultOptionHeaderContainer.findViewById(R.id.optionBorderBottom)).setBackgroundColor(optionColor);
			
			// Nested choice: CHEAP, CONVINIENT and ECOLOGICAL get their own descriptions, and
			// anything else, here FAST, gets the fast one.
			optionTextView.setText(getResources().getString(routeOption == RouteOption.CHEAP ? R.string.route_result_top_item_description_cheap : routeOption == RouteOption.CONVINIENT ? R.string.route_result_top_item_description_convenient : routeOption == RouteOption.ECOLOGICAL ? R.string.route_result_top_item_description_eco : R.string.route_result_top_item_description_fast));
			// fontSegoeUiLight is null until some onActivityCreated has run, and onActivityCreated
			// later sets this view to fontSegoe anyway.
			optionTextView.setTypeface(fontSegoeUiLight);
			optionTextView.setTextColor(optionColor);
			
			ImageView optionIcon = (ImageView)route_optionLabelContainer.findViewById(R.id.optionIcon);
			// getOptionIcon has no branch for CONVINIENT, so that option receives a null drawable.
			optionIcon.setImageDrawable(getOptionIcon(routeOption));
			
			// The swipe buttons are made visible only when an option was given.
			swipeLeftButton.setVisibility(View.VISIBLE);
			swipeRightButton.setVisibility(View.VISIBLE);
		}
		
		return rv;
	}
	
	/**
	 * Returns the colour resource for the option, or 0 when the option is null or matches no
	 * branch.
	 */
	private int getOptionColor(RouteOption routeOption) {
		if(routeOption != null) { 
			if(routeOption == RouteOption.FAST) {
				return getResources().getColor(R.color.zallavoRed);
			} else if (routeOption == RouteOption.CHEAP) {
				return getResources().getColor(R.color.zallavoBlue);
			} else if (routeOption == RouteOption.ECOLOGICAL) {
				return getResources().getColor(R.color.zallavoGreen); 
			} else if (routeOption == RouteOption.CONVINIENT) {
				return getResources().getColor(R.color.zallavoYellow); 
			}
		}
		return 0;
	}
	/**
	 * Returns null for a null option and for any option without a branch.
	 */
	private Drawable getOptionIcon(RouteOption routeOption) {
		if(routeOption != null) { 
			if(routeOption == RouteOption.FAST) {
				return getResources().getDrawable(R.drawable.icon_option_fast_red);
			} else if (routeOption == RouteOption.CHEAP) {
				return getResources().getDrawable(R.drawable.icon_option_cheap_blue);
			} else if (routeOption == RouteOption.ECOLOGICAL) {
				return getResources().getDrawable(R.drawable.icon_option_eco_green); 
			}
		}
		return null;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException if the hosting activity is not a RouteResultListActivity.
		activity = (RouteResultListActivity)getActivity();

		// Fonts are loaded here, after onCreateView, so they are only available to views styled
		// from this point on.
		fontBentonSansBold = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.BENTON_SANS_BOLD);
		fontSegoe = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR);
		fontSegoeUiSemiBold = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_SEMI_BOLD);
		fontSegoeUiLight = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_LIGHT);
		// Overrides the typeface onCreateView gave the option label.
		TextView optionText = (TextView) routeResultOptionHeaderContainer.findViewById(R.id.optionText);
		optionText.setTypeface(fontSegoe);

		listView = (ZallavoQuickReturnListView) getListView();
		// Adds the header only while the list has none, so the list keeps at most one copy; it is
		// added as non-selectable with no data.
		if(listView.getHeaderViewsCount() == 0 ) {			

			LinearLayout routeResultListHeaderOuterContainer = (LinearLayout)routeResultOptionHeaderContainer.findViewById(R.id.routeResultListHeaderOuterContainer);
			listView.addHeaderView(routeResultListHeaderOuterContainer,null,false);			
		}

		LinearLayout routeDetailFooterContainer = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.route_list_footer, null);
		TextView route_legal_info_text = (TextView) routeDetailFooterContainer.findViewById(R.id.route_legal_info_text);
		route_legal_info_text.setTypeface(fontSegoe);
		// The current year from Calendar is substituted into the guarantee string's format
		// argument.
		route_legal_info_text.setText(String.format(getActivity().getResources().getString(R.string.route_result_bottom_guarantee), Calendar.getInstance().get(Calendar.YEAR)));
		// The footer is added on each call, without the header's count check.
		listView.addFooterView(routeDetailFooterContainer, null, false);
        
		
        // Read from the activity's intent into the shared static fields, so every fragment sees
        // the same endpoints.
        origin = getActivity().getIntent().getParcelableExtra("origin");
	    destination = getActivity().getIntent().getParcelableExtra("destination");
	    
	    // These views belong to the activity's layout, not the fragment's root or header.
	    final LinearLayout routeResultListHeaderBox = (LinearLayout)getActivity().findViewById(R.id.routeResultListHeaderBox);
	    ImageButton switchLocatablesButton = (ImageButton)getActivity().findViewById(R.id.switchLocatablesButton);
        originText = (TextView) getActivity().findViewById(R.id.originText);
        originText.setTypeface(fontSegoe);
        
        // The name is shown only when the whole chain is present; otherwise the view keeps its
        // layout text.
        if (origin != null && origin.getLocatable() != null && origin.getLocatable().getName() != null) {
            originText.setText(origin.getLocatable().getName());
        }  
        
        destinationText = (TextView) getActivity().findViewById(R.id.destinationText);
        destinationText.setTypeface(fontSegoe);
        if(destination != null && destination.getLocatable()!=null && destination.getLocatable().getName() != null)
            destinationText.setText(destination.getLocatable().getName());
		
        switchLocatablesButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// With an end missing, nothing is swapped and the search's checks show its toast.
				if(origin == null || destination == null) {
					startRouteSearch(origin, destination, System.currentTimeMillis(), RouteSearchActivity.DepartArrival.DEPART);
					return;
				}
				// A 200 ms flip of the header box gives visual feedback for the swap; the same
				// view is passed as both flip sides.
				FlipAnimation animation = new FlipAnimation(v, v);
				animation.setDuration(200);
				animation.initialize(60, 60, 60, 60);
				routeResultListHeaderBox.startAnimation(animation);
				
				// Swaps the shared static endpoints, so the edit listeners below read the swapped
				// values on their next click.
				LocatableParcelable temp = origin;
				origin = destination;
				destination = temp;
				// The same swapped values are also assigned through the CheapestRoutesFragment and
				// ComfortableRoutesFragment names.
				CheapestRoutesFragment.origin = ComfortableRoutesFragment.origin = origin;
				CheapestRoutesFragment.destination = ComfortableRoutesFragment.destination = destination;
				
				originText.setText(origin.getLocatable().getName());
		        destinationText.setText(destination.getLocatable().getName());
		        
		        // Local copy shadows the static field and feeds only the tracked timestamp; the
		        // search call takes its own currentTimeMillis, so the two can differ slightly.
		        long searchTimestamp = System.currentTimeMillis();
		        // startRouteSearch may show a toast and start nothing if an endpoint lacks
		        // coordinates, but the swap above has already happened.
		        startRouteSearch(origin, destination, System.currentTimeMillis(), RouteSearchActivity.DepartArrival.DEPART);
		        
		        //track the swap
		        Map<String, String> properties = new HashMap<String, String>();
				// Tracks the enum name "DURATION", not its option string "duration".
				properties.put("option", RouteOrderCriteria.DURATION.toString());
		        properties.put("origin", origin.getLocatable().getName());
		        properties.put("destination", destination.getLocatable().getName());
		        properties.put("timestamp", new SimpleDateFormat("dd.MM.yyyy - hh:mm", Locale.getDefault()).format(new Date(searchTimestamp)));
		        properties.put("departArrive", RouteSearchActivity.DepartArrival.DEPART.toString());

				AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_ROUTE_LIST, AnalyticsTracker.ACTION_ROUTE_LIST_DIRECTION_SWAPED, null, 0, properties);
					
			}
		});
       
        // The four edit listeners open the locatable search for one end, passing the end's current
        // static value, which may be null; text and icon clicks differ only in the clickSource
        // tracked.
        originText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent locatableSearchIntent = new Intent(view.getContext(), LocatableSearchActivity.class);
				locatableSearchIntent.putExtra("locatableType", LocatableSearchBoxType.ORIGIN.toString());
				locatableSearchIntent.putExtra("locatableParcelable", origin);
				startActivity(locatableSearchIntent);
    			
    			trackLocatableChangeClick(LocatableSearchBoxType.ORIGIN.toString(), "text");
			}
		});
		
		destinationText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent locatableSearchIntent = new Intent(view.getContext(), LocatableSearchActivity.class);
				locatableSearchIntent.putExtra("locatableType", LocatableSearchBoxType.DESTINATION.toString());
		    	locatableSearchIntent.putExtra("locatableParcelable", destination);
				startActivity(locatableSearchIntent);

    			trackLocatableChangeClick(LocatableSearchBoxType.DESTINATION.toString(), "text");
			}
		});
		
		ImageButton routeResultListOriginButton = (ImageButton)getActivity().findViewById(R.id.routeResultListOriginButton);		
		routeResultListOriginButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				Intent locatableSearchIntent = new Intent(view.getContext(), LocatableSearchActivity.class);
				locatableSearchIntent.putExtra("locatableType", LocatableSearchBoxType.ORIGIN.toString());
				locatableSearchIntent.putExtra("locatableParcelable", origin);
				startActivity(locatableSearchIntent);

    			trackLocatableChangeClick(LocatableSearchBoxType.ORIGIN.toString(), "icon");
			}
		});		
        
		
		ImageButton routeResultListDestinationButton = (ImageButton)getActivity().findViewById(R.id.routeResultListDestinationButton);
		routeResultListDestinationButton.setOnClickListener(new View.OnClickListener() {
			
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
	 * Static, so it relies on the header from onCreateView and the fonts and activity from
	 * onActivityCreated; its locals share names with the static fields but do not assign them.
	 */
	protected static void setHeaderItemContent(RouteParcelable routeParcelable, int numberOfAlternatives) {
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
		// Listeners are set again on every call, replacing the previous ones.
		swipeLeftButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onSwipeButtonPressed("left");
			}
		});
		
		ImageButton swipeRightButton = (ImageButton) routeResultOptionHeaderContainer.findViewById(R.id.swipeRight);
		swipeRightButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				onSwipeButtonPressed("right");
			}
		});		

		tranportationModes = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.routeDetailModeOfTransportContainer);

		// With no parcel or route, only the fonts and listeners change and the header's texts stay
		// as they were.
		if(routeParcelable!=null && routeParcelable.getRoute() != null)
		{
			Route route = routeParcelable.getRoute();
			departureTime.setText(route.getDeparture().getTime());
			arrivalTime.setText(route.getArrival().getTime());
			

			// Dates are shown only when both are non-empty and differ ignoring case, as for a trip
			// that ends on a later day; otherwise both are hidden.
			if(route.getDeparture().getDate().equalsIgnoreCase(route.getArrival().getDate()) || departureDate == null || route.getDeparture().getDate().isEmpty() || arrivalDate == null || route.getArrival().getDate().isEmpty()) {
				departureDate.setVisibility(View.GONE);
				// Text is still set while hidden, so the views always hold the current route's
				// dates.
				departureDate.setText(route.getDeparture().getDate());
				arrivalDate.setVisibility(View.GONE);
				arrivalDate.setText(route.getArrival().getDate());
			} else {
				departureDate.setVisibility(View.VISIBLE);
				departureDate.setText(route.getDeparture().getDate());
				arrivalDate.setVisibility(View.VISIBLE);
				arrivalDate.setText(route.getArrival().getDate());
			}

			travelTime.setText(route.getTravelTime());

            // Only the first offering's price is shown, rendered from its HTML label; with no
            // price the cost view keeps its previous text.
            if(route.getTransportationOfferings()!=null) {
                TransportationOffering offering = route.getTransportationOfferings().get(0);
                if (offering.getPrice() != null) {
                        String priceLabel = offering.getPrice().getPriceLabelHtml();
                        travelCost.setText(Html.fromHtml(priceLabel));
                }
            }


			// Old icons are removed before the provider fills the panel, and the returned layout
			// replaces the field.
			tranportationModes.removeAllViews();
			tranportationModes = TransportationModeProvider.getInstance(activity).getTransportationIconsPanel(tranportationModes, routeParcelable);
		}
	}

	/**
	 * Sends a broadcast with the action string and "left" or "right" in swipeDirection for any
	 * receiver of that action.
	 */
	private static void onSwipeButtonPressed(String direction) {
		Intent swipeIntent = new Intent("com.zallavo.app.android.activity.routeResultListActivity.OnRouteResultHeaderSwiped");
		swipeIntent.putExtra("swipeDirection", direction);
		activity.sendBroadcast(swipeIntent);
	}
	
	/**
	 * Validates the origin before the destination, so with both missing only the origin toast
	 * appears; on success the intent is handed to RouteSearchAsyncTask2, which is started with one
	 * empty string.
	 */
	protected static void startRouteSearch(LocatableParcelable origin, LocatableParcelable destination, long searchTimestamp, RouteSearchActivity.DepartArrival timestampType) {
		Intent startRouteSearchIntent = new Intent(activity, RouteResultListActivity.class);
		
		if(origin == null || origin.getLocatable() == null || origin.getLocatable().getLocation().getCoordinates() == null) {
			Toast.makeText(activity, R.string.locatable_search_box_error_origin, Toast.LENGTH_LONG).show();
    		return;
    	}
		startRouteSearchIntent.putExtra(RouteSearchActivity.ORIGIN_TAG, origin);

		if(destination == null || destination.getLocatable() == null || destination.getLocatable().getLocation().getCoordinates() == null) {
			Toast.makeText(activity, R.string.locatable_search_box_error_destination, Toast.LENGTH_LONG).show();
    		return;
    	}
		startRouteSearchIntent.putExtra(RouteSearchActivity.DESTINATION_TAG, destination);
		startRouteSearchIntent.putExtra(RouteSearchActivity.TIMESTAMP_TAG, searchTimestamp);
		// The type travels as its enum name, for example "DEPART".
		startRouteSearchIntent.putExtra(RouteSearchActivity.TIMESTAMP_TYPE_TAG, timestampType.toString());

		new RouteSearchAsyncTask2(activity,startRouteSearchIntent).execute(new String[]{new String()});
	}

	/**
	 * Reads both endpoint names; a missing endpoint is tracked with an empty name. The option is
	 * always tracked as DURATION.
	 */
	private static void trackLocatableChangeClick(String locatableType, String clickSource) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("option", RouteOrderCriteria.DURATION.toString());
        properties.put("origin", origin == null ? "" : origin.getLocatable().getName());
        properties.put("destination", destination == null ? "" : destination.getLocatable().getName());
        // Callers pass ORIGIN or DESTINATION as the type and "text" or "icon" as the source.
        properties.put("locatableType", locatableType);
        properties.put("clickSource", clickSource);
        
		AnalyticsTracker.getInstance(activity).trackEvent(AnalyticsTracker.CATEGORY_ROUTE_LIST, AnalyticsTracker.ACTION_ROUTE_LIST_LOCATABLE_CHANGE_CLICK, null, 0, properties);
	}
}
