/*
 * Fills one list row per route from a RouteParcelable array, reusing the route result header
 * layout with its option label, swipe buttons and placeholder hidden. Each row shows the departure
 * and arrival times, the dates only when the days differ, the travel time, the first offering's
 * price and the transport mode icons. Every text field is set again on each call, so a recycled
 * row shows only the current route.
 */
package com.zallavo.app.android.activity.route.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavo.api.routing.Route;
import com.zallavo.api.routing.TransportationOffering;
import com.zallavo.app.android.R;
import com.zallavo.app.android.model.route.RouteParcelable;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.TransportationModeProvider;

/**
 * The alternative routes below the boxed best route. Each row is the header box layout
 * (route_result_list_header) without its option label, swipe buttons and placeholder, filled the
 * way the fragments fill the header. The rows do not need the search timestamp.
 */
public class RouteResultListAdapter extends BaseAdapter {

	private Activity activity;
	private RouteParcelable[] routes;

	private Typeface fontSegoe;
	private Typeface fontBentonSansBold;

	public RouteResultListAdapter(Activity activity, RouteParcelable[] routes, long searchTimestamp) {
		this.activity = activity;
		this.routes = routes;

		// The typefaces are looked up once and then applied to the text fields of every row.
		fontSegoe = FontProvider.getInstance(activity).getTypeface(CustomFont.SEGOE_UI_REGULAR);
		fontBentonSansBold = FontProvider.getInstance(activity).getTypeface(CustomFont.BENTON_SANS_BOLD);
	}

	@Override
	public int getCount() {
		// The array must not be null. An empty array gives no rows.
		return routes.length;
	}

	@Override
	public Object getItem(int position) {
		return routes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// The hiding below runs only on inflation. A recycled row comes from this same adapter, so
		// its extra parts are already hidden.
		if (row == null) {
			row = activity.getLayoutInflater().inflate(R.layout.route_result_list_header, parent, false);
			row.findViewById(R.id.route_optionLabelContainer).setVisibility(View.GONE);
			row.findViewById(R.id.swipeLeft).setVisibility(View.GONE);
			row.findViewById(R.id.swipeRight).setVisibility(View.GONE);
			row.findViewById(R.id.placeholder).setVisibility(View.GONE);
			// only the header box opens its route itself; rows leave the tap to the list
			row.findViewById(R.id.routeResultListHeaderInnerContainer).setClickable(false);
		}

		TextView departureTime = (TextView) row.findViewById(R.id.routeDetailDepartureTime);
		departureTime.setTypeface(fontSegoe);
		TextView departureDate = (TextView) row.findViewById(R.id.routeDetailDepartureDate);
		departureDate.setTypeface(fontSegoe);
		TextView arrivalTime = (TextView) row.findViewById(R.id.routeDetailArrivalTime);
		arrivalTime.setTypeface(fontSegoe);
		TextView arrivalDate = (TextView) row.findViewById(R.id.routeDetailArrivalDate);
		arrivalDate.setTypeface(fontSegoe);
		TextView travelTime = (TextView) row.findViewById(R.id.routeDetailTravelTime);
		travelTime.setTypeface(fontSegoe);
		TextView travelCost = (TextView) row.findViewById(R.id.routeDetailTravelPrice);
		travelCost.setTypeface(fontBentonSansBold);
		LinearLayout tranportationModes = (LinearLayout) row.findViewById(R.id.routeDetailModeOfTransportContainer);

		// Each route must have a non-null departure and arrival, because their times are read
		// without a check.
		Route route = routes[position].getRoute();

		departureTime.setText(route.getDeparture().getTime());
		arrivalTime.setText(route.getArrival().getTime());

		// The dates are shown only when the route ends on another day than it starts
		departureDate.setText(route.getDeparture().getDate());
		arrivalDate.setText(route.getArrival().getDate());
		int dateVisibility = View.GONE;
		// Departure date "x" and arrival date "y" differ, so both dates show. Equal dates,
		// compared ignoring case, or a null departure date keep them hidden. A null arrival date
		// with a set departure date shows them.
		if (route.getDeparture().getDate() != null && !route.getDeparture().getDate().equalsIgnoreCase(route.getArrival().getDate())) {
			dateVisibility = View.VISIBLE;
		}
		departureDate.setVisibility(dateVisibility);
		arrivalDate.setVisibility(dateVisibility);

		travelTime.setText(route.getTravelTime());

		// The price is cleared first so that a recycled row keeps no price from another route when
		// this route has none.
		travelCost.setText("");
		if (route.getTransportationOfferings() != null) {
			// Only the first offering is used. A non-null offering list therefore has to hold at
			// least one entry, or get(0) throws.
			TransportationOffering offering = route.getTransportationOfferings().get(0);
			if (offering.getPrice() != null) {
				// The label is HTML markup, which Html.fromHtml turns into styled text for the
				// view.
				travelCost.setText(Html.fromHtml(offering.getPrice().getPriceLabelHtml()));
			}
		}

		// The container is emptied before the provider fills it for this route, so a recycled row
		// does not keep the icons of the route it showed before.
		tranportationModes.removeAllViews();
		TransportationModeProvider.getInstance(activity).getTransportationIconsPanel(tranportationModes, routes[position]);

		return row;
	}
}
