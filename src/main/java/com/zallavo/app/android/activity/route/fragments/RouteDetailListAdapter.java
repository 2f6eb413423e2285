/*
 * Turns a list of route segments into list rows. Each row shows the segment's departure time and
 * stop, travel time, means of transport, and arrival time and stop, drawn in the colour of its
 * transport mode. getView inflates a row only when no recycled one is given and then sets every
 * field again, so a reused row carries nothing over from its last position. The stop markers at
 * each end depend on the row's position in the list.
 */
package com.zallavo.app.android.activity.route.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavo.api.routing.RouteSegment;
import com.zallavo.app.android.R;
import com.zallavo.app.android.activity.RouteSearchActivity;
import com.zallavo.app.android.activity.components.TransportConnectionView;
import com.zallavo.app.android.activity.components.TransportConnectionView.StopType;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.IconProvider;
import com.zallavo.app.android.utils.TransportationModeProvider;

import java.util.List;

/**
 * One row per route segment: departure stop, means of transport and arrival stop. The first
 * segment starts at the route's origin and the last one ends at its destination. The context must
 * be the detail activity, because the mode colours come from TransportationModeProvider.
 */
public class RouteDetailListAdapter extends BaseAdapter {

	private Context context;
	private List<RouteSegment> routeSegments;
	private Typeface fontSegoe;
	private Typeface fontSegoeSemibold;

	public RouteDetailListAdapter(Context context, List<RouteSegment> routeSegments) {
		this.context = context;
		this.routeSegments = routeSegments;

		// Both typefaces are looked up once here, and getView applies them to each text field of
		// every row.
		fontSegoe = FontProvider.getInstance(context).getTypeface(CustomFont.SEGOE_UI_REGULAR);
		fontSegoeSemibold = FontProvider.getInstance(context).getTypeface(CustomFont.SEGOE_UI_SEMI_BOLD);
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0, so the list asks for no rows and never reaches getItem
		// or getView, which do not check for null.
		return routeSegments == null ? 0 : routeSegments.size();
	}

	@Override
	public Object getItem(int position) {
		return routeSegments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow the list order rather than the segments.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.route_detail_list_item, parent, false);
		}

		RouteSegment segment = routeSegments.get(position);
		// The context is cast to Activity here, so the adapter must be built with an Activity. The
		// same colour string is used for the line and for both connection views.
		String color = TransportationModeProvider.getInstance((Activity) context).getColor(segment.getTransportModeType());

		TextView departureTime = (TextView) row.findViewById(R.id.routeSegmentDepartureTime);
		departureTime.setTypeface(fontSegoeSemibold);
		departureTime.setText(segment.getDepartureTime());

		TextView origin = (TextView) row.findViewById(R.id.routeSegmentOrigin);
		origin.setTypeface(fontSegoe);
		origin.setText(segment.getOrigin());

		TextView travelTime = (TextView) row.findViewById(R.id.routeSegmentTravelTime);
		travelTime.setTypeface(fontSegoe);
		travelTime.setText(segment.getTravelTime());

		// Color.parseColor accepts forms such as "#rrggbb" and throws on text it cannot read, so
		// the provider must return a readable colour for each mode.
		row.findViewById(R.id.routeSegmentLine).setBackgroundColor(Color.parseColor(color));

		ImageView modeIcon = (ImageView) row.findViewById(R.id.routeSegmentModeIcon);
		modeIcon.setImageDrawable(IconProvider.getInstance(context).getTransportationModeIcon(segment.getTransportModeType(), true));

		// e.g. "Bus 42" above the provider name; either line may be missing
		String meansOfTransport = segment.getMeansOfTransportName() != null ? segment.getMeansOfTransportName() : "";
		if (segment.getTransportProviderName() != null && !segment.getTransportProviderName().isEmpty()) {
			meansOfTransport += (meansOfTransport.isEmpty() ? "" : "\n") + segment.getTransportProviderName();
		}
		TextView meansOfTransportText = (TextView) row.findViewById(R.id.routeSegmentMeansOfTransport);
		meansOfTransportText.setTypeface(fontSegoe);
		meansOfTransportText.setText(meansOfTransport);

		TextView arrivalTime = (TextView) row.findViewById(R.id.routeSegmentArrivalTime);
		arrivalTime.setTypeface(fontSegoeSemibold);
		arrivalTime.setText(segment.getArrivalTime());

		TextView destination = (TextView) row.findViewById(R.id.routeSegmentDestination);
		destination.setTypeface(fontSegoe);
		destination.setText(segment.getDestination());

		TransportConnectionView departureConnection = (TransportConnectionView) row.findViewById(R.id.routeSegmentDepartureConnection);
		departureConnection.setColor(color);
		// Only row 0 gets the origin marker at its departure end; every other row starts where the
		// previous segment ended.
		departureConnection.setType(RouteSearchActivity.DepartArrival.DEPART, position == 0 ? StopType.ORIGIN : StopType.INTERMEDIATE);
		// Redraws the view, since a recycled row may still show the colour and stop type of
		// another segment.
		departureConnection.invalidate();

		TransportConnectionView arrivalConnection = (TransportConnectionView) row.findViewById(R.id.routeSegmentArrivalConnection);
		arrivalConnection.setColor(color);
		// getCount() - 1 is the last row. With a single segment, row 0 gets both the origin and
		// the destination marker.
		arrivalConnection.setType(RouteSearchActivity.DepartArrival.ARRIVAL, position == getCount() - 1 ? StopType.DESTINATION : StopType.INTERMEDIATE);
		arrivalConnection.invalidate();

		return row;
	}
}
