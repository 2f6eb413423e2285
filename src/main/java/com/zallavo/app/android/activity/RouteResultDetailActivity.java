/*
 * Shows one route picked from a results list. onCreate reads the route, origin and destination
 * from the launching Intent, fills a summary header and a footer around a list of route segments,
 * and adds a map fragment that gets the route geometry. The action button gets one of three
 * intents, chosen from the first transportation offering: a phone call for a lone taxi segment
 * from the "google" provider, a navigation link to the destination for other "google" routes, or
 * an in-app web viewer for the ordering reference. An arc menu toggles full-screen map, traffic
 * and satellite view, and onStart and onStop bracket an analytics session.
 */
package com.zallavo.app.android.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavo.api.routing.Route;
import com.zallavo.api.routing.RouteSegment;
import com.zallavo.api.routing.TransportationOffering;
import com.zallavo.app.android.AskFeedbackActivity;
import com.zallavo.app.android.R;
import com.zallavo.app.android.activity.route.fragments.RouteDetailListAdapter;
import com.zallavo.app.android.activity.route.fragments.RouteDetailMapFragment;
import com.zallavo.app.android.model.locatable.LocatableParcelable;
import com.zallavo.app.android.model.route.RouteParcelable;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.SharedPreferencesManager;
import com.capricorn.ArcMenu;
import com.google.android.gms.maps.GoogleMap;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RouteResultDetailActivity extends FragmentActivity {
	private Typeface fontSegoe;
	private Typeface fontSegoeSemibold;
	private Typeface fontBentonSans;
	private LinearLayout backToResultsContainer;
	private LinearLayout routeDetailFooterContainer;
	private LinearLayout routeSummaryContainer;
	private ListView routeDetailListView;
	private RouteDetailMapFragment mapFragment;
	/**
	 * Set only when the "route" extra is a RouteParcelable. The later map setup checks it, so the
	 * screen still builds without a route, with no header data and no map arguments.
	 */
	private RouteParcelable routeParcelable;
	/**
	 * Static, so origin and destination are shared by every instance of this activity and hold the
	 * values from whichever instance last ran onCreate.
	 */
	private static LocatableParcelable origin;
	private static LocatableParcelable destination;
	private RelativeLayout routeDetailOuterContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_result_detail);
		// The resource flag lets some device configurations lock this screen to portrait while
		// others allow rotation.
		if (getResources().getBoolean(R.bool.portrait_only)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// The three typefaces are loaded once here and reused for the header and footer texts
		// below.
		fontSegoe = FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR);
		fontSegoeSemibold = FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_SEMI_BOLD);
		fontBentonSans = FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.BENTON_SANS_BOLD);
		
		
		
		origin = getIntent().getParcelableExtra("origin");
		destination = getIntent().getParcelableExtra("destination");
		
		routeDetailOuterContainer = (RelativeLayout) findViewById(R.id.routeDetailOuterContainer);
		
		// The header and footer are inflated without a parent because they are handed to the
		// ListView later through addHeaderView and addFooterView.
		routeSummaryContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.route_detail_list_header, null);
		
		routeDetailFooterContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.route_list_footer, null);
		
		// The rating banner is optional. When shown, it goes at index 0 of the footer, above the
		// legal text.
		if (AppInfo.mustShowLikeAd()){
			// These properties belong only to the banner block. Both banner listeners capture them
			// and send them with their events.
			Map<String,String> properties = new HashMap<String,String>();
			properties.put("sourceActivity", "RouteDetailActivity");
			
			final LinearLayout likeAdContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_rate_ad, null);
			TextView likeZallavo = (TextView)likeAdContainer.findViewById(R.id.likeAdText);
			likeZallavo.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
			
			
			Button likeAdCloseButton = (Button)likeAdContainer.findViewById(R.id.likeAdCloseButton);
			likeAdCloseButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Closing hides the banner only for this screen. It also stores the close time
					// and increments likeAdCloseCounter, e.g. from 2 to 3, so other code can read
					// how often and when it was dismissed.
					likeAdContainer.setVisibility(View.GONE);
					
					SharedPreferencesManager.getInstance(getApplicationContext()).save("likeAdLastClosed", System.currentTimeMillis());
					
					
					long previewCloses = SharedPreferencesManager.getInstance(getApplicationContext()).getLong("likeAdCloseCounter");
					SharedPreferencesManager.getInstance(getApplicationContext()).save("likeAdCloseCounter", previewCloses+1);
					
					AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
							AnalyticsTracker.CATEGORY_FEEDBACK, 
							AnalyticsTracker.ACTION_LIKE_AD_CLOSED, 
							null, 
							0, 
							properties);
					
				}
			});
			
			
			LinearLayout likeAdBox = (LinearLayout)likeAdContainer.findViewById(R.id.likeAdBox);
			likeAdBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the banner box opens the feedback screen with the slide animation
					// and records the click time and an incremented likeAdClickedCounter, the same
					// way as the close handler.
					Intent startRatingIntent = new Intent(getApplicationContext(),
							AskFeedbackActivity.class);
					startActivity(startRatingIntent);
				 	overridePendingTransition(R.anim.slide_bottom_top, R.anim.slide_top_bottom);
				 	
					SharedPreferencesManager.getInstance(getApplicationContext()).save("likeAdLastClicked", System.currentTimeMillis());
					
					long previewClicks = SharedPreferencesManager.getInstance(getApplicationContext()).getLong("likeAdClickedCounter");
					SharedPreferencesManager.getInstance(getApplicationContext()).save("likeAdClickedCounter", previewClicks+1);
					
					AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
							AnalyticsTracker.CATEGORY_FEEDBACK, 
							AnalyticsTracker.ACTION_LIKE_AD_CLICKED, 
							null, 
							0, 
							properties);
					
				}
			});
			
			// Replacing the box's layout params sets a full-width, wrap-height layout with a 24
			// pixel top margin, in raw pixels rather than dp.
			LinearLayout.LayoutParams layoutParams =
			    new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 24, 0, 0);
			likeAdBox.setLayoutParams(layoutParams);
			
			routeDetailFooterContainer.addView(likeAdContainer,0);
			
		}
		
		// Set the guarantee
		TextView route_legal_info_text = (TextView) routeDetailFooterContainer
				.findViewById(R.id.route_legal_info_text);
		route_legal_info_text.setTypeface(fontSegoe);
		// The guarantee string is a format string, and the current calendar year is placed into it
		// at creation time.
		route_legal_info_text.setText(String.format(getResources().getString(
				R.string.route_result_bottom_guarantee), Calendar
				.getInstance().get(Calendar.YEAR)));
		
		
		Parcelable parcelable = getIntent().getParcelableExtra("route");
		
		// Check to see if the parcelable is actually a RouteParcelable object
		if (parcelable instanceof RouteParcelable) {
		        routeParcelable = (RouteParcelable) parcelable;
		        
		        if (routeParcelable != null){
					// Set font and content of start and end time
					TextView routeDetailDepartureTime = (TextView) routeSummaryContainer
							.findViewById(R.id.routeDetailDepartureTime);
					// Times come straight from the route's departure and arrival objects as
					// display strings, with no formatting here.
					routeDetailDepartureTime.setText(routeParcelable.getRoute().getDeparture()
					.getTime());
					routeDetailDepartureTime.setTypeface(fontSegoeSemibold);
					TextView routeDetailArrivalTime = (TextView) routeSummaryContainer
							.findViewById(R.id.routeDetailArrivalTime);
					routeDetailArrivalTime.setText(routeParcelable.getRoute().getArrival().getTime());
					routeDetailArrivalTime.setTypeface(fontSegoeSemibold);
					
					TextView routeDetailTravelTime = (TextView) routeSummaryContainer.findViewById(R.id.routeDetailTravelTime);
					routeDetailTravelTime.setText(routeParcelable.getRoute().getTravelTime());
					routeDetailTravelTime.setTypeface(fontSegoe);
					
					
					TextView routeDetailTravelPriceTypeClass = (TextView) routeSummaryContainer.findViewById(R.id.routeDetailTravelPriceTypeClass);
					routeDetailTravelPriceTypeClass.setTypeface(fontSegoe);
					
					// set Travel price, type and class
					
					String priceType = routeParcelable.getRoute().getTransportationOfferings().get(0).getPrice().getPriceType();
					String priceClass = routeParcelable.getRoute().getTransportationOfferings().get(0).getPrice().getPriceClass();
					double priceAmount = routeParcelable.getRoute().getTransportationOfferings().get(0).getPrice().getAmount();
					
					TextView routeDetailTravelPrice = (TextView) routeSummaryContainer.findViewById(R.id.routeDetailTravelPrice);
					// The price label is HTML, and Html.fromHtml turns it into styled text for the
					// TextView.
					routeDetailTravelPrice.setText(Html.fromHtml(routeParcelable.getRoute().getTransportationOfferings().get(0).getPrice().getPriceLabelHtml()));
					routeDetailTravelPrice.setTypeface(fontBentonSans);
					
					// Set font for the action button
					Button routeActionButton = (Button)routeSummaryContainer.findViewById(R.id.routeActionButtonBottom);
					routeActionButton.setTypeface(fontSegoe);
					
					// Show the travel price type and class only for amounts below Long.MAX_VALUE
					
					if (priceAmount < Long.MAX_VALUE){
						// Example: type "Train" and class "2nd" give "Train - 2nd". A type with an
						// empty class gives "Train". A null or empty type leaves the text as
						// inflated, although the view is still made visible.
						if (priceType!=null && !priceType.isEmpty()) {
							String routeDetailTravelPriceTypeText = priceType;
							 if (priceClass!=null && !priceClass.isEmpty()){
								 routeDetailTravelPriceTypeText = routeDetailTravelPriceTypeText + " - " + priceClass;
							 }
							routeDetailTravelPriceTypeClass.setText(routeDetailTravelPriceTypeText);
						}
						routeDetailTravelPriceTypeClass.setVisibility(View.VISIBLE);
						
						routeDetailTravelPrice.setPadding(routeDetailTravelPrice.getPaddingLeft(), 4, routeDetailTravelPrice.getPaddingRight(), routeDetailTravelPrice.getPaddingBottom());
					}else{
						routeDetailTravelPriceTypeClass.setVisibility(View.GONE);
						routeDetailTravelPrice.setPadding(routeDetailTravelPrice.getPaddingLeft(), 24, routeDetailTravelPrice.getPaddingRight(), routeDetailTravelPrice.getPaddingBottom());
					}
					
					
					// Add reference to the transportation offering
					final TransportationOffering transportationOffering =  routeParcelable.getRoute().getTransportationOfferings().get(0);
					String intentUrl = transportationOffering.getOrderingReference();
					
					// No valid order URL, so do not show the button
					
					if (intentUrl == null ){
						routeActionButton.setVisibility(View.GONE);
					}else{
						routeActionButton.setVisibility(View.VISIBLE);
					}
					
					// Add tracking properties
					Map<String,String> properties = new HashMap<String,String>();
					// Both origin and destination are dereferenced here, so this branch needs the
					// intent to carry both extras.
					properties.put("origin",origin.getLocatable().getName());
					properties.put("destination",destination.getLocatable().getName());
					properties.put("routeId", String.valueOf(routeParcelable.getRoute().getReference()));
					properties.put("departure", routeParcelable.getRoute().getDeparture().getDate() + "-" + routeParcelable.getRoute().getDeparture().getTime());
					properties.put("arrival", routeParcelable.getRoute().getArrival().getDate() + "-" + routeParcelable.getRoute().getArrival().getTime());
					// These base properties are shared by all three action branches, and each
					// branch then adds its mode, URL, action text and the current racc count.
					properties.put("price", routeParcelable.getRoute().getTravelCosts());
					
					
					final Intent actionIntent;
					
					// Set the correct action URL based on the offer provider
					
					if (transportationOffering.getProvider().getName().equalsIgnoreCase("google")){
						routeActionButton.setVisibility(View.VISIBLE);
						Route route = routeParcelable.getRoute();
						// A route without segments has no mode, so it navigates by car.
						String transportationMode = route.getRouteSegments() != null && !route.getRouteSegments().isEmpty() ? route.getRouteSegments().get(0).getTransportModeType() : "";
						
						// A call is chosen only when the route has exactly one segment and that
						// segment is a taxi. A multi-segment route starting with a taxi falls
						// through to navigation.
						if (route.getRouteSegments() != null && route.getRouteSegments().size() == 1
								&& transportationMode.equalsIgnoreCase("TAXI")){
							// ACTION_CALL dials a fixed number straight away instead of opening
							// the dialer with it.
							actionIntent = new Intent(Intent.ACTION_CALL);
							actionIntent.setData(Uri.parse("tel:22456"));
							routeActionButton.setText(getResources().getString(R.string.route_action_label_call_taxi));
							
							properties.put("transportationMode", transportationMode);
							properties.put("intentUrl", "tel:22456");
							properties.put("actionText", getResources().getString(R.string.route_action_label_call_taxi));
							properties.put("racc", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("racc")));
							AnalyticsTracker.getInstance(getApplicationContext())
							 .trackEvent(
								AnalyticsTracker.CATEGORY_ROUTE_DETAIL, 
								AnalyticsTracker.ACTION_ROUTE_DETAIL_CALL_TAXI_CLICKED, 
								null, 
								0, 
								properties);
							
						}else{
							// Coordinates are joined as "lat,lng". For example, 52.37 and 4.89
							// give "google.navigation:q=52.37,4.89", and a WALK first segment
							// appends "&mode=w".
							String latLgn = destination.getLocatable().getLocation().getCoordinates().getLatitude() + "," + destination.getLocatable().getLocation().getCoordinates().getLongitude();
							String url = "google.navigation:q=" + latLgn;
							
							if (transportationMode.equalsIgnoreCase("WALK")){
								url += "&mode=w";
							} else if (transportationMode.equalsIgnoreCase("BIKE")){
								url += "&mode=b";
							}
							
							actionIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							routeActionButton.setText(getResources().getString(R.string.route_action_label_navigate));
							
							
							properties.put("transportationMode", transportationMode);
							properties.put("intentUrl", url);
							properties.put("actionText", getResources().getString(R.string.route_action_label_navigate));
							properties.put("racc", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("racc")));
							AnalyticsTracker.getInstance(getApplicationContext())
							 .trackEvent(
								AnalyticsTracker.CATEGORY_ROUTE_DETAIL, 
								AnalyticsTracker.ACTION_ROUTE_DETAIL_NAVIGATE_CLICKED, 
								null, 
								0, 
								properties);
						}
					}else{
						// Other providers open the ordering reference inside the app's own web
						// viewer, passed as the "url" extra.
						actionIntent = new Intent(getApplicationContext(),
								WebContentViewer.class);
						actionIntent.putExtra("url", intentUrl);
						
						String actionText;
						
						// With both the action label and the provider name present, the book
						// string formats them together. Otherwise the raw label is used alone,
						// even if null.
						if (transportationOffering.getTransportationOfferingActionLabel()!=null && transportationOffering.getProvider().getName() != null){
							actionText = String.format(getResources().getString(R.string.route_action_label_book), transportationOffering.getTransportationOfferingActionLabel(), transportationOffering.getProvider().getName());
						}else{
							actionText = transportationOffering.getTransportationOfferingActionLabel();
						}
						
						routeActionButton.setText(actionText);
						
						// Every segment's mode is appended with a trailing comma, e.g. TRAIN then
						// WALK gives "TRAIN,WALK,".
						StringBuffer transportationMode = new StringBuffer();
						
						if (routeParcelable!=null && routeParcelable.getRoute().getRouteSegments()!=null){
							for (RouteSegment routeSegment : routeParcelable.getRoute().getRouteSegments()){
								transportationMode.append(routeSegment.getTransportModeType());
								transportationMode.append(",");
							}
						}
						
						properties.put("transportationMode", transportationMode.toString());
						properties.put("intentUrl", intentUrl);
						properties.put("actionText", actionText);
						properties.put("racc", String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("racc")));
						
						AnalyticsTracker.getInstance(getApplicationContext())
						 .trackEvent(
							AnalyticsTracker.CATEGORY_ROUTE_DETAIL, 
							AnalyticsTracker.ACTION_ROUTE_DETAIL_BOOK_CLICKED, 
							null, 
							0, 
							properties);
						
					}
		        
					
					routeDetailListView = (ListView)findViewById(R.id.routeDetailListView);
					// Header and footer are added before setAdapter, because older ListView
					// versions reject addHeaderView once an adapter is set.
					routeDetailListView.addHeaderView(routeSummaryContainer);
					routeDetailListView.addFooterView(routeDetailFooterContainer);
					RouteDetailListAdapter routeDetailListAdapter = new RouteDetailListAdapter(this, routeParcelable.getRoute().getRouteSegments());
					routeDetailListView.setAdapter(routeDetailListAdapter);
					
					// The listener captures the intent chosen above, so the action is fixed when
					// the screen is created and does not change later.
					routeActionButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// racc is incremented before the intent starts. Values put into the
							// analytics properties above were read earlier, so they hold the count
							// from before this click.
							SharedPreferencesManager.getInstance(getApplicationContext()).count("racc");
							
							startActivity(actionIntent);
						}
					});
		        }
		    } 
		
		backToResultsContainer = (LinearLayout) findViewById(R.id.backToResultsContainer);
		backToResultsContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header's back container and the system back key both end up in
				// backToResultList.
				backToResultList();
			}
		});
		
		FragmentManager fm = getSupportFragmentManager();

		// After a configuration change the fragment manager restores the existing map fragment, so
		// a new one with geometry arguments is created and committed only on first creation.
		mapFragment = (RouteDetailMapFragment) fm
				.findFragmentById(R.id.routeMapContainer);

		if (mapFragment == null) {
			mapFragment = new RouteDetailMapFragment();
			// Without a route, the fragment is added with no arguments and so receives no
			// routeGeometry.
			if (routeParcelable!=null){
				Bundle bundle = new Bundle();
				bundle.putSerializable("routeGeometry", routeParcelable.getRoute().getRouteGeometry());
				mapFragment.setArguments(bundle);
			}
			fm.beginTransaction()
					.replace(R.id.routeMapContainer, mapFragment).commit();
		}
		
		
		// Map settings menu
		ArcMenu menu = (ArcMenu) findViewById(R.id.routeDetailMapSettingsMenu);

		// Icon order fixes what each menu item does: index 0 is full screen, 1 is traffic, 2 is
		// satellite. This must match the switch below.
		final int[] ITEM_DRAWABLES = { 
				R.drawable.icon_full_screen_map,
		        R.drawable.icon_traffic_map,
		        R.drawable.icon_satelite_map
												};

		final int itemCount = ITEM_DRAWABLES.length;
		for (int i = 0; i< itemCount; i++){
			 // position is copied into a final local so each listener keeps its own index instead
			 // of reading the loop variable.
			 final int position = i;
			
			LinearLayout itemView = new LinearLayout(this);
			// Each menu item is a 36 by 36 pixel transparent container holding the icon view.
			itemView.setLayoutParams(new ViewGroup.LayoutParams(36, 36));
			itemView.setBackgroundColor(getApplicationContext().getResources().getColor(android.R.color.transparent));
			
			final ImageView item = new ImageView(this);
			item.setImageResource(ITEM_DRAWABLES[i]);
			itemView.addView(item);

			   menu.addItem(itemView, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 switch(position){
					case 0:
						// Full screen map
						if (mapFragment.getMap()!=null){
							// Full screen works by hiding the outer details container so the map
							// gets its space. The blue icon marks the hidden state, and refreshMap
							// is called after each change in layout.
							if (routeDetailOuterContainer.getVisibility() == View.GONE){
								routeDetailOuterContainer.setVisibility(View.VISIBLE);
								item.setImageResource(R.drawable.icon_full_screen_map);
							}else{
								routeDetailOuterContainer.setVisibility(View.GONE);
								item.setImageResource(R.drawable.icon_full_screen_map_blue);
							}
							mapFragment.refreshMap();
						}
						break;
					case 1:
						// Turn on/off traffic 
						if (mapFragment.getMap()!=null){
							// Traffic is flipped from the map's current state, and the blue icon
							// shows when traffic is on.
							if(mapFragment.getMap().isTrafficEnabled()){
								mapFragment.getMap().setTrafficEnabled(false);
								item.setImageResource(R.drawable.icon_traffic_map);
							}else{
								mapFragment.getMap().setTrafficEnabled(true);
								item.setImageResource(R.drawable.icon_traffic_map_blue);
							}
						}
						break;
					case 2:
						// Switch between hybrid and normal map type
						if (mapFragment.getMap()!=null){
							// Any map type other than hybrid, including terrain or satellite,
							// switches to hybrid. Only hybrid switches back to normal.
							if (mapFragment.getMap().getMapType() == GoogleMap.MAP_TYPE_HYBRID){
								item.setImageResource(R.drawable.icon_satelite_map);
								mapFragment.getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
							}
							else{
								item.setImageResource(R.drawable.icon_satelite_map_blue);
								mapFragment.getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
							}
						}
						
						break;

					default:
						break;
					}
					
					
				}
			});
		}
		 
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The base back handling runs first, then backToResultList finishes the activity and
		// applies the slide animation.
		backToResultList();
	}

	private void backToResultList() {
		this.finish();
		// overridePendingTransition is called right after finish so the closing uses the same
		// slide animations as the screens this activity opens.
		RouteResultDetailActivity.this.overridePendingTransition(
				R.anim.slide_bottom_top, R.anim.slide_top_bottom);

	}

  @Override
  public void onStart() {
    super.onStart();
    // Every onStart opens an analytics session that the matching onStop closes, so visible time is
    // recorded per start/stop pair.
    AnalyticsTracker.getInstance(this).startSession(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    AnalyticsTracker.getInstance(this).stopSession(this);
  }
}
