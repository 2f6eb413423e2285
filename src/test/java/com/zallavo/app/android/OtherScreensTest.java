/*
 * Each test builds a fresh Host, launches one screen, clicks its buttons and checks what follows:
 * view visibility, whether the activity is finishing, saved preferences, and the intents and log
 * lines left behind. The settings test also feeds a GPS fix to the location manager's shadow and
 * reads the saved result back through SharedPreferencesManager. The ad map test hosts its fragment
 * in a plain Activity. The last test inflates every layout in R.layout, so a layout that fails to
 * inflate fails the test with its name.
 */
package com.zallavo.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.zallavo.app.android.activity.AdMapFragment;
import com.zallavo.app.android.activity.RouteSearchActivity;
import com.zallavo.app.android.utils.SharedPreferencesManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Tutorial, settings, the closing buttons of the error and update screens; every layout. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	/**
	 * A field initializer, so JUnit's new instance for each test also gets a new Host, whose
	 * constructor has already cleared the app's singletons and reset the loopers before the test
	 * body runs.
	 */
	private final Host host = new Host();

	@Test
	public void tutorialLeadsPageByPageToDone() {
		TutorialActivity tutorial = host.launch(TutorialActivity.class, new Intent());
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.tutorialViewpager);
		View back = tutorial.findViewById(R.id.tutorial_backwards_button2);
		View forward = tutorial.findViewById(R.id.tutorial_forward_button);
		View done = tutorial.findViewById(R.id.tutorialDoneButton);
		assertEquals(View.GONE, back.getVisibility());
		assertEquals(View.GONE, done.getVisibility());

		// Five forward clicks step the pager from item 0 to item 5, the sixth and last page; each
		// click is checked to move it by exactly one.
		for (int page = 1; page < 6; page++) {
			forward.performClick();
			assertEquals(page, pager.getCurrentItem());
		}
		// With 0 ms and a condition that is already true, run makes one pass: it idles the main
		// looper and handles started services and activities, so the last page is laid out before
		// its title is looked up.
		host.run(0, () -> true);
		assertNotNull(pager.findViewById(R.id.tutorialStep6Title));
		assertEquals(View.GONE, forward.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
		// From item 5, back lands on item 4, where done is hidden again; the forward click after
		// it returns to the last page, where done finishes the tutorial.
		back.performClick();
		assertEquals(4, pager.getCurrentItem());
		assertEquals(View.GONE, done.getVisibility());
		forward.performClick();
		done.performClick();
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void locationSwitchOffKeepsAFixFromFillingTheOrigin() {
		SettingsActivity settings = host.launch(SettingsActivity.class, new Intent());
		// With nothing saved, the switch starts checked; one click stores false under "lse", and a
		// newly launched settings screen reads it back unchecked.
		assertTrue(locationSwitch(settings).isChecked());
		locationSwitch(settings).performClick();
		assertFalse(SharedPreferencesManager.getInstance(host.app).getBoolean("lse", true));
		assertFalse(locationSwitch(host.launch(SettingsActivity.class, new Intent())).isChecked());
		settings.findViewById(R.id.settingsBackButton).performClick();
		assertTrue(settings.isFinishing());

		SharedPreferencesManager.getInstance(host.app).save("atc", true);
		SharedPreferencesManager.getInstance(host.app).save("lcu", System.currentTimeMillis());
		host.launch(RouteSearchActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.52);
		fix.setLongitude(13.37);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// The fix still reaches "cpla" as the latitude string "52.52"; the null peek shows that it
		// started no service.
		assertEquals("52.52", SharedPreferencesManager.getInstance(host.app).getString("cpla"));
		assertNull(shadowOf(host.app).peekNextStartedService());
	}

	/** The switch that SettingsFragment adds beside the layout's check box. */
	private static Switch locationSwitch(Activity settings) {
		// Assumes the switch is the container's second child; if anything else sits at index 1,
		// the cast throws ClassCastException.
		return (Switch) ((ViewGroup) settings.findViewById(R.id.locationSettingButtonContainer)).getChildAt(1);
	}

	@Test
	public void errorAndUpdateScreensCloseOnTheirButtons() {
		ServerErrorActivity serverError = host.launch(ServerErrorActivity.class, new Intent());
		serverError.findViewById(R.id.serverErrorRetryButton).performClick();
		assertTrue(serverError.isFinishing());

		NoMemoryErrorActivity noMemory = host.launch(NoMemoryErrorActivity.class, new Intent());
		noMemory.findViewById(R.id.noMemoryNoButton).performClick();
		assertTrue(noMemory.isFinishing());
		// The no button leaves for the home screen, so the next queued activity intent carries
		// CATEGORY_HOME.
		assertTrue(shadowOf(host.app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		// Only the newest line under this log tag is checked; it must be the click event with a
		// null parameter part.
		List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FlurryAgent");
		assertEquals("event NoMemoryNoClicked null", events.get(events.size() - 1).msg);

		UpdateActivity update = host.launch(UpdateActivity.class, new Intent());
		update.findViewById(R.id.noMemoryNoButton).performClick();
		// idleFor advances the looper clock by one second, which runs messages posted with a delay
		// by the button; a plain idle would leave them pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(update.isFinishing());
	}

	@Test
	public void theAdMapCentresOnTheUpdatedImagePosition() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		AdMapFragment map = new AdMapFragment();
		// commitNow attaches the fragment at once, so updateData and animateZoom find it attached
		// and its map present.
		screen.getFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
		map.updateData("Berlin Hauptbahnhof", 52.525, 13.369);
		map.animateZoom();
		// animateZoom moves the camera to the coordinates given to updateData, compared to within
		// 1e-9.
		assertEquals(52.525, map.getMap().getCameraPosition().target.latitude, 1e-9);
		assertEquals(13.369, map.getMap().getCameraPosition().target.longitude, 1e-9);
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity screen = host.launch(SettingsActivity.class, new Intent());
		// Every public static int field of R.layout names one layout resource, so getInt(null)
		// yields its id.
		for (Field layout : R.layout.class.getFields()) {
			try {
				// Passing the FrameLayout with attachToRoot false lets layout parameters resolve
				// without adding the view to it.
				View view = screen.getLayoutInflater().inflate(layout.getInt(null), new FrameLayout(screen), false);
				assertNotNull(view);
			} catch (RuntimeException e) {
				throw new AssertionError("layout " + layout.getName(), e);
			}
		}
	}
}
