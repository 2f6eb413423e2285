package com.zallavo.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The result list polls a route search's results for 10 s, or until the list is left. */
@RunWith(RobolectricTestRunner.class)
public class PollingControllerServiceTest {

	private final Application app = new Host().app; // a new process: no other test's work goes on in it

	@Test
	public void pollingEndsAfterTenSecondsOrWhenStoppedEachTimeWithALastResultRequest() throws Exception {
		long start = System.currentTimeMillis();
		// both made first: making a service delivers pending broadcasts, to a result list that isn't there
		Runnable over = poller(start - 10000); // a search whose 10 s are over
		Thread polling = new Thread(poller(start));
		long run = System.currentTimeMillis(); // making them can be slow in a fresh sandbox
		over.run();
		assertTrue(System.currentTimeMillis() - run < 1000);
		assertLastRequest();

		polling.start();
		Thread.sleep(500);
		// the list sends this as it is left
		new PollingControllerService.StopRouteResultPollingBroadcastReceiver().onReceive(app,
				new Intent("com.zallavo.app.android.activity.utils.OnPollingStoped").putExtra("routeSearchId", "42"));
		polling.join(1000);
		assertFalse(polling.isAlive());
		assertLastRequest();
	}

	private Runnable poller(long startTimestamp) {
		Intent intent = new Intent(app, PollingControllerService.class).putExtra("pollingStartTimestamp", startTimestamp)
				.putExtra("routeSearchId", "42").putExtra("routeOrderCriteria", "PRICE");
		PollingControllerService service = Robolectric.buildService(PollingControllerService.class, intent).create().get();
		return () -> service.onHandleIntent(intent);
	}

	/** The last service started is one request for the search's results in its order, and nothing follows it. */
	private void assertLastRequest() {
		Intent last = null;
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
			last = next;
		}
		assertEquals(RouteResultService.class.getName(), last.getComponent().getClassName());
		assertEquals("42", last.getStringExtra("routeSearchId"));
		assertEquals("PRICE", last.getStringExtra("routeOrderCriteria"));
	}
}
