package com.zallavo.app.android.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.WindowManager;

import com.zallavo.api.commons.ContentUpdateDb;
import com.zallavo.app.android.Host;
import com.zallavo.app.android.R;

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
		ContentUpdateDb content = db.get(19990101, wm);
		assertEquals(20120101, content.getId());
		assertEquals(host.app.getString(R.string.default_content_ad_title), content.getAdTitle());
		assertNotNull(content.getWallpaperPortrait());
		assertNotNull(content.getMenuIcon());

		// a row without its menu icon name
		db.getWritableDatabase().execSQL("INSERT INTO contentUpdateTable (id, adTitle) VALUES (20240101, 'Ad')");
		assertEquals(20120101, db.get(20240101, wm).getId());
	}
}
