/*
 * Checks ContentUpdateDatabaseManager from two sides: reads that must fall back to the built-in
 * content, and a saved ContentUpdate whose images are fetched and stored before it is read back.
 * get takes a content id and the WindowManager. The default is recognized by its id 20120101 and
 * the app's default ad title. Because save's work is not finished when it returns, the second test
 * waits for the app to send a broadcast before reading.
 */
package com.zallavo.app.android.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;

import com.zallavo.api.commons.ContentUpdate;
import com.zallavo.api.commons.ContentUpdateDb;
import com.zallavo.api.geo.LatLon;
import com.zallavo.app.android.Host;
import com.zallavo.app.android.R;
import com.zallavo.app.android.utils.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens always get content: the built-in default when none is stored for the day or it is unusable. */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateDatabaseManagerTest {

	@Test
	public void unknownDayOrUnusableRowGivesTheBuiltInContent() {
		Host host = new Host();
		ContentUpdateDatabaseManager db = ContentUpdateDatabaseManager.getInstance(host.app);
		WindowManager wm = (WindowManager) host.app.getSystemService(Context.WINDOW_SERVICE);
		// No row is stored for this id, so get returns the default content.
		ContentUpdateDb content = db.get(19990101, wm);
		assertEquals(20120101, content.getId());
		assertEquals(host.app.getString(R.string.default_content_ad_title), content.getAdTitle());
		assertNotNull(content.getWallpaperPortrait());
		assertNotNull(content.getMenuIcon());

		// a row without its menu icon name
		db.getWritableDatabase().execSQL("INSERT INTO contentUpdateTable (id, adTitle) VALUES (20240101, 'Ad')");
		// The raw row lacks the menu icon name and the other image columns, so get treats it as
		// unusable and still returns the default id.
		assertEquals(20120101, db.get(20240101, wm).getId());
	}

	@Test
	public void aSavedUpdateKeepsItsAdvertiserLogoAndValidityTimes() throws InterruptedException {
		Host host = new Host();
		ContentUpdateDatabaseManager db = ContentUpdateDatabaseManager.getInstance(host.app);
		String images = AppInfo.getServer() + "/v1/content/image/";
		ContentUpdate update = new ContentUpdate();
		update.setId(20261216);
		update.setMenuIconUrl(images + "menu_icon_white_flat.png");
		update.setHistoryMenuIconUrl(images + "history_menu_icon_white_flat.png");
		update.setZallavoLogoUrl(images + "logo_orange_white.png");
		update.setWallpaperPortraitUrl(images + "wallpaper_portrait_20261216.png");
		update.setWallpaperLandscapeUrl(images + "wallpaper_landscape_20261216.png");
		update.setAdvertiserLogoUrl(images + "advertiser_logo_20261216.png");
		update.setImagePosition(new LatLon(52.52, 13.37));
		update.setAdDetailUrl("<b>Berlin</b>");
		// the day in milliseconds, as the route server sends it
		update.setValidFrom(1797375600000L);
		update.setValidTo(1797461999999L);
		db.save(update);
		// Polls every 20 ms for at most 500 rounds, about 10 seconds, and stops as soon as any
		// broadcast has been sent; if none comes, the asserts below run anyway.
		for (int i = 0; i < 500 && shadowOf(host.app).getBroadcastIntents().isEmpty(); i++) {
			Thread.sleep(20);
		}

		ContentUpdateDb content = db.get(20261216, (WindowManager) host.app.getSystemService(Context.WINDOW_SERVICE));
		assertEquals(20261216, content.getId());
		// The advertiser logo comes back as a decoded bitmap 96 pixels wide, so the image itself
		// was downloaded and stored, not only its URL.
		assertEquals(96, ((BitmapDrawable) content.getAdvertiserLogo()).getBitmap().getWidth());
		assertEquals(1797375600000L, content.getValidFrom());
		assertEquals(1797461999999L, content.getValidTo());
	}
}
