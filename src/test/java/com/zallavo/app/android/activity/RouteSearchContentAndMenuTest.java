/*
 * Robolectric tests that drive RouteSearchActivity through Host. They cover three things: the
 * header content fetched from the route server and shown again on the next launch, the update and
 * new-app screens reached through version system properties, and every entry of the sliding menu.
 * Each test saves "atc" as true before launching. Any routeserver.* property a test sets is
 * cleared by resetServer after it, so the next test starts from the server's defaults. The until
 * helper waits for a wanted activity to reach the top.
 */
package com.zallavo.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.zallavo.app.android.FeedbackActivity;
import com.zallavo.app.android.Host;
import com.zallavo.app.android.NewAppInstallActivity;
import com.zallavo.app.android.R;
import com.zallavo.app.android.SettingsActivity;
import com.zallavo.app.android.SupportActivity;
import com.zallavo.app.android.TutorialActivity;
import com.zallavo.app.android.UpdateActivity;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.SharedPreferencesManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route search screen's content update from the route server; the sliding menu. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchContentAndMenuTest {

	/**
	 * Field initializers run in order, so host must come before prefs, which reads host.app.
	 */
	private final Host host = new Host();
	private final SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(host.app);

	@After
	public void resetServer() {
		System.clearProperty("routeserver.newestVersion");
		System.clearProperty("routeserver.minimalVersion");
		System.clearProperty("routeserver.timeZone");
	}

	@Test
	public void todaysContentIsFetchedStoredAndShownAgainOnTheNextStart() {
		// Gives the server the JVM's default zone, so its "today" and the date formatted below
		// with the default zone name the same day.
		System.setProperty("routeserver.timeZone", TimeZone.getDefault().getID());
		prefs.save("atc", true);
		RouteSearchActivity screen = host.launch(RouteSearchActivity.class, new Intent());
		TextView title = (TextView) screen.findViewById(R.id.adTextDescriptionTitle);
		// Right after launch, before any fetch has finished, the header shows the default title.
		assertEquals(screen.getString(R.string.default_content_ad_title), title.getText().toString());

		// Runs the app for up to 10000 ms until the fetched title appears; the assertion below
		// fails if it never does.
		host.run(10000, () -> title.getText().toString().startsWith("Ziel des Tages: "));
		String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
		assertTrue(title.getText().toString().startsWith("Ziel des Tages: "));
		assertEquals(today, ((TextView) screen.findViewById(R.id.adTextDescriptionSubtitle)).getText().toString());
		// the wallpaper is the server's portrait image (360x640), fetched over HTTP
		BitmapDrawable wallpaper = (BitmapDrawable) screen.findViewById(R.id.routeResultListHeaderInnerContainer).getBackground();
		// Only the height is checked: 640 for the portrait image.
		assertEquals(640, wallpaper.getBitmap().getHeight());

		// A fresh launch shows the same title at once, without waiting, so the content must have
		// been stored on the first run.
		RouteSearchActivity next = host.launch(RouteSearchActivity.class, new Intent());
		assertEquals(title.getText().toString(), ((TextView) next.findViewById(R.id.adTextDescriptionTitle)).getText().toString());
	}

	@Test
	public void aNewerVersionOffersTheUpdateAndAnIncompatibleOneTheNewApp() {
		prefs.save("atc", true);
		// A newest version of 99 is above the installed one, so the search screen opens
		// UpdateActivity.
		System.setProperty("routeserver.newestVersion", "99");
		host.launch(RouteSearchActivity.class, new Intent());
		Activity update = until(UpdateActivity.class);
		update.findViewById(R.id.updateNowButton).performClick();
		assertEquals(AppInfo.getAppPageUrl(), shadowOf(host.app).getNextStartedActivity().getDataString());
		assertTrue(update.isFinishing());

		// Raising the minimal version too makes the installed app too old, and the new-app screen
		// opens instead.
		System.setProperty("routeserver.minimalVersion", "99");
		host.launch(RouteSearchActivity.class, new Intent());
		Activity install = until(NewAppInstallActivity.class);
		install.findViewById(R.id.serverErrorRetryButton).performClick();
		assertEquals(AppInfo.getAppPageUrl(), shadowOf(host.app).getNextStartedActivity().getDataString());
	}

	@Test
	public void menuEntriesOpenTheirScreens() {
		prefs.save("atc", true);
		prefs.save("lcu", System.currentTimeMillis());
		RouteSearchActivity screen = host.launch(RouteSearchActivity.class, new Intent());
		screen.findViewById(R.id.routeSearchMenuButton).performClick();
		assertTrue(screen.getSlidingMenu().isMenuShowing());

		// Pairs each menu entry's view id with the activity class its tap must bring to the top.
		Object[][] entries = { { R.id.slidingMenuSettingsContainer, SettingsActivity.class },
				{ R.id.slidingMenuHelpContainer, TutorialActivity.class },
				{ R.id.settingsTitleContainer, SupportActivity.class },
				{ R.id.slidingMenuFeedbackContainer, FeedbackActivity.class } };
		for (Object[] entry : entries) {
			screen.findViewById((Integer) entry[0]).performClick();
			// host.run(0, () -> true) gives back the top activity as soon as the tap has been
			// handled.
			assertTrue(((Class<?>) entry[1]).isInstance(host.run(0, () -> true)));
		}

		screen.findViewById(R.id.slidingMenuLikeContainer).performClick();
		assertEquals(AppInfo.getAppPageUrl(), shadowOf(host.app).getNextStartedActivity().getDataString());
		assertTrue(prefs.getBoolean("rateAppClicked"));
		// After "like", AppInfo no longer asks for the like ad.
		assertTrue(!AppInfo.mustShowLikeAd());

		screen.findViewById(R.id.slidingMenuTellAFriendContainer).performClick();
		// The share is wrapped in a chooser, which carries the real share intent in EXTRA_INTENT.
		Intent share = shadowOf(host.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(screen.getString(R.string.share_app_body), share.getStringExtra(Intent.EXTRA_TEXT));

		screen.findViewById(R.id.slidingMenuAboutContainer).performClick();
		Activity about = host.run(0, () -> true);
		assertEquals("Demo App 1.1.2", ((TextView) about.findViewById(R.id.serverErrorTitle)).getText().toString());
		about.findViewById(R.id.termsOfService).performClick();
		Activity page = host.run(0, () -> true);
		assertTrue(page instanceof WebContentViewer);
		assertTrue(page.getIntent().getStringExtra("url").endsWith("nutzungsbedingungen.html"));

		screen.findViewById(R.id.slidingMenuLogo).performClick();
		// The logo closes the menu that the menu button opened.
		assertTrue(!screen.getSlidingMenu().isMenuShowing());
	}

	/**
	 * Runs the app in 50 ms rounds; the condition is always false, so each round takes its full
	 * time. It checks the top activity after each round and stops after at most 200 rounds, about
	 * 10 s, then asserts that the wanted screen was reached.
	 */
	private Activity until(Class<? extends Activity> screen) {
		Activity top = null;
		for (int i = 0; i < 200 && !screen.isInstance(top); i++) {
			top = host.run(50, () -> false);
		}
		assertTrue(screen.isInstance(top));
		return top;
	}
}
