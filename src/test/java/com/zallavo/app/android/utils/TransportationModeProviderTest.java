/*
 * Checks, under Robolectric, that TransportationModeProvider turns each transport mode type of a
 * route into an icon and a colour, and that FontProvider has a typeface for every CustomFont. The
 * test builds one route holding all sixteen mode types and asks for the icons panel. It then walks
 * the panel's views to gather its ImageViews in order and compares each icon's resource id and
 * colour with parallel tables. A second activity then checks that icons are created in the newer
 * context.
 */
package com.zallavo.app.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallavo.api.routing.FormatedTransportMode;
import com.zallavo.app.android.R;
import com.zallavo.app.android.model.route.RouteParcelable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the route rows and the detail rest on: each mode's icon and colour, the default for others; the fonts. */
@RunWith(RobolectricTestRunner.class)
public class TransportationModeProviderTest {

	@Test
	public void knownModesShowTheirOwnIconAndColourOthersTheDefault() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// modes, icons and colours are parallel arrays in which index i of each belongs to one
		// mode, so a new entry must go into all three at the same place. HOVERCRAFT is last and
		// expects the default silver icon and #b1b1ae.
		String[] modes = {"INTRACITY_BUS", "INTERCITY_BUS", "SUBWAY", "LIGHTRAIL", "TRAM", "HIGHSPEED_RAILWAY", "FERRY",
				"AIRWAY", "WALK", "BIKE", "TAXI", "PRIVATE_VEHICLE", "RIDESHARE", "CARSHARING", "TRAINSHARING", "HOVERCRAFT"};
		int[] icons = {R.drawable.icon_bus_color, R.drawable.icon_intercity_bus_color, R.drawable.icon_subway_color,
				R.drawable.icon_lightrail_color, R.drawable.icon_tram_color, R.drawable.icon_train_color, R.drawable.icon_ferry_color,
				R.drawable.icon_airplane_color, R.drawable.icon_walk_color, R.drawable.icon_bike_color, R.drawable.icon_taxi_color,
				R.drawable.icon_car_color, R.drawable.icon_rideshare_color, R.drawable.icon_carshare_color,
				R.drawable.icon_trainsharing_color, R.drawable.icon_default_silver_70};
		String[] colours = {"#993399", "#60a917", "#003399", "#00923f", "#e77817", "#cc0000", "#0057a6", "#007dc3", "#84c225",
				"#61bf1a", "#000000", "#8f5444", "#e6b012", "#029be1", "#cc0000", "#b1b1ae"};

		RouteParcelable route = new RouteParcelable();
		List<FormatedTransportMode> transportModes = new ArrayList<FormatedTransportMode>();
		for (String mode : modes) {
			FormatedTransportMode transportMode = new FormatedTransportMode();
			transportMode.setTransportationModeType(mode);
			transportModes.add(transportMode);
		}
		route.getRoute().setTransportMode(transportModes);
		TransportationModeProvider provider = TransportationModeProvider.getInstance(activity);
		LinearLayout panel = provider.getTransportationIconsPanel(new LinearLayout(activity), route);

		List<ImageView> shown = new ArrayList<ImageView>();
		collect(panel, shown);
		// The panel must hold one ImageView per mode, in the route's order; that is what lets
		// index i of the panel be matched to index i of the tables.
		assertEquals(modes.length, shown.size());
		for (int i = 0; i < modes.length; i++) {
			assertEquals(modes[i], icons[i], shadowOf(shown.get(i).getDrawable()).getCreatedFromResId());
			assertEquals(modes[i], colours[i], provider.getColor(modes[i]));
		}
		// A null type gets the same default colour as a type with no entry.
		assertEquals("#b1b1ae", provider.getColor(null));

		// a later screen's icons are made in that screen, not in the first one, which is gone
		activity.finish();
		Activity later = Robolectric.buildActivity(Activity.class).setup().get();
		shown.clear();
		collect(TransportationModeProvider.getInstance(later).getTransportationIconsPanel(new LinearLayout(later), route), shown);
		// The icon's context must be the later activity, even though getInstance was first called
		// with the finished one.
		assertEquals(later, shown.get(0).getContext());

		for (CustomFont font : CustomFont.values()) {
			assertNotNull(font.name(), FontProvider.getInstance(activity).getTypeface(font));
		}
	}

	/**
	 * This is a depth-first walk that appends ImageViews in child order and descends into nested
	 * ViewGroups, so icons wrapped in inner layouts are found too; other views are skipped.
	 */
	private static void collect(ViewGroup group, List<ImageView> images) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof ImageView) {
				images.add((ImageView) group.getChildAt(i));
			} else if (group.getChildAt(i) instanceof ViewGroup) {
				collect((ViewGroup) group.getChildAt(i), images);
			}
		}
	}
}
