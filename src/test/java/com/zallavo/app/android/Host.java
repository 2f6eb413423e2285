package com.zallavo.app.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import routeserver.RouteServer;

import com.icegreen.greenmail.util.GreenMail;
import com.zallavo.app.android.activity.route.fragments.AbstractRouteFragment;
import com.zallavo.app.android.activity.route.fragments.CheapestRoutesFragment;
import com.zallavo.app.android.activity.route.fragments.ComfortableRoutesFragment;
import com.zallavo.app.android.model.locatable.LocatableSearchHistoryManager;
import com.zallavo.app.android.persistence.ContentUpdateDatabaseManager;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.RestHttpClient;
import com.zallavo.app.android.utils.SharedPreferencesManager;
import com.icegreen.greenmail.util.ServerSetup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Plays the Android system's part around the app in Robolectric: it builds the activities and
 * starts the services that the app asks for, runs the main looper (which delivers the broadcasts
 * to the manifest's receivers) and runs each IntentService's intents in turn on a thread of its own.
 */
public class Host {

	/** The mail server that the app's MailClient is pointed at. */
	public static GreenMail mail;
	private static RouteServer routeServer;
	private static final Map<Class<?>, Thread> workers = new HashMap<>();

	public final Application app = RuntimeEnvironment.getApplication();
	private Activity top;

	public Host() {
		startServers();
		newProcess();
		// installing the app granted what its manifest requests, as Android does below SDK 23
		try {
			shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// a phone with room for the app's heap (AppInfo.getMinimalHeapSize)
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(64);
	}

	/**
	 * Starts the route server stand-in and a mail server on 127.0.0.1 once, and points the app's
	 * settings at them before the app reads them.
	 */
	private static synchronized void startServers() {
		if (routeServer == null) {
			try {
				routeServer = RouteServer.start(0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.setProperty("zallavo.server", routeServer.getUrl());
			mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
			mail.start();
			// the accounts that FeedbackActivity and SupportActivity send with
			mail.setUser("feedback@mail.example", "MAIL_PASSWORD_PLACEHOLDER");
			mail.setUser("support-inbox@mail.example", "MAIL_PASSWORD_PLACEHOLDER");
			System.setProperty("zallavo.smtp.host", "127.0.0.1");
			System.setProperty("zallavo.smtp.port", String.valueOf(mail.getSmtp().getPort()));
			System.setProperty("zallavo.smtp.password", "MAIL_PASSWORD_PLACEHOLDER");
		}
	}

	/**
	 * The app's singletons, and the activity that the route pages' receivers search with, outlive a
	 * test in Robolectric's class loader: drop them, as a new process of the app would start without
	 * them.
	 */
	private void newProcess() {
		// the last test's process ends: its route polling stops, as when its result list is left,
		// its services, async tasks and threads finish their work, and what they sent meanwhile
		// dies with that process
		PollingControllerService.stopPolling(null);
		for (long end = System.currentTimeMillis() + 11000; runsAppCode() && System.currentTimeMillis() < end;) {
			LockSupport.parkNanos(10_000_000);
		}
		ShadowPausedLooper.resetLoopers();
		workers.clear();
		shadowOf(app).clearStartedServices();
		shadowOf(app).clearNextStartedActivities();
		shadowOf(app).clearBroadcastIntents();
		try {
			for (Class<?> c : new Class<?>[] { SharedPreferencesManager.class, AppInfo.class, FontProvider.class,
					AnalyticsTracker.class, RestHttpClient.class, ContentUpdateDatabaseManager.class,
					AbstractRouteFragment.class, CheapestRoutesFragment.class, ComfortableRoutesFragment.class,
					LocatableSearchHistoryManager.class }) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && (f.getType() == c || Context.class.isAssignableFrom(f.getType()))) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Launches an activity as the system does for a launcher icon or an intent. */
	public <T extends Activity> T launch(Class<T> activity, Intent intent) {
		top = Robolectric.buildActivity(activity, intent).setup().get();
		return activity.cast(top);
	}

	/** Runs what the app asks for until the condition holds or the time is up; gives the top activity. */
	public Activity run(long millis, BooleanSupplier until) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				startService(intent);
			}
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				if (intent.getComponent() == null) {
					continue; // another app's screen (store page, dialler, voice input)
				}
				top = Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup().get();
			}
			shadowOf(Looper.getMainLooper()).idle();
			if (until.getAsBoolean()) {
				break;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		} while (System.currentTimeMillis() < end);
		return top;
	}

	/** As on Android, a service's intents are handled one after another, each after the one before. */
	private void startService(final Intent intent) {
		final IntentService service = Robolectric.buildService(classOf(intent).asSubclass(IntentService.class), intent).create().get();
		final Thread before = workers.get(service.getClass());
		Thread thread = new Thread(() -> {
			try {
				if (before != null) {
					before.join();
				}
				Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
				work.setAccessible(true);
				work.invoke(service, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		workers.put(service.getClass(), thread);
		thread.start();
	}

	/** Whether a thread other than this one is in the app's code. */
	private static boolean runsAppCode() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() != Thread.currentThread()) {
				for (StackTraceElement frame : thread.getValue()) {
					if (frame.getClassName().startsWith("com.zallavo.app.")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
