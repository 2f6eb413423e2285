/*
 * Keeps one content update in a single-table SQLite database and turns it back into drawables for
 * display. The update holds menu, history and logo styles, wallpapers, an image caption and
 * position, advertisement texts, an advertiser logo and validity bounds. save hands the update to
 * a background thread, which downloads the two wallpapers and the advertiser logo and then calls
 * insert. insert recreates the table before writing, so at most one row remains, and the thread
 * then broadcasts the new id. get reads a row by id on the caller's thread and substitutes
 * resource-based default content when the row is missing or reading fails. get and insert are
 * synchronized on the one shared instance and each closes the database when done, so the two do
 * not overlap.
 */
package com.zallavo.app.android.persistence;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zallavo.api.commons.ContentUpdate;
import com.zallavo.api.commons.ContentUpdateDb;
import com.zallavo.api.geo.LatLon;
import com.zallavo.app.android.NoMemoryErrorActivity;
import com.zallavo.app.android.R;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.SharedPreferencesManager;
import com.zallavo.app.android.utils.images.ImageFetcher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ContentUpdateDatabaseManager extends SQLiteOpenHelper {

    /**
     * The single instance handed out by getInstance; it keeps the context that was passed on the
     * first call.
     */
    private static ContentUpdateDatabaseManager contentUpdateDatabaseManager;
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "contentUpdateDatabase.db";
    private static final String TABLE_CONTENT_UPDATE = "contentUpdateTable";
    private static final String COLUMN_CREATED = "created";
    private static final String KEY_ID = "id";
    private static final String COLUMN_MENU_ICON = "menuIcon";
    private static final String COLUMN_HISTORY_MENU_ICON = "historyMenuIcon";
    private static final String COLUMN_ZALLAVO_LOGO = "zallavoLogo";
    private static final String COLUMN_WALLPAPER_PORTRAIT = "wallpaperPortrait";
    private static final String COLUMN_WALLPAPER_LANDSCAPE = "wallpaperLandscape";
    private static final String COLUMN_IMAGE_POSITION_LAT = "imagePositionLat";
    private static final String COLUMN_IMAGE_POSITION_LON = "imagePositionLon";
    private static final String COLUMN_IMAGE_TITLE = "imageTitle";
    private static final String COLUMN_IMAGE_COPYRIGHT = "imageCopyright";
    private static final String COLUMN_AD_TITLE = "adTitle";
    private static final String COLUMN_AD_SUB_TITLE = "adSubTitle";
    private static final String COLUMN_AD_DETAIL_URL = "adDetailUrl";
    private static final String COLUMN_ADVERTISER_NAME = "advertiserName";
    private static final String COLUMN_ADVERTISER_URL = "advertiserUrl";
    private static final String COLUMN_VALID_FROM = "validFrom";
    private static final String COLUMN_VALID_TO = "validTo";
    private static final String COLUMN_ADVERTISER_LOGO = "advertiserLogo";

    private Context context;

    /**
     * Creates the instance lazily on the first call. Later calls return the same instance and
     * ignore their context argument, so the first caller's context serves every resource lookup,
     * broadcast and activity start.
     */
    public static ContentUpdateDatabaseManager getInstance(Context context) {
        if(contentUpdateDatabaseManager == null)
            contentUpdateDatabaseManager = new ContentUpdateDatabaseManager(context);
        return contentUpdateDatabaseManager;
    }

    /**
     * Private so that instances come only through getInstance. With version 1, onUpgrade runs only
     * if DATABASE_VERSION is raised.
     */
    private ContentUpdateDatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Dropping first lets insert reuse this method to wipe the stored update before it writes
        // a new one.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTENT_UPDATE);

        // KEY_ID is an INTEGER PRIMARY KEY, so it becomes the row id and insertOrThrow returns the
        // update's own id. Wallpapers and the advertiser logo are stored as raw image bytes. The
        // menu, history and logo columns keep URLs whose text later picks bundled drawables.
        String CREATE_CONTENT_UPDATE_TABLE = "CREATE TABLE " + TABLE_CONTENT_UPDATE + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + COLUMN_MENU_ICON + " TEXT, "
                + COLUMN_HISTORY_MENU_ICON + " TEXT, "
                + COLUMN_ZALLAVO_LOGO + " TEXT, "
                + COLUMN_WALLPAPER_PORTRAIT + " BLOB,"
                + COLUMN_WALLPAPER_LANDSCAPE + " BLOB,"
                + COLUMN_IMAGE_POSITION_LAT + " REAL,"
                + COLUMN_IMAGE_POSITION_LON + " REAL,"
                + COLUMN_IMAGE_TITLE + " TEXT, "
                + COLUMN_IMAGE_COPYRIGHT + " TEXT,"
                + COLUMN_AD_TITLE + " TEXT,"
                + COLUMN_AD_SUB_TITLE + " TEXT,"
                + COLUMN_AD_DETAIL_URL + " TEXT,"
                + COLUMN_ADVERTISER_NAME + " TEXT,"
                + COLUMN_ADVERTISER_URL + " TEXT,"
                + COLUMN_ADVERTISER_LOGO + " BLOB,"
                + COLUMN_VALID_FROM + " INTEGER,"
                + COLUMN_VALID_TO + " INTEGER, "
                + COLUMN_CREATED + " INTEGER)";
        // A failing CREATE is only printed. Later queries on the missing table then throw, and get
        // falls back to default content.
        try {
            db.execSQL(CREATE_CONTENT_UPDATE_TABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version change discards the stored update; a new one arrives only with the
        // next save.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTENT_UPDATE);

        onCreate(db);
    }

    /**
     * Basic query that return an object of data from the database.
     * Falls back to the default content if nothing usable is stored.
     */
    public synchronized ContentUpdateDb get(long id, WindowManager windowManager) {
        String query = "Select * FROM " + TABLE_CONTENT_UPDATE + " WHERE " + KEY_ID + " =  " + "\"" + String.valueOf(id) + "\"";
        // Filled field by field from the row, or replaced as a whole by getDefaultContent on any
        // of the fallback paths below.
        ContentUpdateDb contentUpdateDb = new ContentUpdateDb();
        // The database is closed in the finally below, so each call opens it again. Synchronized
        // with insert, which the background thread runs on the same database.
        SQLiteDatabase db = this.getWritableDatabase();
        if (null != db) {
            try {
                Cursor cursor = db.rawQuery(query, null);
                if (null != cursor) {
                    // Only the first row is read; since insert recreates the table each time,
                    // there is at most one.
                    if (cursor.moveToFirst()) {
                        try {
                            contentUpdateDb.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                            // A NULL text column gives null here, and the contains call in the
                            // drawable helpers then throws NullPointerException. That exception
                            // passes the inner catch, which takes only IllegalStateException, and
                            // the outer catch replaces the whole result with default content.
                            contentUpdateDb.setMenuIcon(getMenuDrawable(cursor.getString(cursor.getColumnIndex(COLUMN_MENU_ICON))));
                            contentUpdateDb.setHistoryMenuIcon(getHistoryMenuDrawable(cursor.getString(cursor.getColumnIndex(COLUMN_HISTORY_MENU_ICON))));
                            contentUpdateDb.setZallavoLogo(getLogoDrawable(cursor.getString(cursor.getColumnIndex(COLUMN_ZALLAVO_LOGO))));
                            try {
                                // Only the wallpaper for the current orientation is decoded; the
                                // other one stays unset. createDrawableFromByte catches its own
                                // exceptions and returns null, so this catch sees only failures
                                // around that call and a decode running out of memory.
                                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    contentUpdateDb.setWallpaperPortrait(createDrawableFromByte(cursor.getBlob(cursor.getColumnIndex(COLUMN_WALLPAPER_PORTRAIT)), windowManager));
                                } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    contentUpdateDb.setWallpaperLandscape(createDrawableFromByte(cursor.getBlob(cursor.getColumnIndex(COLUMN_WALLPAPER_LANDSCAPE)), windowManager));
                                }
                            } catch (Exception | OutOfMemoryError e) {
                                // After the error screen is started, the remaining fields are
                                // still read, so the returned object has no wallpaper for this
                                // orientation.
                                this.context.startActivity(new Intent(this.context, NoMemoryErrorActivity.class));
                            }
                            contentUpdateDb.setImageTitle(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_TITLE)));
                            // Latitude and longitude are rebuilt from two separate REAL columns
                            // into one LatLon.
                            LatLon imagePosition = new LatLon();
                            imagePosition.setLatitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_IMAGE_POSITION_LAT)));
                            imagePosition.setLongitude(cursor.getDouble(cursor.getColumnIndex(COLUMN_IMAGE_POSITION_LON)));
                            contentUpdateDb.setImagePosition(imagePosition);
                            contentUpdateDb.setImageCopyright(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_COPYRIGHT)));
                            contentUpdateDb.setAdTitle(cursor.getString(cursor.getColumnIndex(COLUMN_AD_TITLE)));
                            contentUpdateDb.setAdSubTitle(cursor.getString(cursor.getColumnIndex(COLUMN_AD_SUB_TITLE)));
                            // The column named for a detail URL is passed through Html.fromHtml,
                            // so its text is parsed as HTML markup and set as styled detail
                            // content.
                            contentUpdateDb.setAdDetailContent(Html.fromHtml(cursor.getString(cursor.getColumnIndex(COLUMN_AD_DETAIL_URL))));
                            contentUpdateDb.setAdvertiserName(cursor.getString(cursor.getColumnIndex(COLUMN_ADVERTISER_NAME)));
                            contentUpdateDb.setAdvertiserUrl(cursor.getString(cursor.getColumnIndex(COLUMN_ADVERTISER_URL)));
                            // The advertiser logo is decoded in every orientation, outside the
                            // out-of-memory handling above. A failed decode gives a null logo,
                            // because createDrawableFromByte returns null on exceptions.
                            contentUpdateDb.setAdvertiserLogo(createDrawableFromByte(cursor.getBlob(cursor.getColumnIndex(COLUMN_ADVERTISER_LOGO)), windowManager));
                            contentUpdateDb.setValidFrom(cursor.getLong(cursor.getColumnIndex(COLUMN_VALID_FROM)));
                            contentUpdateDb.setValidTo(cursor.getLong(cursor.getColumnIndex(COLUMN_VALID_TO)));
                        } catch (IllegalStateException e) {
                            contentUpdateDb = getDefaultContent(windowManager);
                        } finally {
                            cursor.close();
                        }
                    } else {
                        contentUpdateDb = getDefaultContent(windowManager);
                        cursor.close();
                    }
                } else {
                    contentUpdateDb = getDefaultContent(windowManager);
                }
            } catch (Exception e) {
                // Covers a failed query, such as one on a missing table, and helper exceptions
                // thrown while the fields are filled.
                contentUpdateDb = getDefaultContent(windowManager);
            } finally {
                // Closing here means each get reopens the database through getWritableDatabase.
                db.close();
            }
        }
        return contentUpdateDb;
    }

    /**
     * Keys are column names, so insert can look up the downloaded bytes per column. The menu,
     * history and logo URLs are not downloaded and are stored as text.
     */
    public void save(ContentUpdate contentUpdate) {
        Map<String, String> urls = new HashMap<String, String>();
        urls.put(COLUMN_WALLPAPER_PORTRAIT, contentUpdate.getWallpaperPortraitUrl());
        urls.put(COLUMN_WALLPAPER_LANDSCAPE, contentUpdate.getWallpaperLandscapeUrl());
        urls.put(COLUMN_ADVERTISER_LOGO, contentUpdate.getAdvertiserLogoUrl());
        insertContentUpate(contentUpdate, urls);
    }

    private void insertContentUpate(ContentUpdate contentUpdate, Map<String, String> urls) {
        final ContentUpdate update = contentUpdate;
        final Map<String, String> urls2 = urls;
        // Downloads the images in the background, then stores the update and broadcasts its id
        Thread contentUpdateDatabaseManagerThread = new Thread() {
            @Override
            public void run() {
                // This save's image bytes, keyed by column name
                Map<String, byte[]> imageBufferMap = new HashMap<String, byte[]>();
                Set<String> urlKeys = urls2.keySet();
                Iterator<String> iterator = urlKeys.iterator();
                // Each URL gets its own client and GET request, one after another. A failed
                // request or a non-200 reply leaves that key out of the byte map.
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    DefaultHttpClient mHttpClient = new DefaultHttpClient();
                    HttpGet mHttpGet = new HttpGet(urls2.get(key));
                    HttpResponse mHttpResponse = null;
                    // Protocol and I/O failures are only printed; any other exception from execute
                    // is reported to analytics.
                    try {
                        mHttpResponse = mHttpClient.execute(mHttpGet);
                    } catch (ClientProtocolException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (Exception e) {
                        AnalyticsTracker.getInstance(context).trackException("ErrorOnExecutingHttpGetRequest", e);
                    }
                    // Only a 200 reply with a body is stored. Anything else leaves that image out,
                    // and insert then writes NULL for its column.
                    if (mHttpResponse != null) {
                        if (mHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            HttpEntity entity = mHttpResponse.getEntity();
                            if (entity != null) {
                                try {
                                    byte[] imageBuffer = EntityUtils.toByteArray(entity);
                                    System.out.println("imageBuffer: " + imageBuffer);
                                    imageBufferMap.put(key, imageBuffer);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }
                // insert runs even when every download failed, storing the text fields with NULL
                // image columns.
                long id = insert(update, imageBufferMap);
                // The broadcast carries the stored id under the extra "key"; a zero or negative id
                // sends nothing.
                if (id > 0) {
                    Intent contentUpdateSavedIntent = new Intent("com.zallavo.app.android.activity.RouteSearchActivity.OnNewContentUpdateInDatabase");
                    contentUpdateSavedIntent.putExtra("key", id);
                    context.sendBroadcast(contentUpdateSavedIntent);
                }
            }
        };
        // save returns at once; readers learn of the new row only through the broadcast.
        contentUpdateDatabaseManagerThread.start();
    }

    /**
     * Inserts a data into the database
     */
    private synchronized long insert(ContentUpdate contentUpdate, Map<String, byte[]> imageBufferMap) {
        // Image keys missing from the map put null, so those columns become NULL. getImagePosition
        // must be non-null, or this throws before the database is touched.
        ContentValues values = new ContentValues();
        values.put(KEY_ID, contentUpdate.getId());
        values.put(COLUMN_MENU_ICON, contentUpdate.getMenuIconUrl());
        values.put(COLUMN_HISTORY_MENU_ICON, contentUpdate.getHistoryMenuIconUrl());
        values.put(COLUMN_ZALLAVO_LOGO, contentUpdate.getZallavoLogoUrl());
        values.put(COLUMN_WALLPAPER_PORTRAIT, imageBufferMap.get(COLUMN_WALLPAPER_PORTRAIT));
        values.put(COLUMN_WALLPAPER_LANDSCAPE, imageBufferMap.get(COLUMN_WALLPAPER_LANDSCAPE));
        values.put(COLUMN_IMAGE_POSITION_LAT, contentUpdate.getImagePosition().getLatitude());
        values.put(COLUMN_IMAGE_POSITION_LON, contentUpdate.getImagePosition().getLongitude());
        values.put(COLUMN_IMAGE_TITLE, contentUpdate.getImageTitle());
        values.put(COLUMN_IMAGE_COPYRIGHT, contentUpdate.getImageCopyright());
        values.put(COLUMN_AD_TITLE, contentUpdate.getAdTitle());
        values.put(COLUMN_AD_SUB_TITLE, contentUpdate.getAdSubTitle());
        values.put(COLUMN_AD_DETAIL_URL, contentUpdate.getAdDetailUrl());
        values.put(COLUMN_ADVERTISER_NAME, contentUpdate.getAdvertiserName());
        values.put(COLUMN_ADVERTISER_URL, contentUpdate.getAdvertiserUrl());
        values.put(COLUMN_ADVERTISER_LOGO, imageBufferMap.get(COLUMN_ADVERTISER_LOGO));
        values.put(COLUMN_VALID_FROM, contentUpdate.getValidFrom());
        values.put(COLUMN_VALID_TO, contentUpdate.getValidTo());
        // Creation time in milliseconds, taken when the values are assembled rather than when the
        // row is written.
        values.put(COLUMN_CREATED, System.currentTimeMillis());
        SQLiteDatabase db = this.getWritableDatabase();
        // Recreates the table, so only the latest content update is kept
        onCreate(db);
        // With the table freshly recreated the insert normally succeeds, and because KEY_ID is the
        // row id, it returns the update's id.
        try {
            return db.insertOrThrow(TABLE_CONTENT_UPDATE, null, values);
        } catch (SQLiteConstraintException e) {
            // On a duplicate id the existing row is updated in place, and the update's id is
            // returned as if it had been inserted.
            db.update(TABLE_CONTENT_UPDATE, values, KEY_ID + " = " + contentUpdate.getId(), null);
            return contentUpdate.getId();
        } finally {
            // Runs on success and on failure alike, so the time stored under "lcu" marks the last
            // write attempt, not the last successful one.
            SharedPreferencesManager.getInstance(this.context).save("lcu", System.currentTimeMillis());
            db.close();
        }

    }

    /**
     * Builds the fallback from bundled resources. The style keys match the drawable helpers, the
     * bundled wallpaper fills only the current orientation, captions and advertiser texts come
     * from strings, and the app icon serves as the advertiser logo.
     */
    private ContentUpdateDb getDefaultContent(WindowManager windowManager) {
        ContentUpdateDb contentUpdateDb = new ContentUpdateDb();
        // This id and the validity bounds below are literals, not read from any stored row.
        contentUpdateDb.setId(20120101);
        contentUpdateDb.setMenuIcon(getMenuDrawable("white_flat"));
        contentUpdateDb.setHistoryMenuIcon(getHistoryMenuDrawable("white_flat"));
        contentUpdateDb.setZallavoLogo(getLogoDrawable("orange_white"));
        try {
            if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                contentUpdateDb.setWallpaperPortrait(this.context.getResources().getDrawable(R.drawable.wallpaper));
            } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                contentUpdateDb.setWallpaperLandscape(this.context.getResources().getDrawable(R.drawable.wallpaper));
            }
        } catch (OutOfMemoryError e) {
            this.context.startActivity(new Intent(this.context, NoMemoryErrorActivity.class));
        }
        contentUpdateDb.setImageTitle(this.context.getResources().getString(R.string.default_content_image_title));
        // Coordinates are kept as string resources and parsed; a non-numeric string throws
        // NumberFormatException out of this method.
        double lat = Double.valueOf(this.context.getResources().getString(R.string.default_content_image_postion_lat));
        double lon = Double.valueOf(this.context.getResources().getString(R.string.default_content_image_postion_lon));
        contentUpdateDb.setImagePosition(new LatLon(lat, lon));
        contentUpdateDb.setImageCopyright(this.context.getResources().getString(R.string.default_content_image_copyright));
        contentUpdateDb.setAdTitle(this.context.getResources().getString(R.string.default_content_ad_title));
        contentUpdateDb.setAdSubTitle(this.context.getResources().getString(R.string.default_content_ad_sub_title));
        contentUpdateDb.setAdvertiserName(this.context.getResources().getString(R.string.default_content_advertiser_name));
        contentUpdateDb.setAdvertiserUrl(this.context.getResources().getString(R.string.default_content_advertiser_url));
        contentUpdateDb.setAdvertiserLogo(this.context.getResources().getDrawable(R.drawable.app_icon));
        contentUpdateDb.setValidFrom(1l);
        contentUpdateDb.setValidTo(99999999999999l);
        return contentUpdateDb;
    }

    private Drawable getDrawable(WindowManager windowManager) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Takes the longer display side whatever the orientation. For a 1080x1920 screen, height
        // becomes 1920 and longest 960, the size handed to ImageFetcher.
        int height = 0;
        if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
            height = displayMetrics.heightPixels;
        } else {
            height = displayMetrics.widthPixels;
        }
        int longest = (height / 2);
        ImageFetcher imageFetcher = new ImageFetcher(this.context, longest);
        imageFetcher.setImageFadeIn(false);
        ImageView iv = new ImageView(this.context);
        imageFetcher.loadImage("", iv);
        return iv.getDrawable();
    }

    /**
     * Decodes the image scaled down to about the screen size.
     */
    private Drawable createDrawableFromByte(byte[] imageByteArray, WindowManager windowManager) {
        ActivityManager am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        int memorymClass = am.getMemoryClass();
        System.out.println("Heap: " + memorymClass);
        Drawable drawable = null;
        try {
        // The first pass, with inJustDecodeBounds, fills only outWidth and outHeight without
        // allocating pixels. A fresh stream is then needed for the second pass, which decodes the
        // real bitmap at the derived sample size.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // A null array makes the ByteArrayInputStream constructor throw NullPointerException, and
        // the catch turns it into a null drawable; this is how a NULL blob column reaches the
        // caller.
        BitmapFactory.decodeStream(new ByteArrayInputStream(imageByteArray), null, o);
        // Display width is passed as reqWidth and height as reqHeight, both measured in the
        // display's current orientation.
        o.inSampleSize = calculateInSampleSize(o, windowManager.getDefaultDisplay().getWidth(), windowManager.getDefaultDisplay().getHeight());
        o.inJustDecodeBounds = false;
        Bitmap theImage = BitmapFactory.decodeStream(new ByteArrayInputStream(imageByteArray), null, o);
        // Wrapping the bitmap in a throwaway ImageView is how it becomes a Drawable here.
        ImageView iv = new ImageView(this.context);
        iv.setImageBitmap(theImage);
        drawable = iv.getDrawable();

        } catch (Exception e){
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Returns 1 when the image fits within both bounds. Otherwise each side's ratio is rounded to
     * the nearest whole number and the smaller is used. A 4000x3000 image for a 1000x1000 request
     * gives width ratio 4 and height ratio 3, so 3. A 2000x1500 image for 720x1280 gives 3 and 1,
     * so 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Takes the smaller ratio, so the decoded image is not smaller than requested
            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }

        return inSampleSize;
    }

    /**
     * Returns the first style whose name the URL contains, so light_silver_flat must be tested
     * before silver_flat, which it also contains. Any unmatched URL gets the orange_white logo,
     * and a null URL throws NullPointerException.
     */
    private Drawable getLogoDrawable(String logoUrl) {
        return logoUrl.contains("orange_white") ? this.context.getResources().getDrawable(R.drawable.zallavo_logo_orange_white) :
                logoUrl.contains("full_color") ? this.context.getResources().getDrawable(R.drawable.zallavo_logo_full_color) :
                        logoUrl.contains("white_flat") ? this.context.getResources().getDrawable(R.drawable.zallavo_logo_white_flat) :
                                logoUrl.contains("light_silver_flat") ? this.context.getResources().getDrawable(R.drawable.zallavo_logo_light_silver_flat) :
                                        logoUrl.contains("silver_flat") ? this.context.getResources().getDrawable(R.drawable.zallavo_logo_silver_flat) :
                                                logoUrl.contains("orange_flat") ? this.context.getResources().getDrawable(R.drawable.zallavo_logo_orange_flat) :
                                                        logoUrl.contains("black_flat") ? this.context.getResources().getDrawable(R.drawable.zallavo_logo_black_flat) :
                                                                this.context.getResources().getDrawable(R.drawable.zallavo_logo_orange_white);
    }

    private Drawable getMenuDrawable(String menuUrl) {
        // The pressed and focused states always show the blue icon; the style found in the URL
        // only picks the icon for the empty, default state set.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                context.getResources().getDrawable(R.drawable.icon_menu_blue));
        states.addState(new int[]{android.R.attr.state_focused},
                context.getResources().getDrawable(R.drawable.icon_menu_blue));
        // StateListDrawable uses the first matching entry, and an empty state set matches
        // everything, so the default must be added after the pressed and focused states. A URL
        // containing light_silver_flat lands in the silver_flat branch.
        if (menuUrl.contains("white_flat")) {
            states.addState(new int[]{}, this.context.getResources().getDrawable(R.drawable.icon_menu_white));
        } else if (menuUrl.contains("orange_flat")) {
            states.addState(new int[]{}, this.context.getResources().getDrawable(R.drawable.icon_menu_orange));
        } else if (menuUrl.contains("silver_flat")) {
            states.addState(new int[]{}, this.context.getResources().getDrawable(R.drawable.icon_menu_silver));
        } else if (menuUrl.contains("black_flat")) {
            states.addState(new int[]{}, this.context.getResources().getDrawable(R.drawable.icon_menu_black));
        } else if (menuUrl.contains("blue_flat")) {
            states.addState(new int[]{}, this.context.getResources().getDrawable(R.drawable.icon_menu_blue));
        } else {
            states.addState(new int[]{}, this.context.getResources().getDrawable(R.drawable.icon_menu_white));
        }
        return states;
    }

    /**
     * Same selection as getMenuDrawable, using the history icons. Unmatched URLs and white_flat
     * URLs both give the white icon.
     */
    private Drawable getHistoryMenuDrawable(String menuUrl) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                context.getResources().getDrawable(R.drawable.icon_history_blue));
        states.addState(new int[]{android.R.attr.state_focused},
                context.getResources().getDrawable(R.drawable.icon_history_blue));
        if (menuUrl.contains("white_flat")) {
            states.addState(new int[]{}, this.context.getResources().getDrawable(R.drawable.icon_history_white));
        } else if (menuUrl.contains("orange_flat")) {
            states.addState(new int[]{}, this.context.getResources().getDrawable(R.drawable.icon_history_orange));
        } else if (menuUrl.contains("silver_flat")) {
            states.addState(new int[]{}, this.context.getResources().getDrawable(R.drawable.icon_history_silver));
        } else if (menuUrl.contains("black_flat")) {
            states.addState(new int[]{}, this.context.getResources().getDrawable(R.drawable.icon_history_black));
        } else if (menuUrl.contains("blue_flat")) {
            states.addState(new int[]{}, this.context.getResources().getDrawable(R.drawable.icon_history_blue));
        } else {
            states.addState(new int[]{}, this.context.getResources().getDrawable(R.drawable.icon_history_white));
        }
        return states;
    }


}
