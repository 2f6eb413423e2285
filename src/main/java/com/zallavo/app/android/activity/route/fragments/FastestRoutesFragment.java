/*
 * Fills the duration-ordered route tab from two broadcasts.
 * LocatableResultsReceivedBroadcastReceiver turns location-suggestion JSON into the origin or
 * destination, shows its name, and starts a route search once both ends and a search time are
 * known. RouteResultListRecievedDurationBroadcastReceiver turns route JSON into a highlighted
 * header route plus a list of alternatives. It wires header and row clicks to open
 * RouteResultDetailActivity and to log analytics through trackOnRouteClicked. The static nested
 * receivers can only reach static members, so origin, destination, activity, the views and
 * searchTimestamp are static state shared with the base fragment.
 */
package com.zallavo.app.android.activity.route.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zallavo.api.locatable.Locatable;
import com.zallavo.api.locatable.LocatableResponse;
import com.zallavo.api.routing.RouteResponse;
import com.zallavo.app.android.R;
import com.zallavo.app.android.activity.RouteResultDetailActivity;
import com.zallavo.app.android.activity.locatable.LocatableSearchBoxType;
import com.zallavo.app.android.activity.route.RouteOrderCriteria;
import com.zallavo.app.android.model.locatable.LocatableParcelable;
import com.zallavo.app.android.model.route.RouteParcelable;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.JsonHandler;
import com.zallavo.app.android.utils.SharedPreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class FastestRoutesFragment extends AbstractRouteFragment {
		
	/**
	 * Adds nothing to the base class behaviour; it only passes the saved state up.
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Logs a detail-screen view and then a route-list click event for the given route. It reads
	 * the names of the static origin and destination, so both must already be set when a route is
	 * clicked.
	 */
	static void trackOnRouteClicked(final RouteParcelable route) {
		//App Details view
		AnalyticsTracker.getInstance(activity).trackAppView(AnalyticsTracker.SCREEN_NAME_ROUTE_DETAIL);
		//Event
		Map<String, String> properties = new HashMap<String, String>();
		// Tags the event with the DURATION criterion, which tells this tab's clicks apart from
		// those of the other orderings.
		properties.put("option", RouteOrderCriteria.DURATION.toString());
		properties.put("origin", origin.getLocatable().getName());
		properties.put("destination", destination.getLocatable().getName() );
		properties.put("routeId", String.valueOf(route.getRoute().getReference()));
		// Departure and arrival are sent as "date - time" strings built from the route's own date
		// and time parts.
		properties.put("departure", route.getRoute().getDeparture().getDate() +" - "+ route.getRoute().getDeparture().getTime());
		properties.put("arrival", route.getRoute().getArrival().getDate() +" - "+ route.getRoute().getArrival().getTime());
		properties.put("price", route.getRoute().getTravelCosts());
		
		// Joins the transport mode names with commas and no spaces, e.g. modes Bus, Train give
		// "Bus,Train"; a route without modes gives an empty string.
		final StringBuffer transportationModes = new StringBuffer();
		for (int i = 0; i < route.getRoute().getTransportMode().size(); i++) {
			if (i == 0) {
				transportationModes.append(route.getRoute().getTransportMode().get(i).getName());
				
			}
			else {
				transportationModes.append(",");
				transportationModes.append(route.getRoute().getTransportMode().get(i).getName());
			}
		}
		
		properties.put("transportationModes", transportationModes.toString());
		
		//count route inspection in android
		SharedPreferencesManager.getInstance(activity).count("riccfa");
		
		// The event carries no label and a value of 0L; all route details travel in the properties
		// map.
		AnalyticsTracker.getInstance(activity)
		.trackEvent(AnalyticsTracker.CATEGORY_ROUTE_LIST, AnalyticsTracker.ACTION_ROUTE_LIST_ITEM_CLICKED,null, 0L, properties);
	}

	/**
	 * Receives suggestions for one search box, given by the "locatableType" extra, and keeps only
	 * the first suggestion as that box's location.
	 */
	public static class LocatableResultsReceivedBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String receivedLocatableSuggestionsJson = intent.getStringExtra("locatableJson");
			
			final String locatableSearchBoxTypeName = intent.getStringExtra("locatableType");
			
			LocatableSearchBoxType locatableSearchBoxType = null;
			if (locatableSearchBoxTypeName != null) {
				// Enum valueOf throws IllegalArgumentException if the extra is not the name of a
				// LocatableSearchBoxType constant.
				locatableSearchBoxType = LocatableSearchBoxType.valueOf(locatableSearchBoxTypeName);
			}
			
			// Without suggestions or a box type nothing changes and no search starts.
			if (receivedLocatableSuggestionsJson == null || receivedLocatableSuggestionsJson.isEmpty() || locatableSearchBoxType == null) {
				return;
			}
			
			final LocatableResponse locatableResponse = JsonHandler.fromJson(receivedLocatableSuggestionsJson, LocatableResponse.class);
			
			if (locatableResponse != null && locatableResponse.getLocatables() != null && locatableResponse.getLocatables().size() > 0) {
				// Wraps each Locatable in its own parcelable and keeps the response order, so
				// index 0 is the first suggestion.
				LocatableParcelable[] locatableSuggestionsArray = LocatableParcelable.CREATOR.newArray(locatableResponse.getLocatables().size());
				for (int i = 0; i < locatableResponse.getLocatables().size(); i++) {
					final Locatable locatable = locatableResponse.getLocatables().get(i);
					final LocatableParcelable lp = new LocatableParcelable();
					lp.setLocatable(locatable);
					
					locatableSuggestionsArray[i] = lp;
				}
				
				if (locatableSuggestionsArray == null || locatableSuggestionsArray.length <= 0) {
					return;
				}
				
				// Only ORIGIN and DESTINATION change state; any other type leaves both ends as
				// they were, though the search check below still runs.
				switch (locatableSearchBoxType) {
					case ORIGIN:
						origin = locatableSuggestionsArray[0];
						
						if (originText != null) {
							originText.setText(origin.getLocatable().getName());
						}
					break;
					
					case DESTINATION:
						destination = locatableSuggestionsArray[0];
						
						if (destinationText != null) {
							destinationText.setText(destination.getLocatable().getName());
						}
					break;
					
					default:
					break;
				}
				
				// A search starts only when both ends are set, the search timestamp is not
				// negative and a timestamp type exists. So whichever end arrives second triggers
				// it.
				if (activity != null && origin != null && destination != null && activity.getSearchTimestamp() > -1 && activity.getTimestampType() != null) {
					startRouteSearch(origin, destination, activity.getSearchTimestamp(), activity.getTimestampType());
				}
			}
		}
	}
	
	public static class RouteResultListRecievedDurationBroadcastReceiver extends BroadcastReceiver {
	
		/**
		 * Kept on the receiver so the row click listener reads the adapter from the latest
		 * broadcast at click time.
		 */
		RouteResultListAdapter adapter;
		/**
		 * Static, so a later broadcast can remove the listener that an earlier one added, even
		 * from another receiver instance.
		 */
		static ViewTreeObserver.OnGlobalLayoutListener placeHolderSizer;
		
		@Override
		public void onReceive(Context context, final Intent intent) {
			final String receivedRouteResponseJson = intent.getStringExtra("routeResultsJson");
			final String option = intent.getStringExtra("routeResultsOptionType");
			// The option type is only logged; this receiver handles the result the same way
			// whatever it is.
			System.out.println("RouteResultListRecievedBroadcastReceiver in Fragment \"FAST\" with option type : "+option);
			
			final RouteResponse routeResponse = JsonHandler.fromJson(receivedRouteResponseJson, RouteResponse.class);
			
			RouteParcelable highlightedRoute = null;
			RouteParcelable[] alternativeRoutes = null;
			// Example: 4 routes give routes[0] as the highlighted route and an alternatives array
			// of length 3 holding routes 1 to 3 at indices 0 to 2.
			if (routeResponse != null && routeResponse.getRoutes() != null && routeResponse.getRoutes().size() > 0) {
				// the first route (position 0) is the highlighted route
				alternativeRoutes = RouteParcelable.CREATOR.newArray(routeResponse.getRoutes().size() - 1);
				
				for (int i = 0; i < routeResponse.getRoutes().size(); i++) {
					if (i == 0) {
						highlightedRoute = new RouteParcelable();
						highlightedRoute.setRoute(routeResponse.getRoutes().get(i));
					}
					else {
						final RouteParcelable route = new RouteParcelable();
						route.setRoute(routeResponse.getRoutes().get(i));
						alternativeRoutes[i - 1] = route;
					}
				}
				
			}
			
			// With no routes nothing is shown. A single route still passes, because its
			// alternatives array has length 0 but is not null.
			if ( !(highlightedRoute != null && alternativeRoutes != null && activity != null && searchTimestamp > -1)) {
				return;
			}
			this.adapter = new RouteResultListAdapter(activity, alternativeRoutes, searchTimestamp);
			listView.setAdapter(adapter);
			
			listView.setSelector(R.drawable.selector_route_item);
			 // Opens the details of the clicked row and logs the click; row position 3 opens
			 // adapter item 2.
			 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    		@Override
		    		public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
		    			final Intent routeDetailIntent = new Intent(activity, RouteResultDetailActivity.class);
		    			// list position is shifted by one
		    			routeDetailIntent.putExtra("route", (Parcelable) adapter.getItem(position-1));
		    			
		    			System.out.println("Clicked Postion"+position);
		    			
		    			routeDetailIntent.putExtra("origin", origin);
		    			routeDetailIntent.putExtra("destination", destination);
		    			activity.startActivity(routeDetailIntent);
		    			activity.overridePendingTransition(R.anim.slide_bottom_top, R.anim.slide_top_bottom);
		    			trackOnRouteClicked((RouteParcelable)adapter.getItem(position-1));
		    		}
		    	});
			// The header gets the highlighted route and the number of alternatives shown below it.
			setHeaderItemContent(highlightedRoute, alternativeRoutes.length);
			
			// add click event for the route result
			routeResultListHeaderInnerContainer = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.routeResultListHeaderInnerContainer);
			final LinearLayout routeResultListHeaderContentContainer = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.routeResultListHeaderContentContainer);
			// A final copy lets the anonymous click listener capture the highlighted route.
			final RouteParcelable route = highlightedRoute;
			
			routeResultListHeaderInnerContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					System.out.println("Inner Header pressed");
					
					// Colours are read from resources on each click, so the header fades from
					// white to a transparent orange and back.
					final ColorDrawable colorWhite = new ColorDrawable(activity.getResources().getColor(R.color.zallavoWhite));
					final ColorDrawable colorHighlight = new ColorDrawable(activity.getResources().getColor(R.color.zallavoOrange_transparent_30));
					final TransitionDrawable forwardTransition = new TransitionDrawable(new ColorDrawable[] { colorWhite, colorHighlight });
					
					routeResultListHeaderContentContainer.setBackgroundDrawable(forwardTransition);
					forwardTransition.startTransition(100);
					
					final TransitionDrawable resetTransition = new TransitionDrawable(new ColorDrawable[] { colorHighlight, colorWhite });
					routeResultListHeaderContentContainer.setBackgroundDrawable(resetTransition);
					resetTransition.startTransition(50);
					
					// startActivity
					final Intent routeDetailIntent = new Intent(activity, RouteResultDetailActivity.class);
					// A header click opens the highlighted route, which is logged as position 0.
					routeDetailIntent.putExtra("route", route);
					
					System.out.println("Clicked Postion"+0);
					routeDetailIntent.putExtra("origin", origin);
					routeDetailIntent.putExtra("destination", destination);
					
					activity.startActivity(routeDetailIntent);
					//set TRANSITION
					activity.overridePendingTransition(R.anim.slide_bottom_top, R.anim.slide_top_bottom);
					
					trackOnRouteClicked(route);
				}
			});
			
			// Keeps the placeholder the same size as the quick-return container whenever the list
			// lays out. The last broadcast's listener is replaced, so they do not pile up.
			listView.getViewTreeObserver().removeGlobalOnLayoutListener(placeHolderSizer);
			// The assignment inside the call stores the new listener, so the next broadcast can
			// remove it.
			listView.getViewTreeObserver().addOnGlobalLayoutListener(placeHolderSizer = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// quickReturnHeight is refreshed on every layout, so it follows the
					// container's current measured size.
					quickReturnHeight = quickReturnContainer.getMeasuredHeight();
					placeHolder.setLayoutParams(new LinearLayout.LayoutParams(quickReturnContainer.getMeasuredWidth(), quickReturnHeight));
				}
			});
			
		}
	}

}
