/*
 * Shows route results for one ordering option: the first route goes into a highlighted header card
 * and the remaining routes into a list below it, with an origin and destination bar, a swap button
 * and an optional feedback banner. onCreateView builds the header card from the "option" argument.
 * onActivityCreated wires up the list, the footer and the activity's origin and destination
 * controls. Two static broadcast receivers fill the list when route results arrive and start a new
 * search when a new place arrives. Views, places, fonts and the hosting activity are kept in
 * static fields, so the receivers and static helpers act on whichever fragment last ran its setup;
 * that setup must run before them.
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
import android.os.Parcelable;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavo.api.locatable.Locatable;
import com.zallavo.api.locatable.LocatableResponse;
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
import java.util.Map;

public class ComfortableRoutesFragment extends ListFragment {

	/**
	 * Shared by the static receivers and helpers; set in onActivityCreated and replaced each time
	 * a fragment of this class runs it.
	 */
	protected static ZallavoQuickReturnListView listView;

	protected static int cachedVerticalScrollRange;
	protected static int scrollY;
	/**
	 * Measured height of the sticky header container, recorded by the layout listener set up when
	 * route results arrive.
	 */
	protected static int quickReturnHeight;

	/**
	 * Spacer inside the list header; the layout listener gives it the sticky header's size so list
	 * content starts below it.
	 */
	protected static View placeHolder;
	protected static View quickReturnContainer;
	protected static LinearLayout routeResultOptionHeaderContainer;

	protected static LinearLayout tranportationModes;

	protected static TextView departureTime;
	protected static TextView arrivalTime;
	protected static TextView travelTime;
	protected static TextView travelCost;

	protected static LinearLayout routeResultListHeaderInnerContainer;

	/**
	 * The only per-instance state read here; it is parsed from the "option" argument and picks the
	 * header's color, icon and description.
	 */
	protected RouteOption routeOption;
	public static enum RouteOption {
		FAST, CHEAP, CONVINIENT, ECOLOGICAL;
	}

	protected static Typeface fontSegoe;
	protected static Typeface fontBentonSansBold;
	protected static Typeface fontSegoeUiSemiBold;
	protected static Typeface fontSegoeUiLight;

	protected static TranslateAnimation animation;

	protected static final int STATE_ONSCREEN = 0;
	protected static final int STATE_OFFSCREEN = 1;
	protected static final int STATE_RETURNING = 2;

	protected static int state = STATE_ONSCREEN;

	protected static int minRawY = 0;

	/**
	 * The hosting activity, set in onActivityCreated; startRouteSearch, onSwipeButtonPressed and
	 * the tracking helpers need it to be non-null.
	 */
	protected static RouteResultListActivity activity;

	protected static TextView originText;
	/**
	 * Current start and end of the search; the swap button, the place receiver and the detail
	 * intents all read and write these.
	 */
	protected static LocatableParcelable origin;

	protected static TextView destinationText;
	protected static LocatableParcelable destination;

	/**
	 * Search time passed to the list adapter; it comes from the arguments in onCreateView, or is
	 * the current time when there are no arguments or the key is absent.
	 */
	protected static long searchTimestamp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stays null when there are no arguments, which leaves the header without option styling
		// and with its swipe buttons in their layout state.
		String routeOptionName = null;
		if(getArguments() != null){
			routeOptionName = getArguments().getString("option");
		}
		View view = inflater.inflate(R.layout.fragment_route_result_list, null);
		// The sticky header lives in the fragment layout, while the option card is inflated
		// separately and later attached to the list as a header view.
		this.quickReturnContainer = (LinearLayout) view.findViewById(R.id.routeResultStickyHeaderContainer);

		this.routeResultOptionHeaderContainer = (LinearLayout) inflater.inflate(R.layout.route_result_list_header, null);

		// The feedback banner is added only when AppInfo allows it; both of its handlers tag their
		// analytics with the option name, which reads "RouteResultList:null" when there is none.
		if(AppInfo.mustShowLikeAd()) {
			// Like Ad
			final Map<String, String> customParameters = new HashMap<String, String>();
			customParameters.put("sourceActivity", "RouteResultList:"+routeOptionName);
			final LinearLayout likeAdContainer = (LinearLayout) inflater.inflate(R.layout.layout_rate_ad, null);
			final TextView likeZallavo = (TextView) likeAdContainer.findViewById(R.id.likeAdText);
			likeZallavo.setTypeface(FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
			Button likeAdCloseButton = (Button) likeAdContainer.findViewById(R.id.likeAdCloseButton);
			likeAdCloseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					// Hides the banner for this view only; the close time and an incremented close
					// counter are saved to preferences before the event is tracked.
					likeAdContainer.setVisibility(View.GONE);

					// analytics
					SharedPreferencesManager.getInstance(getActivity()).save("likeAdLastClosed", System.currentTimeMillis());
					// Read, increment and save; a counter that was never written starts from
					// whatever getLong returns for a missing key.
					long counter = SharedPreferencesManager.getInstance(getActivity()).getLong("likeAdCloseCounter");
					SharedPreferencesManager.getInstance(getActivity()).save("likeAdCloseCounter", ++counter);

					AnalyticsTracker.getInstance(getActivity()).trackEvent(
							AnalyticsTracker.CATEGORY_FEEDBACK,
							AnalyticsTracker.ACTION_LIKE_AD_CLOSED,
							null,
							0L,
							customParameters
					);
				}
			});

			LinearLayout likeAdBox = (LinearLayout) likeAdContainer.findViewById(R.id.likeAdBox);
			likeAdBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					// Tapping the banner opens the feedback screen with a bottom-up slide, then
					// records the click time and an incremented click counter.
					Intent startRatingIntent = new Intent(getActivity(), AskFeedbackActivity.class);
					startActivity(startRatingIntent);
					getActivity().overridePendingTransition(R.anim.slide_bottom_top, R.anim.slide_top_bottom);

					// analytics
					SharedPreferencesManager.getInstance(getActivity()).save("likeAdLastClicked", System.currentTimeMillis());
					long counter = SharedPreferencesManager.getInstance(getActivity()).getLong("likeAdClickedCounter");
					SharedPreferencesManager.getInstance(getActivity()).save("likeAdClickedCounter", ++counter);

					AnalyticsTracker.getInstance(getActivity()).trackEvent(
							AnalyticsTracker.CATEGORY_FEEDBACK,
							AnalyticsTracker.ACTION_LIKE_AD_CLICKED,
							null,
							0L,
							customParameters
					);
				}
			});

			routeResultOptionHeaderContainer.addView(likeAdContainer);
		}

		this.placeHolder = routeResultOptionHeaderContainer.findViewById(R.id.placeholder);

		this.searchTimestamp = getArguments() == null ? System.currentTimeMillis() : getArguments().getLong(RouteSearchActivity.TIMESTAMP_TAG, System.currentTimeMillis());

		if (routeOptionName != null && !routeOptionName.isEmpty()) {
			// valueOf throws IllegalArgumentException when the name matches no constant, so the
			// "option" argument must be exactly FAST, CHEAP, CONVINIENT or ECOLOGICAL.
			this.routeOption = RouteOption.valueOf(routeOptionName);

			final TextView optionTextView = (TextView) routeResultOptionHeaderContainer.findViewById(R.id.optionText);

			LinearLayout route_optionLabelContainer = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.route_optionLabelContainer);

			ImageButton swipeLeftButton = (ImageButton) routeResultOptionHeaderContainer.findViewById(R.id.swipeLeft);
			ImageButton swipeRightButton = (ImageButton) routeResultOptionHeaderContainer.findViewById(R.id.swipeRight);

			// One color drives all four border strips and the description text, so the card frame
			// and its label always share the option's color.
			final int optionColor = getOptionColor(routeOption);

			final LinearLayout optionBorderLeft = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.optionBorderLeft);
			optionBorderLeft.setBackgroundColor(optionColor);

			final LinearLayout optionBorderRight = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.optionBorderRight);
			optionBorderRight.setBackgroundColor(optionColor);

			final LinearLayout optionBorderTop = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.optionBorderTop);
			optionBorderTop.setBackgroundColor(optionColor);

			final LinearLayout optionBorderBottom = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.optionBorderBottom);
			optionBorderBottom.setBackgroundColor(optionColor);

			// Nested choice: CHEAP, CONVINIENT and ECOLOGICAL each get their own description, and
			// every other option, which means FAST, gets the fast one.
			optionTextView.setText(getResources().getString(routeOption == RouteOption.CHEAP ? R.string.route_result_top_item_description_cheap : routeOption == RouteOption.CONVINIENT ? R.string.route_result_top_item_description_convenient : routeOption == RouteOption.ECOLOGICAL ? R.string.route_result_top_item_description_eco : R.string.route_result_top_item_description_fast));
			optionTextView.setTypeface(fontSegoeUiLight);
			optionTextView.setTextColor(optionColor);

			final ImageView optionIcon = (ImageView) route_optionLabelContainer.findViewById(R.id.optionIcon);
			optionIcon.setImageDrawable(getOptionIcon(routeOption));

			// Both arrows are shown here; setHeaderItemContent later hides the left arrow once
			// results are filled in.
			swipeLeftButton.setVisibility(View.VISIBLE);
			swipeRightButton.setVisibility(View.VISIBLE);
		}

		return view;
	}


	/**
	 * Maps each option to its color resource; a null option gets 0, which as a color int is fully
	 * transparent.
	 */
	private int getOptionColor(RouteOption routeOption) {
		if (routeOption != null) {
			if (routeOption == RouteOption.FAST) {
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
	 * Maps an option to its icon; FAST, CHEAP and ECOLOGICAL have one, and any option without a
	 * matching branch gets null.
	 */
	private Drawable getOptionIcon(RouteOption routeOption) {
		if (routeOption != null) {
			if (routeOption == RouteOption.FAST) {
				return getResources().getDrawable(R.drawable.icon_option_fast_red);
			} else if (routeOption == RouteOption.CHEAP) {
				return getResources().getDrawable(R.drawable.icon_option_cheap_blue);
			} else if (routeOption == RouteOption.ECOLOGICAL) {
				return getResources().getDrawable(R.drawable.icon_option_eco_green);
			}
		}
		return null;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cast requires the host to be a RouteResultListActivity; any other host fails here
		// with ClassCastException.
		activity = (RouteResultListActivity) getActivity();

		// The fonts are loaded here, after onCreateView, and the static helpers that style header
		// text read them afterwards.
		this.fontBentonSansBold = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.BENTON_SANS_BOLD);
		this.fontSegoe = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR);
		this.fontSegoeUiSemiBold = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_SEMI_BOLD);
		this.fontSegoeUiLight = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_LIGHT);

		TextView optionText = (TextView) routeResultOptionHeaderContainer.findViewById(R.id.optionText);
		optionText.setTypeface(fontSegoe);

		this.listView = (ZallavoQuickReturnListView) getListView();

		// The guard keeps the option card from being added a second time when the same list view
		// is set up again.
		if(listView.getHeaderViewsCount() == 0) {
			LinearLayout routeResultListHeaderOuterContainer = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.routeResultListHeaderOuterContainer);
			// Added as a non-selectable header, which makes it list position 0 and shifts every
			// adapter row down by one; the item click handler depends on this.
			listView.addHeaderView(routeResultListHeaderOuterContainer, null, false);
		}

		//Listfooter
		LinearLayout routeDetailFooterContainer = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.route_list_footer, null);
		TextView route_legal_info_text = (TextView) routeDetailFooterContainer.findViewById(R.id.route_legal_info_text);
		route_legal_info_text.setTypeface(fontSegoe);
		// Fills the current calendar year into the legal text's format string.
		route_legal_info_text.setText(String.format(getActivity().getResources().getString(R.string.route_result_bottom_guarantee), Calendar.getInstance().get(Calendar.YEAR)));
		listView.addFooterView(routeDetailFooterContainer, null, false);

		// Origin and destination come from the activity's intent and may be null. The label
		// updates, the swap and the change tracking below are guarded against that.
		origin = getActivity().getIntent().getParcelableExtra("origin");
		destination = getActivity().getIntent().getParcelableExtra("destination");

		// These views belong to the activity layout, not to this fragment, so they are looked up
		// through getActivity.
		final LinearLayout routeResultListHeaderBox = (LinearLayout) getActivity().findViewById(R.id.routeResultListHeaderBox);

		ImageButton switchLocatablesButton = (ImageButton) getActivity().findViewById(R.id.switchLocatablesButton);

		originText = (TextView) getActivity().findViewById(R.id.originText);
		originText.setTypeface(fontSegoe);
		if (origin != null && origin.getLocatable() != null && origin.getLocatable().getName() != null) {
			originText.setText(origin.getLocatable().getName());
		}

		destinationText = (TextView) getActivity().findViewById(R.id.destinationText);
		destinationText.setTypeface(fontSegoe);
		if (destination != null && destination.getLocatable() != null && destination.getLocatable().getName() != null) {
			destinationText.setText(destination.getLocatable().getName());
		}

		switchLocatablesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// With an end missing, nothing is swapped and the search's checks show its toast.
				if (origin == null || destination == null) {
					startRouteSearch(origin, destination, System.currentTimeMillis(), RouteSearchActivity.DepartArrival.DEPART);
					return;
				}
				// The flip plays on the whole origin and destination box while the two ends are
				// swapped and a new search begins.
				FlipAnimation flipAnimation = new FlipAnimation(view, view);
				flipAnimation.setDuration(200);
				flipAnimation.initialize(60, 60, 60, 60);
				routeResultListHeaderBox.startAnimation(flipAnimation);

				LocatableParcelable temp = origin;
				origin = destination;
				destination = temp;
				// Copies the swapped pair into the static fields of the two sibling fragment
				// classes, so all three hold the same origin and destination.
				AbstractRouteFragment.origin = CheapestRoutesFragment.origin = origin;
				AbstractRouteFragment.destination = CheapestRoutesFragment.destination = destination;
				originText.setText(origin.getLocatable().getName());
				destinationText.setText(destination.getLocatable().getName());

				// A swap always searches for departure at the current moment, whatever time the
				// original search used.
				long timestamp = System.currentTimeMillis();

				startRouteSearch(origin, destination, timestamp, RouteSearchActivity.DepartArrival.DEPART);

				final Map<String, String> customParameters = new HashMap<String, String>();
				// This fragment always reports itself as the CONVENIENCE ordering, whatever
				// routeOption holds.
				customParameters.put("option", RouteOrderCriteria.CONVENIENCE.toString());
				customParameters.put("origin", origin.getLocatable().getName());
				customParameters.put("destination", destination.getLocatable().getName());
				// hh is the 12-hour field and the pattern has no AM/PM marker, so a search at
				// 14:05 is logged as 02:05.
				customParameters.put("timestamp", new SimpleDateFormat("dd.MM.yyyy - hh:mm", Locale.getDefault()).format(new Date(timestamp)));
				customParameters.put("departArrive", RouteSearchActivity.DepartArrival.DEPART.toString());
				AnalyticsTracker.getInstance(getActivity()).trackEvent(
						AnalyticsTracker.CATEGORY_ROUTE_LIST,
						AnalyticsTracker.ACTION_ROUTE_LIST_DIRECTION_SWAPED,
						null,
						0L,
						customParameters
				);
			}
		});

		originText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Opens the place search for the origin end and passes the current origin, which
				// may be null; the two icon buttons below do the same and differ only in the
				// tracked click source.
				Intent locatableSearchIntent = new Intent(view.getContext(), LocatableSearchActivity.class);
				locatableSearchIntent.putExtra("locatableType", LocatableSearchBoxType.ORIGIN.toString());
				locatableSearchIntent.putExtra("locatableParcelable", origin);
				startActivity(locatableSearchIntent);

				trackLocatableChangeClick(LocatableSearchBoxType.ORIGIN.toString(), "text");
			}
		});

		destinationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				Intent locatableSearchIntent = new Intent(view.getContext(), LocatableSearchActivity.class);
				locatableSearchIntent.putExtra("locatableType", LocatableSearchBoxType.DESTINATION.toString());
				locatableSearchIntent.putExtra("locatableParcelable", destination);
				startActivity(locatableSearchIntent);

				trackLocatableChangeClick(LocatableSearchBoxType.DESTINATION.toString(), "text");
			}
		});

		ImageButton routeResultListOriginButton = (ImageButton) getActivity().findViewById(R.id.routeResultListOriginButton);
		routeResultListOriginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				Intent locatableSearchIntent = new Intent(view.getContext(), LocatableSearchActivity.class);
				locatableSearchIntent.putExtra("locatableType", LocatableSearchBoxType.ORIGIN.toString());
				locatableSearchIntent.putExtra("locatableParcelable", origin);
				startActivity(locatableSearchIntent);

				trackLocatableChangeClick(LocatableSearchBoxType.ORIGIN.toString(), "icon");
			}
		});

		ImageButton routeResultListDestinationButton = (ImageButton) getActivity().findViewById(R.id.routeResultListDestinationButton);
		routeResultListDestinationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				Intent locatableSearchIntent = new Intent(view.getContext(), LocatableSearchActivity.class);
				locatableSearchIntent.putExtra("locatableType", LocatableSearchBoxType.DESTINATION.toString());
				locatableSearchIntent.putExtra("locatableParcelable", destination);
				startActivity(locatableSearchIntent);

				trackLocatableChangeClick(LocatableSearchBoxType.DESTINATION.toString(), "icon");
			}
		});
	}


	/**
	 * Fills the header card from the highlighted route; needs routeResultOptionHeaderContainer and
	 * the fonts from setup, and only styles the views when the route or its inner Route is null.
	 */
	protected static void setHeaderItemContent(final RouteParcelable routeParcelable, int numberOfAlternatives) {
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

		ImageButton swipeLeft = (ImageButton) routeResultOptionHeaderContainer.findViewById(R.id.swipeLeft);
		// After results arrive only the right arrow stays visible, and its tap is sent as a
		// "right" swipe broadcast.
		swipeLeft.setVisibility(View.INVISIBLE);
		ImageButton swipeRight = (ImageButton) routeResultOptionHeaderContainer.findViewById(R.id.swipeRight);

		swipeRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				onSwipeButtonPressed("right");
			}
		});

		tranportationModes = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.routeDetailModeOfTransportContainer);

		if (routeParcelable != null && routeParcelable.getRoute() != null) {
			Route route = routeParcelable.getRoute();

			departureTime.setText(route.getDeparture().getTime());
			arrivalTime.setText(route.getArrival().getTime());

			// Dates show only when they add information: both are hidden when departure and
			// arrival fall on the same date, compared ignoring case, or when either date is empty.
			// A route that leaves one day and arrives the next shows both dates.
			if (route.getDeparture().getDate().equalsIgnoreCase(route.getArrival().getDate()) || departureDate == null || route.getDeparture().getDate().isEmpty() || arrivalDate == null || route.getArrival().getDate().isEmpty()) {
				departureDate.setVisibility(View.GONE);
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

			if (route.getTransportationOfferings() != null) {
				// Only the first transportation offering is read, and its price label is rendered
				// as HTML so markup in the label is styled rather than shown as text.
				TransportationOffering offering = route.getTransportationOfferings().get(0);
				if (offering.getPrice() != null) {
					travelCost.setText(Html.fromHtml(offering.getPrice().getPriceLabelHtml()));
				}
			}

			// The old icons are cleared first, and the provider returns the filled panel, which
			// replaces the static reference.
			tranportationModes.removeAllViews();
			TransportationModeProvider transportModeProvider = TransportationModeProvider.getInstance(activity);
			tranportationModes = transportModeProvider.getTransportationIconsPanel(tranportationModes, routeParcelable);
		}
	}

	/**
	 * Sends a broadcast with the action string and the direction extra; the listening side is not
	 * in this class. Needs activity to be set.
	 */
	private static void onSwipeButtonPressed(String direction) {
		Intent swipeIntent = new Intent("com.zallavo.app.android.activity.routeResultListActivity.OnRouteResultHeaderSwiped");
		swipeIntent.putExtra("swipeDirection", direction);
		activity.sendBroadcast(swipeIntent);
	}


	/**
	 * Checks the origin first and then the destination, and each needs coordinates; the first
	 * failing end produces its own long toast and no search. When both pass, the ends, the time
	 * and the time type go into an intent aimed at RouteResultListActivity, which is handed to
	 * RouteSearchAsyncTask2.
	 */
	private static void startRouteSearch(LocatableParcelable origin, LocatableParcelable destination, long searchTimestamp, RouteSearchActivity.DepartArrival timestampType) {
		Intent startRouteSearchIntent = new Intent(activity, RouteResultListActivity.class);

		// A Locatable whose getLocation returns null would throw here; only null coordinates are
		// turned into a toast.
		if (origin != null && origin.getLocatable() != null && origin.getLocatable().getLocation().getCoordinates() != null) {
			startRouteSearchIntent.putExtra(RouteSearchActivity.ORIGIN_TAG, origin);

			if (destination != null && destination.getLocatable() != null && destination.getLocatable().getLocation().getCoordinates() != null) {
				startRouteSearchIntent.putExtra(RouteSearchActivity.DESTINATION_TAG, destination);
				startRouteSearchIntent.putExtra(RouteSearchActivity.TIMESTAMP_TAG, searchTimestamp);
				startRouteSearchIntent.putExtra("timestampType", timestampType.toString());
				new RouteSearchAsyncTask2(activity, startRouteSearchIntent).execute("");
			} else {
				Toast.makeText(activity, R.string.locatable_search_box_error_destination, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity, R.string.locatable_search_box_error_origin, Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Takes a place suggestion JSON and a box type from the intent, puts the top suggestion into
	 * origin or destination, updates the matching label, and searches again when both ends and the
	 * activity's time settings are present.
	 */
	public static class LocatableResultsReceivedComfortableBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			String receivedLocatableSuggestionsJson = intent.getStringExtra("locatableJson");
			String locatableType = intent.getStringExtra("locatableType");

			LocatableSearchBoxType type = null;
			if (locatableType != null) {
				// valueOf throws on a name that is not a LocatableSearchBoxType constant; a
				// missing extra only leaves the type null, which ends handling.
				type = LocatableSearchBoxType.valueOf(locatableType);
			}

			if (type != null && receivedLocatableSuggestionsJson != null && !receivedLocatableSuggestionsJson.isEmpty()) {
				LocatableResponse locatableResponse = JsonHandler.fromJson(receivedLocatableSuggestionsJson, LocatableResponse.class);

				if (locatableResponse != null && locatableResponse.getLocatables() != null && locatableResponse.getLocatables().size() > 0) {
					// Every suggestion is wrapped, but only element 0 is used, so the first
					// suggestion in the response becomes the new place.
					LocatableParcelable[] locatableSuggestionsArray = LocatableParcelable.CREATOR.newArray(locatableResponse.getLocatables().size());

					for (int i = 0; i < locatableResponse.getLocatables().size(); i++) {
						Locatable locatable = locatableResponse.getLocatables().get(i);
						LocatableParcelable locatableParcelable = new LocatableParcelable();
						locatableParcelable.setLocatable(locatable);

						locatableSuggestionsArray[i] = locatableParcelable;
					}

					if (locatableSuggestionsArray != null && locatableSuggestionsArray.length > 0) {
						switch (type) {
							case ORIGIN:
								origin = locatableSuggestionsArray[0];

								// The label may not exist yet if no fragment has run
								// onActivityCreated, so only the place field is updated then.
								if(originText != null) {
									originText.setText(origin.getLocatable().getName());
								}
								break;
							case DESTINATION:
								destination = locatableSuggestionsArray[0];

								if(destinationText != null) {
									destinationText.setText(destination.getLocatable().getName());
								}
								break;
							default:
								break;
						}

						// A new search needs both ends and a stored time: a timestamp of -1 or
						// less, or a null time type on the activity, means there is no prior
						// search to repeat.
						if (activity != null && origin != null && destination != null && activity.getSearchTimestamp() > -1 && activity.getTimestampType() != null) {
							startRouteSearch(origin, destination, activity.getSearchTimestamp(), activity.getTimestampType());
						}

					}
				}
			}
		}
	}

	/**
	 * Turns a route result JSON into the header route and the list rows, installs the click
	 * handlers and keeps the header placeholder sized to the sticky header. Uses the static list
	 * and header views, so it must run after onActivityCreated.
	 */
	public static class RouteResultListRecievedComfortableBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Static so the next broadcast can remove the listener that the previous one registered.
		 */
		static ViewTreeObserver.OnGlobalLayoutListener placeHolderSizer;

		@Override
		public void onReceive(final Context context, final Intent intent) {
			String receivedRouteResponseJson = intent.getStringExtra("routeResultsJson");
			String option = intent.getStringExtra("routeResultsOptionType");

			System.out.println("RouteResultListRecievedBroadcastReceiver in Fragment \"CONVINIENT\" with option type : " + option);

			RouteResponse routeResponse = JsonHandler.fromJson(receivedRouteResponseJson, RouteResponse.class);

			if (routeResponse != null && routeResponse.getRoutes() != null && routeResponse.getRoutes().size() > 0) {
				RouteParcelable highlightedRoute = null;
				// first route becomes the highlighted header, the rest go into the list
				RouteParcelable[] alternativeRoutes = RouteParcelable.CREATOR.newArray(routeResponse.getRoutes().size() - 1);

				// With 4 routes, route 0 becomes the header and alternativeRoutes gets 3 slots
				// holding routes 1 to 3; with a single route the array is empty and only the
				// header is filled.
				for (int i = 0; i < routeResponse.getRoutes().size(); i++) {
					if (i == 0) {
						highlightedRoute = new RouteParcelable();
						highlightedRoute.setRoute(routeResponse.getRoutes().get(i));
					} else {
						RouteParcelable route = new RouteParcelable();
						route.setRoute(routeResponse.getRoutes().get(i));
						alternativeRoutes[i - 1] = route;
					}
				}

				if (highlightedRoute != null && alternativeRoutes != null) {
					final RouteResultListAdapter adapter = new RouteResultListAdapter(activity, alternativeRoutes, searchTimestamp);
					listView.setAdapter(adapter);
					listView.setSelector(R.drawable.selector_route_item);

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
							Intent routeDetailIntent = new Intent(activity, RouteResultDetailActivity.class);
							// Position counts the header view as 0, so position 2 asks the adapter
							// for item 1, which is route 2 of the response.
							routeDetailIntent.putExtra("route", (Parcelable) adapter.getItem(position - 1));
							System.out.println("Clicked Postion" + position);
							routeDetailIntent.putExtra("origin", origin);
							routeDetailIntent.putExtra("destination", destination);
							activity.startActivity(routeDetailIntent);
							activity.overridePendingTransition(R.anim.slide_bottom_top, R.anim.slide_top_bottom);

							trackOnRouteClicked((RouteParcelable) adapter.getItem(position - 1));
						}
					});

					setHeaderItemContent(highlightedRoute, alternativeRoutes.length);

					routeResultListHeaderInnerContainer = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.routeResultListHeaderInnerContainer);
					final LinearLayout routeResultListHeaderContentContainer = (LinearLayout) routeResultOptionHeaderContainer.findViewById(R.id.routeResultListHeaderContentContainer);

					final RouteParcelable route = highlightedRoute;

					// A tap on the header card flashes its background and opens the detail screen
					// for the highlighted route, passing the current origin and destination.
					routeResultListHeaderInnerContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							System.out.println("Inner Header pressed");

							// White fades to translucent orange over 100 ms, then a second
							// transition from orange back to white over 50 ms replaces it on the
							// same view.
							ColorDrawable[] colorsForward = {new ColorDrawable(activity.getResources().getColor(R.color.zallavoWhite)), new ColorDrawable(activity.getResources().getColor(R.color.zallavoOrange_transparent_30))};
							TransitionDrawable transitionDrawable = new TransitionDrawable(colorsForward);
							routeResultListHeaderContentContainer.setBackgroundDrawable(transitionDrawable);
							transitionDrawable.startTransition(100);

							ColorDrawable[] colorsBackward = {new ColorDrawable(activity.getResources().getColor(R.color.zallavoOrange_transparent_30)), new ColorDrawable(activity.getResources().getColor(R.color.zallavoWhite))};
							transitionDrawable = new TransitionDrawable(colorsBackward);
							routeResultListHeaderContentContainer.setBackgroundDrawable(transitionDrawable);
							transitionDrawable.startTransition(50);

							Intent routeDetailIntent = new Intent(activity, RouteResultDetailActivity.class);
							routeDetailIntent.putExtra("route", route);
							routeDetailIntent.putExtra("origin", origin);
							routeDetailIntent.putExtra("destination", destination);
							activity.startActivity(routeDetailIntent);
							activity.overridePendingTransition(R.anim.slide_bottom_top, R.anim.slide_top_bottom);

							trackOnRouteClicked(route);
						}
					});

					// on every layout pass, size the placeholder to match the sticky header; the
					// last broadcast's listener is replaced, so they do not pile up
					listView.getViewTreeObserver().removeGlobalOnLayoutListener(placeHolderSizer);
					listView.getViewTreeObserver().addOnGlobalLayoutListener(placeHolderSizer = new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Measured sizes are only known after layout, so the placeholder is
							// resized from inside the listener instead of right after the adapter
							// is set.
							quickReturnHeight = quickReturnContainer.getMeasuredHeight();
							placeHolder.setLayoutParams(new LinearLayout.LayoutParams(quickReturnContainer.getMeasuredWidth(), quickReturnHeight));
						}
					});

				}

			}

		}
	}

	/**
	 * Reads the names of origin and destination and the route's departure, arrival, price,
	 * reference and modes, so all of these must be non-null before it is called.
	 */
	static void trackOnRouteClicked(final RouteParcelable route) {

		AnalyticsTracker.getInstance(activity).trackAppView(AnalyticsTracker.SCREEN_NAME_ROUTE_DETAIL);

		final Map<String, String> customParameters = new HashMap<String, String>();
		customParameters.put("option", RouteOrderCriteria.CONVENIENCE.toString());
		customParameters.put("origin", origin.getLocatable().getName());
		customParameters.put("destination", destination.getLocatable().getName());
		customParameters.put("routeId", String.valueOf(route.getRoute().getReference()));
		customParameters.put("departure", route.getRoute().getDeparture().getDate() + " - " + route.getRoute().getDeparture().getTime());
		customParameters.put("arrival", route.getRoute().getArrival().getDate() + " - " + route.getRoute().getArrival().getTime());
		customParameters.put("price", route.getRoute().getTravelCosts());

		// joins the transport mode names with commas
		StringBuffer transportationModes = new StringBuffer();
		// Modes named Bus and Train give the string "Bus,Train"; an empty mode list gives an empty
		// string.
		for (int i=0; i<route.getRoute().getTransportMode().size(); i++) {
			if (i == 0) {
				transportationModes.append(route.getRoute().getTransportMode().get(i).getName());
			} else {
				transportationModes.append(",");
				transportationModes.append(route.getRoute().getTransportMode().get(i).getName());
			}
		}
		customParameters.put("transportationModes",transportationModes.toString());

		// The counter key is passed exactly as written, and it is counted before the event is
		// sent.
		SharedPreferencesManager.getInstance(activity).count("riccco");

		// trackEvent
		AnalyticsTracker.getInstance(activity).trackEvent(
				AnalyticsTracker.CATEGORY_ROUTE_LIST,
				AnalyticsTracker.ACTION_ROUTE_LIST_ITEM_CLICKED,
				null,
				0L,
				customParameters
		);
	}

	/**
	 * Reports which end the user chose to change and whether the text or the icon was tapped.
	 * A missing origin or destination is tracked with an empty name.
	 */
	private static void trackLocatableChangeClick(String locatableType, String clickSource) {
		final Map<String, String> customParameters = new HashMap<String, String>();
		customParameters.put("option", RouteOrderCriteria.CONVENIENCE.toString());
		// A missing end is sent as an empty name instead of being dereferenced, so tapping a label
		// before any place is set still tracks the click.
		customParameters.put("origin", origin == null ? "" : origin.getLocatable().getName());
		customParameters.put("destination", destination == null ? "" : destination.getLocatable().getName());
		customParameters.put("locatableType", locatableType);
		customParameters.put("clickSource", clickSource);

		AnalyticsTracker.getInstance(activity).trackEvent(
				AnalyticsTracker.CATEGORY_ROUTE_LIST,
				AnalyticsTracker.ACTION_ROUTE_LIST_LOCATABLE_CHANGE_CLICK,
				null,
				0L,
				customParameters
		);
	}
}
