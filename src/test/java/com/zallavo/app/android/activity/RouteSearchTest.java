/*
 * Robolectric tests of searching routes between fixed places and reading the results. The search
 * screen hands over to a result list of three pages (Comfortable, Fastest, Cheapest), each headed
 * by a boxed route. Tapping a route opens a detail screen whose segment list, map lines and action
 * button are checked. The date/time picker wheels and the circular pager are tested on their own.
 * Search screens are built through ActivityController and kept in searchScreens, so stopPolling
 * can destroy them and stop PollingControllerService after each test. Most waits go through until,
 * which advances the main looper 20 ms per step inside host.run. The rows, routes and texts
 * helpers read a page's list through its HeaderViewListAdapter.
 */
package com.zallavo.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallavo.api.locatable.Coordinates;
import com.zallavo.api.locatable.Locatable;
import com.zallavo.api.locatable.Location;
import com.zallavo.api.routing.RouteSegment;
import com.zallavo.app.android.Host;
import com.zallavo.app.android.PollingControllerService;
import com.zallavo.app.android.R;
import com.zallavo.app.android.activity.components.ZallavoDateTimePickerWheel;
import com.zallavo.app.android.activity.route.fragments.CircularPagerAdapter;
import com.zallavo.app.android.model.locatable.LocatableParcelable;
import com.zallavo.app.android.model.route.RouteParcelable;
import com.zallavo.app.android.utils.SharedPreferencesManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Searching routes on the search screen and reading them on the result list and detail screens. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest {

	// places of the route server stand-in (stubs/routeserver/places.csv)
	private static final LocatableParcelable BERLIN = place(1, 1001, 52.5251, 13.3694, "Berlin Hauptbahnhof");
	/**
	 * The first argument is the location id and the second the coordinates id, as place() assigns
	 * them.
	 */
	private static final LocatableParcelable MUNICH = place(4, 1004, 48.1402, 11.5600, "München Hauptbahnhof");
	private static final LocatableParcelable OSTBAHNHOF = place(2, 1002, 52.5103, 13.4347, "Berlin Ostbahnhof");

	/**
	 * A new Host per test, because JUnit creates a new instance of this class for every test
	 * method.
	 */
	private final Host host = new Host();

	public RouteSearchTest() {
		// The route pages re-request a layout on every layout; frames then come only as the clock moves.
		ShadowChoreographer.setPaused(true);
	}

	/**
	 * Every search screen opened by launch(), kept so its lifecycle can be finished after the
	 * test.
	 */
	private final List<ActivityController<RouteSearchActivity>> searchScreens = new ArrayList<>();

	@After
	public void stopPolling() {
		// Called after every test, whether or not the test started polling.
		PollingControllerService.stopPolling(null);
		// the search screen keeps its places in static fields until it is destroyed
		for (ActivityController<RouteSearchActivity> screen : searchScreens) {
			// Walks each screen through pause, stop and destroy in that lifecycle order.
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void resultListShowsTheServersRoutesOnThreePagesEachInItsOwnOrder() {
		RouteResultListActivity list = search(BERLIN, MUNICH);
		// More than two rows means the boxed route plus at least two listed routes on the Fastest
		// page (index 1).
		until(8000, () -> rows(list, 1).size() > 2);
		ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
		pager.setCurrentItem(2); // swipes to the cheapest page
		until(8000, () -> rows(list, 2).size() > 2);
		pager.setCurrentItem(0); // and to the comfortable page
		until(8000, () -> rows(list, 0).size() > 2);

		// Indexed by page: 0 Comfortable, 1 Fastest, 2 Cheapest.
		String[] titles = {"Comfortable", "Fastest", "Cheapest"};
		String[] labels = {"Our most comfortable pick", "Our top pick", "Our cheapest pick"}; // over each page's boxed route
		List<String> routes = null;
		for (int page = 0; page < 3; page++) {
			assertEquals(titles[page], pager.getAdapter().getPageTitle(page));
			assertEquals(labels[page], text(rows(list, page).get(0), R.id.optionText));
			// Each route becomes "travel time price"; sorting these strings lets the pages be
			// compared as the same set of routes whatever their own order.
			List<String> these = new ArrayList<String>();
			for (int i = 0; i < rows(list, page).size(); i++) {
				these.add(texts(list, page, R.id.routeDetailTravelTime).get(i) + " " + texts(list, page, R.id.routeDetailTravelPrice).get(i));
			}
			Collections.sort(these);
			// On the first page routes is null, so that page is compared with itself.
			assertEquals("every page shows the same routes", routes == null ? these : routes, these);
			routes = these;
		}
		assertTrue(routes.toString(), routes.size() > 2);
		// Fastest must rise by minutes and Cheapest by price, the boxed top row included;
		// Comfortable must rise by segment count.
		assertOrdered(minutes(texts(list, 1, R.id.routeDetailTravelTime)));
		assertOrdered(numbers(texts(list, 2, R.id.routeDetailTravelPrice)));
		List<Double> segments = new ArrayList<Double>();
		// routes() skips the boxed row, so only the listed routes' segment counts are checked
		// here.
		for (RouteParcelable route : routes(list, 0)) {
			segments.add((double) route.getRoute().getRouteSegments().size());
		}
		assertOrdered(segments);
	}

	@Test
	public void aRoutesDetailListsItsSegmentsAndMapsItsLineAndItsButtonBooksOrNavigates() throws Exception {
		RouteResultListActivity list = search(BERLIN, MUNICH);
		until(8000, () -> rows(list, 1).size() > 2);
		RouteParcelable train = null;
		RouteParcelable car = null;
		// Any route with several segments becomes train, and a single-segment route from provider
		// "google" becomes car; the last match of each wins. The test relies on the server
		// returning both kinds.
		for (RouteParcelable route : routes(list, 1)) {
			String provider = route.getRoute().getTransportationOfferings().get(0).getProvider().getName();
			if (route.getRoute().getRouteSegments().size() > 1) {
				train = route;
			} else if (provider.equals("google")) {
				car = route;
			}
		}

		RouteResultDetailActivity detail = open(list, train);
		ListView segments = (ListView) detail.findViewById(R.id.routeDetailListView);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) segments.getAdapter();
		// Segment rows only: the header summary and any footers are subtracted from the adapter's
		// count.
		int count = adapter.getCount() - adapter.getHeadersCount() - adapter.getFootersCount();
		assertEquals(train.getRoute().getRouteSegments().size(), count);
		// The header sits at position 0, so segment i is at position i: position 1 is the first
		// segment and count is the last.
		assertEquals("Berlin Hauptbahnhof", text(adapter.getView(1, null, segments), R.id.routeSegmentOrigin));
		assertEquals("München Hauptbahnhof", text(adapter.getView(count, null, segments), R.id.routeSegmentDestination));
		// Consecutive segments chain: the first segment's destination is the second one's origin.
		assertEquals(text(adapter.getView(1, null, segments), R.id.routeSegmentDestination),
				text(adapter.getView(2, null, segments), R.id.routeSegmentOrigin));

		GoogleMap map = ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.routeMapContainer)).getMap();
		// Reads the map's private polylines list by reflection; one line per segment is expected.
		Field field = GoogleMap.class.getDeclaredField("polylines");
		field.setAccessible(true);
		List<?> lines = (List<?>) field.get(map);
		assertEquals(count, lines.size());
		List<LatLng> first = ((Polyline) lines.get(0)).getPoints();
		List<LatLng> last = ((Polyline) lines.get(count - 1)).getPoints();
		// The first line starts at Berlin's latitude and the last line ends at Munich's longitude,
		// each within 1e-4.
		assertEquals(52.5251, first.get(0).latitude, 1e-4);
		assertEquals(11.5600, last.get(last.size() - 1).longitude, 1e-4);

		// Position 0 is the summary header that carries the action button.
		View summary = adapter.getView(0, null, segments);
		assertEquals("Book with RailCo", text(summary, R.id.routeActionButtonBottom));
		summary.findViewById(R.id.routeActionButtonBottom).performClick();
		WebContentViewer viewer = (WebContentViewer) until(0, () -> true);
		String url = shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl();
		// The viewer loads an offering URL on the server named by the zallavo.server system
		// property.
		assertTrue(url, url.startsWith(System.getProperty("zallavo.server") + "/v1/offering?"));
		// Fetches the page over HTTP and expects the second segment's means of transport to be
		// named in it.
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains(train.getRoute().getRouteSegments().get(1).getMeansOfTransportName()));

		// a route of "google" (the car) navigates to the destination instead
		RouteResultDetailActivity carDetail = open(list, car);
		View carSummary = ((ListView) carDetail.findViewById(R.id.routeDetailListView)).getAdapter().getView(0, null, null);
		assertEquals("Navigate", text(carSummary, R.id.routeActionButtonBottom));
		carSummary.findViewById(R.id.routeActionButtonBottom).performClick();
		// The coordinates are written as doubles, so 11.5600 appears as 11.56.
		assertEquals("google.navigation:q=48.1402,11.56", shadowOf(carDetail).getNextStartedActivity().getDataString());

		// a "google" route without segments opens and navigates too
		car.getRoute().setRouteSegments(new ArrayList<RouteSegment>());
		// Launches the detail screen directly with the three extras the list would pass, using the
		// car route whose segment list is now empty.
		RouteResultDetailActivity bare = host.launch(RouteResultDetailActivity.class,
				new Intent(host.app, RouteResultDetailActivity.class).putExtra("origin", BERLIN).putExtra("destination", MUNICH).putExtra("route", car));
		assertEquals("Navigate", text(((ListView) bare.findViewById(R.id.routeDetailListView)).getAdapter().getView(0, null, null), R.id.routeActionButtonBottom));
	}

	@Test
	public void theListPollsAgainForThePageShownWhenItIsResumed() {
		// Built through its controller rather than tapped open, so the test can pause and resume
		// the list itself.
		ActivityController<RouteResultListActivity> screen = Robolectric.buildActivity(RouteResultListActivity.class, new Intent(host.app, RouteResultListActivity.class)
				.putExtra("origin", BERLIN).putExtra("destination", MUNICH).putExtra("timestamp", System.currentTimeMillis()).putExtra("timestampType", "DEPART")).setup();
		until(8000, () -> rows(screen.get(), 1).size() > 2);
		screen.pause(); // the screen turns off: polling stops
		// Runs one second of app time with the list paused.
		until(1000, () -> false);
		screen.resume();
		Intent polling = null;
		// Drains every service start recorded so far and keeps the last one aimed at
		// PollingControllerService. After resume, the Fastest page is shown, so its criterion
		// DURATION is expected.
		for (Intent next; (next = shadowOf(host.app).getNextStartedService()) != null;) {
			polling = next.getComponent().getClassName().equals(PollingControllerService.class.getName()) ? next : polling;
		}
		assertEquals("DURATION", polling == null ? null : polling.getStringExtra("routeOrderCriteria"));
	}

	@Test
	public void aListWithoutATimestampTypeOpensAndSwipesWithoutSearching() {
		// Without timestampType (and without timestamp), no search starts.
		RouteResultListActivity list = host.launch(RouteResultListActivity.class, new Intent(host.app, RouteResultListActivity.class)
				.putExtra("origin", BERLIN).putExtra("destination", MUNICH));
		((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(2);
		until(2000, () -> false);
		// rows() gives an empty list while a page's list has no header adapter, so zero rows also
		// covers a page that never filled.
		assertEquals(0, rows(list, 2).size());
	}

	@Test
	public void aCircularPagerShowsTheAskedPageWithItsTitleAndSwipesOn() {
		// A plain FragmentActivity hosts a bare ViewPager, so CircularPagerAdapter is tested
		// without the result screens.
		FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager pager = new ViewPager(screen);
		pager.setId(R.id.viewpager);
		screen.setContentView(pager);
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < 3; i++) {
			fragments.add(new ListFragment());
		}
		CircularPagerAdapter adapter = new CircularPagerAdapter(pager, screen.getSupportFragmentManager(), fragments, 1);
		until(0, () -> true);
		assertEquals(1, pager.getCurrentItem()); // the first fragment, after the last one's copy
		// The titles of positions 1 and 0 are joined with one space.
		assertEquals("günstig bequem", adapter.getPageTitle(1) + " " + adapter.getPageTitle(0));
		pager.setCurrentItem(2); // to the second fragment: the pager makes page 3 (the third fragment) too
		until(0, () -> true);
		assertTrue(fragments.get(2).isAdded());
	}

	@Test
	public void anArriveBySearchGivesRoutesArrivingByTheChosenTime() {
		SharedPreferencesManager.getInstance(host.app).save("atc", true);
		Intent intent = new Intent(host.app, RouteSearchActivity.class).putExtra("origin", BERLIN).putExtra("destination", MUNICH);
		Activity screen = launch(intent);
		screen.findViewById(R.id.dateTimeSlidingDrawerHandle).performClick();
		screen.findViewById(R.id.arrivalButton).performClick();
		View hour = screen.findViewById(R.id.hour); // a tap on the hour wheel: an hour later
		// Both events are at x 0, y 1 on the hour wheel with no movement in between, which the
		// wheel takes as a tap.
		hour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 1, 0));
		hour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1, 0));
		until(0, () -> true);
		// The picker's timestamp after the tap is the arrive-by time the search sends.
		long time = ((ZallavoDateTimePickerWheel) screen.findViewById(R.id.zallavoDateTimePickerWheel)).getTimestamp();
		RouteResultListActivity list = search(screen);
		until(8000, () -> rows(list, 1).size() > 2);

		List<String> dates = texts(list, 1, R.id.routeDetailArrivalDate);
		List<String> times = texts(list, 1, R.id.routeDetailArrivalTime);
		assertTrue(times.size() > 2);
		for (int i = 0; i < times.size(); i++) {
			// Each row's arrival date and time are read in the server's zone:
			// routeserver.timeZone, or Europe/Berlin when it is unset.
			long arrival = LocalDateTime.parse(dates.get(i) + " " + times.get(i), DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm"))
					.atZone(ZoneId.of(System.getProperty("routeserver.timeZone", "Europe/Berlin"))).toInstant().toEpochMilli();
			// Arrivals must fall in the 15 minutes up to the chosen time: for 14:00, anything
			// after 13:45 up to 14:00 passes.
			assertTrue(times.get(i), arrival <= time && arrival > time - 15 * 60000);
		}
	}

	@Test
	public void eachHeaderArrowMovesOnePage() {
		RouteResultListActivity list = search(BERLIN, MUNICH);
		ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
		until(8000, () -> rows(list, 1).size() > 2);
		// The header arrows live on the boxed row (row 0) of each page.
		rows(list, 1).get(0).findViewById(R.id.swipeLeft).performClick(); // Fastest ◁
		until(8000, () -> rows(list, 0).size() > 2);
		assertEquals(0, pager.getCurrentItem());
		rows(list, 0).get(0).findViewById(R.id.swipeRight).performClick(); // Comfortable ▷
		until(0, () -> true);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aDayPickedPastNewYearIsSearchedInTheNextYear() {
		SharedPreferencesManager.getInstance(host.app).save("atc", true);
		Activity screen = launch(new Intent(host.app, RouteSearchActivity.class).putExtra("origin", BERLIN).putExtra("destination", MUNICH));
		ZallavoDateTimePickerWheel picker = (ZallavoDateTimePickerWheel) screen.findViewById(R.id.zallavoDateTimePickerWheel);
		Calendar day = Calendar.getInstance();
		// Noon on 1 December of this year, so day item 40 is 40 days later.
		day.set(day.get(Calendar.YEAR), Calendar.DECEMBER, 1, 12, 0); // the wheel's days count from 1 December
		picker.setTimestamp(day.getTimeInMillis());
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(40);
		until(0, () -> true);
		// 1 December plus 30 days is 31 December, plus 10 more is 10 January.
		day.add(Calendar.DAY_OF_YEAR, 40); // 10 January of the next year
		RouteResultListActivity list = search(screen);
		until(8000, () -> rows(list, 1).size() > 2);
		// The expected date is formatted in the server's zone and compared with the first row's
		// departure date.
		assertEquals(DateTimeFormatter.ofPattern("dd.MM.yyyy").withZone(ZoneId.of(System.getProperty("routeserver.timeZone", "Europe/Berlin")))
				.format(day.toInstant()), texts(list, 1, R.id.routeDetailDepartureDate).get(0));
	}

	@Test
	public void theHourTurnedBackFromMidnightIsShownAndSearched() {
		SharedPreferencesManager.getInstance(host.app).save("atc", true);
		Activity screen = launch(new Intent(host.app, RouteSearchActivity.class).putExtra("origin", BERLIN).putExtra("destination", MUNICH));
		ZallavoDateTimePickerWheel picker = (ZallavoDateTimePickerWheel) screen.findViewById(R.id.zallavoDateTimePickerWheel);
		Calendar time = Calendar.getInstance();
		// Today at 00:30; turning the hour wheel back one step wraps it to 23.
		time.set(Calendar.HOUR_OF_DAY, 0);
		time.set(Calendar.MINUTE, 30);
		picker.setTimestamp(time.getTimeInMillis());
		((WheelView) picker.findViewById(R.id.hour)).scroll(-1, 0); // back from 00
		until(0, () -> true);
		assertEquals("Today at 23:30", ((TextView) screen.findViewById(R.id.selectedDateTimeText)).getText().toString());
		// Only the hour changes; the day, minutes and the rest of the calendar stay as set, so the
		// search keeps today's date rather than moving to yesterday.
		time.set(Calendar.HOUR_OF_DAY, 23);
		assertEquals(time.getTimeInMillis(), search(screen).getIntent().getLongExtra("timestamp", -1));
	}

	@Test
	public void afterRateNowTheLikeBoxNoLongerShows() {
		SharedPreferencesManager.getInstance(host.app).save("asc", 3L); // the third start: the like box shows
		RouteResultListActivity list = search(BERLIN, MUNICH);
		until(8000, () -> rows(list, 1).size() > 2);
		rows(list, 1).get(0).findViewById(R.id.likeAdBox).performClick();
		// The top activity after tapping the like box is the screen holding the rate-now button.
		until(0, () -> true).findViewById(R.id.rateNowButton).performClick();
		RouteResultListActivity later = search(BERLIN, MUNICH);
		until(8000, () -> rows(later, 1).size() > 2);
		// findViewById gives null, so the later list's boxed row no longer carries a like box.
		assertNull(rows(later, 1).get(0).findViewById(R.id.likeAdBox));
	}

	@Test
	public void aShortTripOffersATaxiWhoseDetailCallsOne() {
		RouteResultListActivity list = search(BERLIN, OSTBAHNHOF);
		// A one-element array, because the lambda cannot assign a local variable but can fill an
		// array slot.
		RouteParcelable[] taxi = new RouteParcelable[1];
		until(8000, () -> {
			for (RouteParcelable route : routes(list, 1)) {
				// The last route whose first segment is a TAXI is kept.
				if (route.getRoute().getRouteSegments().get(0).getTransportModeType().equals("TAXI")) {
					taxi[0] = route;
				}
			}
			return taxi[0] != null;
		});
		View summary = ((ListView) open(list, taxi[0]).findViewById(R.id.routeDetailListView)).getAdapter().getView(0, null, null);
		assertEquals("Call a taxi", text(summary, R.id.routeActionButtonBottom));
		summary.findViewById(R.id.routeActionButtonBottom).performClick();
		assertEquals(Intent.ACTION_CALL, shadowOf(host.app).getNextStartedActivity().getAction());
	}

	@Test
	public void aSearchTheServerRefusesShowsNoRoutes() {
		// Unknown ids at coordinates 0,0, which the server refuses.
		RouteResultListActivity list = search(place(9999, 9999, 0, 0, "Atlantis"), MUNICH);
		until(3000, () -> false);
		assertEquals(0, rows(list, 1).size());
		// After three seconds the list has no rows and its progress bar has stayed at 0.
		assertEquals(0, ((ProgressBar) list.findViewById(R.id.routeResultListProgressBar)).getProgress());
	}

	@Test
	public void theSearchButtonWantsTwoDifferentEnds() {
		SharedPreferencesManager.getInstance(host.app).save("atc", true);
		// The third pair uses a separate object with BERLIN's ids, coordinates and name. The
		// "same" toast must therefore come from comparing content, not identity.
		LocatableParcelable[][] ends = {{null, MUNICH}, {BERLIN, null}, {BERLIN, place(1, 1001, 52.5251, 13.3694, "Berlin Hauptbahnhof")}};
		String[] toasts = {"Please choose a start.", "Please choose a destination.", "Start and destination are the same."};
		for (int i = 0; i < ends.length; i++) {
			Intent intent = new Intent(host.app, RouteSearchActivity.class).putExtra("origin", ends[i][0]).putExtra("destination", ends[i][1]);
			Activity screen = launch(intent);
			screen.findViewById(R.id.routeActionButtonTop).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			// A refused search starts no activity.
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
	}

	@Test
	public void departureAndArrivalToggleWhileAnEndIsMissing() {
		SharedPreferencesManager.getInstance(host.app).save("atc", true);
		// Only a destination is set, so each toggle is tested while an end is missing.
		Activity screen = launch(new Intent(host.app, RouteSearchActivity.class).putExtra("destination", MUNICH));
		int blue = host.app.getResources().getColor(R.color.zallavoBlue);
		screen.findViewById(R.id.arrivalButton).performClick();
		assertEquals(blue, ((TextView) screen.findViewById(R.id.arrivalButton)).getCurrentTextColor());
		screen.findViewById(R.id.departureButton).performClick();
		assertEquals(blue, ((TextView) screen.findViewById(R.id.departureButton)).getCurrentTextColor());
	}

	@Test
	public void aSwapInTheHeaderReachesEveryPage() {
		RouteResultListActivity list = search(BERLIN, MUNICH);
		until(8000, () -> rows(list, 1).size() > 2);
		// Swaps start and destination; the list searches again, and the wait ends once the first
		// route on page 1 ends in Berlin.
		list.findViewById(R.id.switchLocatablesButton).performClick();
		until(15000, () -> goesTo(list, 1).equals("Berlin Hauptbahnhof"));
		RouteParcelable car = routes(list, 1).stream().filter(r -> r.getRoute().getTransportationOfferings().get(0).getProvider().getName().equals("google")).findFirst().get();
		RouteResultDetailActivity detail = open(list, car);
		((ListView) detail.findViewById(R.id.routeDetailListView)).getAdapter().getView(0, null, null).findViewById(R.id.routeActionButtonBottom).performClick();
		// After the swap, the car route navigates to Berlin Hauptbahnhof's coordinates.
		assertEquals("google.navigation:q=52.5251,13.3694", shadowOf(detail).getNextStartedActivity().getDataString());

		((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(2); // the cheapest page's top route
		until(8000, () -> goesTo(list, 2).equals("Berlin Hauptbahnhof"));
		// Tapping the boxed route's header opens a screen whose intent carries the swapped ends.
		rows(list, 2).get(0).findViewById(R.id.routeResultListHeaderInnerContainer).performClick();
		Intent opened = until(0, () -> true).getIntent();
		assertEquals("München Hauptbahnhof", ((LocatableParcelable) opened.getParcelableExtra("origin")).getLocatable().getName());
		assertEquals("Berlin Hauptbahnhof", ((LocatableParcelable) opened.getParcelableExtra("destination")).getLocatable().getName());
	}

	@Test
	public void aHeaderSearchOnTheCheapestPageBringsItTheNewTrip() {
		RouteResultListActivity list = search(BERLIN, MUNICH);
		until(8000, () -> rows(list, 1).size() > 2);
		((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(2);
		until(8000, () -> rows(list, 2).size() > 2);
		list.findViewById(R.id.switchLocatablesButton).performClick();
		until(15000, () -> goesTo(list, 2).equals("Berlin Hauptbahnhof"));
		assertEquals("Berlin Hauptbahnhof", goesTo(list, 2));
	}

	@Test
	public void eachPagesTopRouteShowsItsDatesOnlyIfItEndsOnAnotherDay() {
		SharedPreferencesManager.getInstance(host.app).save("atc", true);
		// Launched directly so the picker can be set before the search button is tapped.
		RouteSearchActivity screen = launch(new Intent(host.app, RouteSearchActivity.class).putExtra("origin", BERLIN).putExtra("destination", MUNICH));
		ZoneId zone = ZoneId.of(System.getProperty("routeserver.timeZone", "Europe/Berlin"));
		((ZallavoDateTimePickerWheel) screen.findViewById(R.id.zallavoDateTimePickerWheel))
				.setTimestamp(LocalDate.now(zone).plusDays(1).atTime(22, 30).atZone(zone).toInstant().toEpochMilli());
		until(0, () -> true);
		RouteResultListActivity list = search(screen);
		ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
		for (String to : new String[] {"München Hauptbahnhof", "Berlin Ostbahnhof"}) { // overnight, then the same evening
			if (to.startsWith("Berlin")) { // B changed in the header
				// Tapping the destination text opens a screen with an edit box; IME_ACTION_SEARCH
				// submits the new name.
				list.findViewById(R.id.destinationText).performClick();
				EditText box = until(0, () -> true).findViewById(R.id.destinationText);
				box.setText(to);
				box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			}
			for (int page : new int[] {1, 2, 0}) {
				pager.setCurrentItem(page);
				// Waits on each page, in the order Fastest, Cheapest, Comfortable, until its first
				// route ends at the current destination.
				until(15000, () -> goesTo(list, page).equals(to));
				int shown = to.startsWith("Berlin") ? View.GONE : View.VISIBLE;
				// The message joins destination and page index, for example "Berlin Ostbahnhof2",
				// to name the failing case.
				assertEquals(to + page, shown, rows(list, page).get(0).findViewById(R.id.routeDetailDepartureDate).getVisibility());
				assertEquals(to + page, shown, rows(list, page).get(0).findViewById(R.id.routeDetailArrivalDate).getVisibility());
			}
		}
	}

	@Test
	public void aTapOnTheLegalNoteBelowEachPagesRoutesOpensNothing() {
		RouteResultListActivity list = search(BERLIN, MUNICH);
		for (int page : new int[] {1, 2, 0}) {
			((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(page);
			until(8000, () -> rows(list, page).size() > 2);
			ListView view = page(list, page).getListView();
			// Selects the last item so the legal note's row is laid out and findViewById can reach
			// it.
			view.setSelection(view.getCount() - 1); // scrolled to the note
			until(0, () -> true);
			View note = (View) view.findViewById(R.id.route_legal_info_text).getParent();
			// The touch lands at the list's horizontal middle and the note row's vertical middle;
			// down at 0 ms and up at 10 ms make a tap.
			int x = view.getWidth() / 2, y = note.getTop() + note.getHeight() / 2;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
			// Half a second after the tap, the list is still the top activity.
			assertEquals(list, until(500, () -> false));
		}
	}

	/** Lets Host run the app, a frame at a time, until the condition holds; gives the top activity. */
	private Activity until(long millis, BooleanSupplier condition) {
		// Each step advances the main looper by 20 ms before the condition is checked. Callers
		// pass 0 and () -> true just to take the top activity once pending work is handled.
		return host.run(millis, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.getAsBoolean();
		});
	}

	/** Opens the search screen with both ends chosen, taps the search button, gives the result list. */
	private RouteResultListActivity search(LocatableParcelable origin, LocatableParcelable destination) {
		// Every search-screen test saves "atc" as true before launching.
		SharedPreferencesManager.getInstance(host.app).save("atc", true);
		Intent intent = new Intent(host.app, RouteSearchActivity.class).putExtra("origin", origin).putExtra("destination", destination);
		return search(launch(intent));
	}

	private RouteSearchActivity launch(Intent intent) {
		// setup() takes the screen through create, start and resume; the controller is kept for
		// stopPolling.
		searchScreens.add(Robolectric.buildActivity(RouteSearchActivity.class, intent).setup());
		return searchScreens.get(searchScreens.size() - 1).get();
	}

	private RouteResultListActivity search(Activity screen) {
		// routeActionButtonTop is the search button. When validation refuses a search, the top
		// activity is not a list and the cast fails.
		screen.findViewById(R.id.routeActionButtonTop).performClick();
		return (RouteResultListActivity) until(0, () -> true);
	}

	/** Taps the route on the fastest page's list; gives its detail screen. */
	private RouteResultDetailActivity open(RouteResultListActivity list, RouteParcelable route) {
		// Searches only the Fastest page's routes.
		ListView view = page(list, 1).getListView();
		int position = 0;
		// The reference comparison uses != as it stands. position is incremented after each
		// comparison, so it ends one past the match's index, which is the match's list row because
		// of the boxed row: a route at index 0 is tapped at row 1. A route missing from the page
		// runs past the end of the list.
		while (routes(list, 1).get(position++).getRoute().getReference() != route.getRoute().getReference()) {
		}
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		return (RouteResultDetailActivity) until(0, () -> true);
	}

	private static ListFragment page(RouteResultListActivity list, int page) {
		ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
		// FragmentPagerAdapter.getItem gives the fragment for that page index.
		return (ListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
	}

	/** The routes of a page's list (below its boxed best route). */
	private static List<RouteParcelable> routes(RouteResultListActivity list, int page) {
		List<RouteParcelable> routes = new ArrayList<RouteParcelable>();
		ListView view = page(list, page).getListView();
		// Starts at 1 to skip the boxed row; each adapter item is the route shown in that row.
		for (int i = 1; i < rows(list, page).size(); i++) {
			routes.add((RouteParcelable) view.getAdapter().getItem(i));
		}
		return routes;
	}

	/** The rows a page shows: its boxed best route first, then the list's routes (the footer left out). */
	private static List<View> rows(RouteResultListActivity list, int page) {
		ListView view = page(list, page).getListView();
		List<View> rows = new ArrayList<View>();
		// Until the page's list has its header adapter, no rows are reported, so waits simply see
		// zero.
		if (view.getAdapter() instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter adapter = (HeaderViewListAdapter) view.getAdapter();
			// The footer, the legal note, is left out by stopping before the footer count.
			for (int i = 0; i < adapter.getCount() - adapter.getFootersCount(); i++) {
				rows.add(adapter.getView(i, null, view));
			}
		}
		return rows;
	}

	/** Where a page's list goes: its first route's last stop ("" before the page has routes). */
	private static String goesTo(RouteResultListActivity list, int page) {
		// Takes the first listed route's last segment and gives its destination.
		return routes(list, page).stream().map(r -> r.getRoute().getRouteSegments()).map(s -> s.get(s.size() - 1).getDestination()).findFirst().orElse("");
	}

	private static List<String> texts(RouteResultListActivity list, int page, int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(list, page)) {
			texts.add(text(row, id));
		}
		return texts;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** "3 h 25 min", "45 min" as minutes. */
	private static List<Double> minutes(List<String> durations) {
		List<Double> minutes = new ArrayList<Double>();
		for (String duration : durations) {
			// Both parts are optional: "3 h 25 min" gives 3 × 60 + 25 = 205, "45 min" gives 45 and
			// "2 h" gives 120. Text that does not match fails the assertion below.
			Matcher m = Pattern.compile("(?:(\\d+) h)? ?(?:(\\d+) min)?").matcher(duration);
			assertTrue(duration, m.matches());
			minutes.add((m.group(1) == null ? 0 : 60 * Double.parseDouble(m.group(1))) + (m.group(2) == null ? 0 : Double.parseDouble(m.group(2))));
		}
		return minutes;
	}

	/** "39.80 €" as 39.8. */
	private static List<Double> numbers(List<String> texts) {
		List<Double> numbers = new ArrayList<Double>();
		for (String text : texts) {
			// Keeps only digits and dots: "39.80 €" becomes "39.80", which parses to 39.8. A comma
			// as decimal separator would be dropped, so "39,80" would read as 3980.
			numbers.add(Double.parseDouble(text.replaceAll("[^0-9.]", "")));
		}
		return numbers;
	}

	private static void assertOrdered(List<Double> values) {
		// A sorted copy equals the input only when the input is already non-decreasing; equal
		// neighbours pass.
		List<Double> sorted = new ArrayList<Double>(values);
		Collections.sort(sorted);
		assertEquals(sorted, values);
	}

	private static LocatableParcelable place(long id, long coordinatesId, double lat, double lon, String name) {
		// Builds the chain coordinates, location, locatable and parcelable, with the same name on
		// both the location and the locatable.
		Coordinates coordinates = new Coordinates(lat, lon);
		coordinates.setId(coordinatesId);
		Location location = new Location();
		location.setId(id);
		location.setName(name);
		location.setCoordinates(coordinates);
		Locatable locatable = new Locatable();
		locatable.setName(name);
		locatable.setLocation(location);
		LocatableParcelable parcelable = new LocatableParcelable();
		parcelable.setLocatable(locatable);
		return parcelable;
	}
}
