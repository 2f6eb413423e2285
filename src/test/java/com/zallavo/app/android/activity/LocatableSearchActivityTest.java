/*
 * Drives the search for places. The route search screen is built with a controller, and a tap on
 * one of its place boxes starts LocatableSearchActivity, which Host.run builds and a lifecycle
 * callback records in created. Typed text, list taps, keyboard search, map taps and spoken results
 * go into that screen. The chosen name goes back to the route search screen, which asks the route
 * server and gets its answer as a broadcast that awaitSearchAnswer waits for. Location fixes are
 * fed to the location manager's shadow, and two Geocoder shadows decide whether the device names a
 * tapped point.
 */
package com.zallavo.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zallavo.api.locatable.Locatable;
import com.zallavo.api.locatable.LocatableType;
import com.zallavo.app.android.Host;
import com.zallavo.app.android.R;
import com.zallavo.app.android.activity.locatable.fragement.LocatableMapSelectionFragment;
import com.zallavo.app.android.model.locatable.LocatableSearchHistoryManager;
import com.zallavo.app.android.utils.SharedPreferencesManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Finding places: the place search screen (LocatableSearchActivity and its panels) with the route
 * server stand-in answering "suggest" and "search", and the place reaching the route search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LocatableSearchActivityTest {

	private Host host;
	/**
	 * Null until openRouteSearch, which openPlaceSearch calls on first use; tearDown destroys it
	 * only when a test opened it.
	 */
	private ActivityController<RouteSearchActivity> routeSearch;
	/**
	 * The newest activity any code created, set by the callback in setUp; openPlaceSearch compares
	 * it with its value from before a tap to find the new screen.
	 */
	private volatile Activity created;

	@Before
	public void setUp() {
		host = new Host();
		// Registered on the application, so it sees activities built by Host.run as well as those
		// built directly through Robolectric.
		host.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				created = activity;
			}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		SharedPreferencesManager.getInstance(host.app).save("atc", true); // terms accepted
	}

	@After
	public void tearDown() {
		// the route search screen keeps its places in static fields until it is destroyed
		if (routeSearch != null) {
			routeSearch.pause().stop().destroy();
		}
	}

	@Test
	public void typingShowsTheServersSuggestionsOrTheNoResultsPanel() {
		LocatableSearchActivity screen = openPlaceSearch(R.id.locatableButtonAContainer);
		// Box A's quick selection opens with the prompt for the origin.
		assertEquals("Where do you start?", text(screen, R.id.locatableQuickSelectionActionText));

		type(screen, "münchen");
		// Up to 5 s for the server's suggestions to fill a visible list; rows gives an empty list
		// until then.
		host.run(5000, () -> suggestions(screen).size() > 0);
		ListView list = screen.findViewById(R.id.locatableSuggestionListView);
		// The three names the server answers for "münchen", in the order it gives them.
		assertEquals(List.of("München", "München Hauptbahnhof", "München Ost"), suggestions(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.locatableProgressIndicator).getVisibility());

		type(screen, "xyzzy");
		// A word the server doesn't know hides the list, and the no-results container shows
		// instead.
		host.run(5000, () -> list.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noLocatableResultsContainer).getVisibility());

		screen.findViewById(R.id.locatableClearButton).performClick();
		// Clearing brings the quick selection back; its prompt is looked up again after the wait
		// rather than kept from before.
		host.run(500, () -> screen.findViewById(R.id.locatableQuickSelectionActionText) != null);
		assertEquals("Where do you start?", text(screen, R.id.locatableQuickSelectionActionText));
	}

	@Test
	public void choosingASuggestionSetsTheOriginToTheServersPlace() {
		LocatableSearchActivity screen = openPlaceSearch(R.id.locatableButtonAContainer);
		type(screen, "münchen h");
		host.run(5000, () -> suggestions(screen).contains("München Hauptbahnhof"));
		((ListView) screen.findViewById(R.id.locatableSuggestionListView)).performItemClick(null, 0, 0);
		// Clicking position 0 chooses the first suggestion and finishes the screen straight away;
		// the lookup of the place happens on the route screen.
		assertTrue(screen.isFinishing());

		// the route screen asks the server for the chosen name; opening the place again shows
		// the server's place on the map
		awaitSearchAnswer();
		assertEquals("München Hauptbahnhof", text(routeSearch.get(), R.id.locatableButtonA));
		LocatableSearchActivity again = openPlaceSearch(R.id.locatableButtonAContainer);
		assertEquals("München Hauptbahnhof", text(again, R.id.destinationText));
		LatLng shown = mapTarget(again, R.id.selectionMap);
		// The map centres on the server's coordinates, to within 1e-6.
		assertEquals(48.1402, shown.latitude, 1e-6);
		assertEquals(11.5600, shown.longitude, 1e-6);

		// sharing it shares that place
		again.findViewById(R.id.locatableDetailShareButton).performClick();
		// Sharing starts a chooser; the intent it wraps sits in EXTRA_INTENT.
		Intent shared = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("München Hauptbahnhof", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the name followed by both coordinates; 11.5600 reads 11.56 because a double
		// prints without trailing zeros.
		assertEquals("München Hauptbahnhof (48.1402, 11.56)", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theTypedTextAndTheChosenPlaceStayWhenTheScreenTurns() {
		openRouteSearch();
		routeSearch.get().findViewById(R.id.locatableButtonBContainer).performClick();
		// Built from the intent the tap queued, with a controller so the screen can be recreated.
		ActivityController<LocatableSearchActivity> place = Robolectric.buildActivity(LocatableSearchActivity.class, shadowOf(host.app).getNextStartedActivity()).setup();
		type(place.get(), "Köln Hbf");
		place.recreate(); // as turning the phone does
		// The typed text survives recreation.
		assertEquals("Köln Hbf", text(place.get(), R.id.destinationText));

		((EditText) place.get().findViewById(R.id.destinationText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The keyboard search sent "Köln Hbf"; once the answer is delivered, box B holds the
		// server's name for it.
		awaitSearchAnswer();
		routeSearch.get().findViewById(R.id.locatableButtonBContainer).performClick();
		place = Robolectric.buildActivity(LocatableSearchActivity.class, shadowOf(host.app).getNextStartedActivity()).setup();
		place.recreate(); // the place's detail, with its map
		// Reopened, the detail shows the server's name, not the typed text.
		assertEquals("Köln Hauptbahnhof", text(place.get(), R.id.destinationText));
	}

	@Test
	public void aRowReusedForAPlaceWithoutALocationNameHasNoSecondLine() {
		Locatable mitte = new Locatable(); // a place whose location has no name
		mitte.setName("Berlin Mitte");
		mitte.setLocatableType(LocatableType.Address);
		mitte.setLocation(new com.zallavo.api.locatable.Location());
		Locatable position = new Locatable();
		position.setName("My position");
		position.setLocatableType(LocatableType.Place);
		position.setLocation(new com.zallavo.api.locatable.Location());
		position.getLocation().setName("Berlin Hauptbahnhof");
		// Berlin Mitte is added first and My position second; the assertions below find My
		// position at row 0, so the newest comes first.
		LocatableSearchHistoryManager.getInstance().addLastSearched(mitte);
		LocatableSearchHistoryManager.getInstance().addLastSearched(position);

		LocatableSearchActivity screen = openPlaceSearch(R.id.locatableButtonAContainer);
		ListView quick = screen.findViewById(R.id.locatable_quick_selection_list_view);
		// A null convertView makes a fresh row, bound to My position, whose location name line
		// shows.
		View row = quick.getAdapter().getView(0, null, quick);
		assertEquals(View.VISIBLE, row.findViewById(R.id.locatableListItemLocationName).getVisibility());
		row = quick.getAdapter().getView(1, row, quick); // scrolled: the row is bound to Berlin Mitte
		// Binding the reused row to a place with no location name must hide that line, not leave
		// the text from before.
		assertEquals(View.GONE, row.findViewById(R.id.locatableListItemLocationName).getVisibility());
	}

	@Test
	public void keyboardSearchSetsTheDestinationToTheServersBestMatch() {
		LocatableSearchActivity screen = openPlaceSearch(R.id.locatableButtonBContainer);
		EditText box = screen.findViewById(R.id.destinationText);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // an empty box: the screen stays to type in
		assertFalse(screen.isFinishing());
		box.setText("Köln Hbf");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// With text in the box, the search finishes the screen at once; the server lookup follows
		// on the route screen.
		assertTrue(screen.isFinishing());

		awaitSearchAnswer();
		// The server's best match for "Köln Hbf" fills box B.
		assertEquals("Köln Hauptbahnhof", text(routeSearch.get(), R.id.locatableButtonB));

		// the next search offers it in the quick selection, and a tap chooses it
		LocatableSearchActivity next = openPlaceSearch(R.id.locatableButtonAContainer);
		// The quick selection now offers only the chosen place.
		assertEquals(List.of("Köln Hauptbahnhof"), rows(next, R.id.locatable_quick_selection_list_view));
		((ListView) next.findViewById(R.id.locatable_quick_selection_list_view)).performItemClick(null, 0, 0);
		assertTrue(next.isFinishing());
		// Box A is filled once the choice is handled on the route screen, waited for up to 5 s.
		host.run(5000, () -> text(routeSearch.get(), R.id.locatableButtonA).equals("Köln Hauptbahnhof"));
		assertEquals("Köln Hauptbahnhof", text(routeSearch.get(), R.id.locatableButtonA));
	}

	@Test
	public void withoutNetworkTypingShowsTheNoConnectionPanel() {
		LocatableSearchActivity screen = openPlaceSearch(R.id.locatableButtonAContainer);
		ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The network info is kept at 979 and put back at 987; null makes the app see no
		// connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		type(screen, "Berlin");
		// The wait ends once the network settings button exists in the screen.
		host.run(500, () -> screen.findViewById(R.id.showNetworkSettingsButton) != null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.showNetworkSettingsButton).getVisibility());
		assertNull(screen.findViewById(R.id.locatableSuggestionListView));
		// No service was started, so no request for suggestions went out.
		assertNull(shadowOf(host.app).getNextStartedService());
		shadowOf(connectivity).setActiveNetworkInfo(network);
	}

	@Test
	public void aLocationFixMakesTheNearestPlaceTheOriginUntilThePersonChoosesOne() {
		openRouteSearch();
		TextView origin = routeSearch.get().findViewById(R.id.locatableButtonA);
		fix(52.5250, 13.3690); // next to Berlin Hauptbahnhof
		host.run(5000, () -> origin.getText().length() > 0);
		// The place found near the fix is shown as "My position".
		assertEquals("My position", origin.getText().toString());
		// The box text takes the app's blue colour resource.
		assertEquals(host.app.getResources().getColor(R.color.zallavoBlue), origin.getCurrentTextColor());
		LocatableSearchActivity screen = openPlaceSearch(R.id.locatableButtonAContainer);
		LatLng shown = mapTarget(screen, R.id.selectionMap);
		// The map centres on 52.5251, 13.3694, the place's coordinates, and not on the raw fix at
		// 52.5250, 13.3690.
		assertEquals(52.5251, shown.latitude, 1e-6);
		assertEquals(13.3694, shown.longitude, 1e-6);

		// only a place the person saves is offered in the quick selection
		screen.findViewById(R.id.slidingMenuSettingsContainer).performClick();
		screen.findViewById(R.id.locatableClearButton).performClick();
		host.run(500, () -> screen.findViewById(R.id.locatable_quick_selection_list_view) != null);
		// After the settings container tap and a clear, the quick selection holds the one saved
		// place.
		assertEquals(List.of("My position"), rows(screen, R.id.locatable_quick_selection_list_view));
		ListView quick = screen.findViewById(R.id.locatable_quick_selection_list_view); // its second line: the place it stands for
		// The row's second line names the place that My position stands for.
		assertEquals("Berlin Hauptbahnhof", ((TextView) quick.getAdapter().getView(0, null, quick).findViewById(R.id.locatableListItemLocationName)).getText().toString());

		// a place the person chose stays when the next fix comes
		type(screen, "Köln Hbf");
		((EditText) screen.findViewById(R.id.destinationText)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Up to 5 s for the keyboard search's answer to replace the origin.
		host.run(5000, () -> origin.getText().toString().equals("Köln Hauptbahnhof"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the screen asks for a fix every five seconds
		fix(52.5250, 13.3690);
		shadowOf(Looper.getMainLooper()).idle();
		// The later fix starts no service and leaves the chosen origin as it was.
		assertNull(shadowOf(host.app).getNextStartedService());
		assertEquals("Köln Hauptbahnhof", origin.getText().toString());
	}

	@Test
	public void theRouteSearchScreenTakesAFixEveryFiveSeconds() {
		openRouteSearch();
		fix(52.52, 13.37);
		// idleFor advances the looper clock five seconds, so the screen's next request for a fix
		// is due before the second fix comes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		fix(52.53, 13.38);
		shadowOf(Looper.getMainLooper()).idle();
		// The second fix, not the first, is the one stored.
		assertEquals("52.53", SharedPreferencesManager.getInstance(host.app).getString("cpla"));

		// left before its location client had connected, the screen takes fixes again when it comes back
		routeSearch.pause().stop().destroy();
		// Created and started, then stopped before any idle, so the screen is left before its
		// location client has connected.
		routeSearch = Robolectric.buildActivity(RouteSearchActivity.class).create().start().stop();
		shadowOf(Looper.getMainLooper()).idle();
		// Restart and resume bring it back; the fix after the next five seconds must again reach
		// "cpla".
		routeSearch.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		fix(52.54, 13.39);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("52.54", SharedPreferencesManager.getInstance(host.app).getString("cpla"));
	}

	@Test
	@Config(shadows = AddressEverywhere.class)
	public void aPointTappedOnTheMapBecomesTheOrigin() throws Exception {
		LocatableSearchActivity screen = openPlaceSearch(R.id.locatableButtonAContainer);
		GoogleMap map = openMap(screen);

		// The point tap goes straight to the listener the app set on the map.
		this.<GoogleMap.OnMapClickListener>listener(map, "onMapClickListener").onMapClick(new LatLng(52.5163, 13.3777));
		host.run(500, () -> false);
		// The device geocoder's single address line fills the box.
		assertEquals("Pariser Platz 1, 10117 Berlin", text(screen, R.id.destinationText));
		// A tap on the info window, with no marker, accepts the point and finishes the screen.
		this.<GoogleMap.OnInfoWindowClickListener>listener(map, "onInfoWindowClickListener").onInfoWindowClick(null);
		assertTrue(screen.isFinishing());

		// the route screen looks the address up on the server and takes its best match
		awaitSearchAnswer();
		// The server's best match for that address is the city, so box A shows Berlin.
		assertEquals("Berlin", text(routeSearch.get(), R.id.locatableButtonA));
	}

	@Test
	@Config(shadows = NoGeocoderService.class)
	public void aPointTappedOnTheMapThatNoGeocoderNamesIsReported() throws Exception {
		LocatableSearchActivity screen = openPlaceSearch(R.id.locatableButtonAContainer);
		GoogleMap map = openMap(screen);

		// the device's geocoder fails, and so does the web geocoder the app falls back to
		this.<GoogleMap.OnMapClickListener>listener(map, "onMapClickListener").onMapClick(new LatLng(52.5163, 13.3777));
		// Up to 3 s, as both the device geocoder and the web geocoder fail before the toast.
		host.run(3000, () -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.toast_no_geocoding_result_error), ShadowToast.getTextOfLatestToast());
		// Nothing fills the box, and the screen stays open for another try.
		assertEquals("", text(screen, R.id.destinationText));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aSpokenNameWithOneSuggestionIsChosenAtOnce() {
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "speech";
		recognizer.activityInfo.name = "speech.Recognizer";
		// Now the package manager resolves ACTION_RECOGNIZE_SPEECH, so the microphone button
		// starts the recognizer's intent.
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		LocatableSearchActivity screen = openPlaceSearch(R.id.locatableButtonBContainer);
		screen.findViewById(R.id.routeResultListDestinationButton).performClick();
		Intent asked = shadowOf(host.app).getNextStartedActivity(); // the recognizer's, not the app's
		assertEquals("Where do you want to go?", asked.getStringExtra(RecognizerIntent.EXTRA_PROMPT));

		// Waits as type does, so the screen doesn't ignore the result as too early.
		pause();
		// The recognizer returns two phrasings; the name of the test says the screen ends up with
		// a single suggestion, which it chooses without a tap.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("Ostbahnhof", "Ost"))));
		host.run(5000, () -> screen.isFinishing());
		awaitSearchAnswer();
		// The server's place for the spoken name fills box B.
		assertEquals("Berlin Ostbahnhof", text(routeSearch.get(), R.id.locatableButtonB));
	}

	/** The device's geocoder: every point is at the same address, of one line as current phones give. */
	@Implements(Geocoder.class)
	public static class AddressEverywhere {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// One address with a single line at index 0.
			Address address = new Address(Locale.GERMANY);
			address.setAddressLine(0, "Pariser Platz 1, 10117 Berlin");
			return List.of(address);
		}
	}

	/** A device whose geocoder service can't be reached. */
	@Implements(Geocoder.class)
	public static class NoGeocoderService {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
			// The failure a device gives when its geocoder service can't be reached.
			throw new IOException("Service not Available");
		}
	}

	/** Opens the map selection panel and gives its map. */
	private GoogleMap openMap(LocatableSearchActivity screen) {
		screen.findViewById(R.id.locatableMapSearchButton).performClick();
		// Waits until the map panel has replaced the content of the detail container.
		host.run(500, () -> screen.getSupportFragmentManager().findFragmentById(R.id.locatableDetailContentContainer) instanceof LocatableMapSelectionFragment);
		Fragment panel = screen.getSupportFragmentManager().findFragmentById(R.id.locatableDetailContentContainer);
		// The map is in a SupportMapFragment among the panel's child fragments.
		return ((SupportMapFragment) panel.getChildFragmentManager().findFragmentById(R.id.mapSelectionContainer)).getMap();
	}

	/** The stand-in map has no touch screen: a tap reaches the listener the app set on the map. */
	@SuppressWarnings("unchecked")
	private <T> T listener(GoogleMap map, String name) throws Exception {
		// Reads GoogleMap's private field by name; a missing field throws NoSuchFieldException.
		Field field = GoogleMap.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(map);
	}

	/** Opens the route search screen and taps one of its place boxes. */
	private LocatableSearchActivity openPlaceSearch(int box) {
		if (routeSearch == null) {
			openRouteSearch();
		}
		// Taken before the tap, so only an activity created after it ends the wait.
		Activity before = created;
		routeSearch.get().findViewById(box).performClick();
		// If no new place screen comes within 3 s, the method returns whatever created holds, and
		// the cast fails unless that is a LocatableSearchActivity.
		host.run(3000, () -> created != before && created instanceof LocatableSearchActivity);
		return (LocatableSearchActivity) created;
	}

	/** Runs until the route server's answer to a "search" has been handed to the app. */
	private void awaitSearchAnswer() {
		// The shadow records sent broadcasts, so this sees the results action before any receiver
		// has run.
		host.run(5000, () -> shadowOf(host.app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.zallavo.app.android.routeSearchActivity.OnLocatableResultsReceived".equals(i.getAction())));
		host.run(300, () -> false); // its delivery
	}

	private void openRouteSearch() {
		// setup takes the screen through create, start and resume; the 300 ms run handles the work
		// it queued.
		routeSearch = Robolectric.buildActivity(RouteSearchActivity.class).setup();
		host.run(300, () -> false);
	}

	/** Types as a person does: after the screen has been open a moment (the box ignores the first 0.3 s). */
	private void type(LocatableSearchActivity screen, String text) {
		pause();
		((EditText) screen.findViewById(R.id.destinationText)).setText(text);
	}

	private void pause() {
		try {
			// 350 ms of wall time and then 350 ms of looper time, covering both code that reads
			// the system clock and messages posted with a delay.
			Thread.sleep(350);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
	}

	private void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		// Both the wall-clock time and the elapsed realtime are set to now, so the fix is current
		// by either clock.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** The rows of the suggestion list, as shown. */
	private static List<String> suggestions(Activity screen) {
		return rows(screen, R.id.locatableSuggestionListView);
	}

	private static List<String> rows(Activity screen, int listId) {
		List<String> rows = new ArrayList<>();
		ListView list = screen.findViewById(listId);
		// A list that is missing, has no adapter, or isn't visible gives no rows, so waits on the
		// size keep going.
		if (list != null && list.getAdapter() != null && list.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// getView with a null convertView builds every row fresh, including those off
				// screen.
				rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.locatableListItemLocatableName)).getText().toString());
			}
		}
		return rows;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Where the map of the detail panel looks, once it has been laid out. */
	private LatLng mapTarget(LocatableSearchActivity screen, int mapId) {
		// 100 ms of looper time lets the map's layout and camera move run before the target is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(mapId)).getMap();
		return map.getCameraPosition().target;
	}
}
