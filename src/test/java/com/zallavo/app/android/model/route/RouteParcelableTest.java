/*
 * Asks the route server for a real search, fetches its results, picks the route with the most
 * segments and checks that RouteParcelable carries it through a Parcel unchanged. The two server
 * calls must go in order, because the search answer supplies the routeSearchId that the result
 * request needs. Equality is judged on the JsonHandler output of the route before and after the
 * Parcel.
 */
package com.zallavo.app.android.model.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.zallavo.api.request.ServiceRequest;
import com.zallavo.api.routing.Route;
import com.zallavo.api.routing.RouteResponse;
import com.zallavo.api.routing.RouteResultRequest;
import com.zallavo.api.routing.RouteSearchRequest;
import com.zallavo.api.routing.RouteSearchResponse;
import com.zallavo.app.android.Host;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.JsonHandler;
import com.zallavo.app.android.utils.RestHttpClient;

import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The result list hands a route to the detail screen in a Parcel: all of it must arrive. */
@RunWith(RobolectricTestRunner.class)
public class RouteParcelableTest {

	@Test
	public void aServedRouteSurvivesAParcelWhole() {
		Host host = new Host();
		RouteSearchRequest search = new RouteSearchRequest();
		search.setOrigin("1");
		search.setDestination("4");
		RouteResultRequest results = new RouteResultRequest();
		results.setRouteSearchId(post(host, "/v1/routing/search/post/b", search, RouteSearchResponse.class).getRouteSearchId());
		results.addOrderBy("duration");
		// the train with a change: walks, trains, offerings, geometry
		Route route = post(host, "/v1/routing/result/post", results, RouteResponse.class).getRoutes().stream()
				.max(Comparator.comparingInt((Route r) -> r.getRouteSegments().size())).get();
		// Fails early if even the longest route has a single segment, since the round trip would
		// then not cover a route with a change between segments.
		assertTrue(route.getRouteSegments().size() > 1);

		RouteParcelable sent = new RouteParcelable();
		sent.setRoute(route);
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		// Rewinds before reading, as createFromParcel reads from the current position.
		parcel.setDataPosition(0);
		RouteParcelable received = RouteParcelable.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals(JsonHandler.toJson(route), JsonHandler.toJson(received.getRoute()));
	}

	/**
	 * Serializes the request to JSON, POSTs it to the server path with the request's own
	 * timestamp, and parses the reply into the given answer type.
	 */
	private static <T> T post(Host host, String path, ServiceRequest request, Class<T> answer) {
		return JsonHandler.fromJson(RestHttpClient.getInstance(host.app).getAdvancedContent(RestHttpClient.HttpOperation.POST,
				AppInfo.getServer() + path, JsonHandler.toJson(request), request.getRequestingTimestamp()), answer);
	}
}
