/*
 * Checks that JsonHandler.fromJson maps JSON text onto the API's response types, and that toJson
 * writes JSON it can read back. One test parses a route response with a nested departure,
 * transport mode and offering, and the unknown field in that JSON does not make parsing fail; it
 * then round-trips the route. Another test reads one place from the PLACE template. The last test
 * expects null for null, empty, non-JSON and out-of-range input.
 */
package com.zallavo.app.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zallavo.api.locatable.Locatable;
import com.zallavo.api.locatable.LocatableResponse;
import com.zallavo.api.locatable.LocatableType;
import com.zallavo.api.routing.Route;
import com.zallavo.api.routing.RouteResponse;
import com.zallavo.api.routing.TransportationOffering;

import org.junit.Test;

public class JsonHandlerTest {

	/**
	 * The template has one %s for the latitude, so each test picks its value: 52.52 gives a valid
	 * place, while 120.0 gives one that fromJson must refuse.
	 */
	private static final String PLACE = "{\"locatables\":[{\"name\":\"Berlin Hbf\",\"locatableType\":\"Place\","
			+ "\"location\":{\"id\":7,\"name\":\"Berlin Hbf\",\"coordinates\":{\"id\":8,\"latitude\":%s,\"longitude\":13.37}}}]}";

	@Test
	public void readsRoutesWithTheirOfferings() {
		RouteResponse response = JsonHandler.fromJson("{\"responseStatusCode\":200,\"routes\":[{\"travelTime\":\"2:05\","
				+ "\"departure\":{\"date\":\"16.12.2026\",\"time\":\"08:00\",\"timeZone\":\"CET\"},"
				+ "\"transportMode\":[{\"name\":\"ICE\",\"transportationModeType\":\"HIGHSPEED_RAILWAY\"}],"
				+ "\"transportationOfferings\":[{\"price\":{\"amount\":49.9,\"priceType\":\"FIX\"},"
				+ "\"provider\":{\"name\":\"Rail\"},\"orderingReference\":\"http://127.0.0.1/o/1\"}],"
				+ "\"unknownField\":1}]}", RouteResponse.class);

		Route route = response.getRoutes().get(0);
		TransportationOffering offering = route.getTransportationOfferings().get(0);
		assertEquals(200, response.getResponseStatusCode());
		assertEquals("08:00", route.getDeparture().getTime());
		assertEquals("HIGHSPEED_RAILWAY", route.getTransportMode().get(0).getTransportationModeType());
		// The delta is 0.0, so 49.9 must come back as exactly the same double.
		assertEquals(49.9, offering.getPrice().getAmount(), 0.0);
		assertEquals("Rail", offering.getProvider().getName());
		// In the round trip, serialising the parsed route and reading it back must keep its travel
		// time, here 2:05.
		assertEquals(route.getTravelTime(), JsonHandler.fromJson(JsonHandler.toJson(route), Route.class).getTravelTime());
	}

	@Test
	public void readsAPlace() {
		Locatable place = JsonHandler.fromJson(String.format(PLACE, "52.52"), LocatableResponse.class).getLocatables().get(0);
		assertEquals(LocatableType.Place, place.getLocatableType());
		assertEquals(7, place.getLocation().getId());
		assertEquals(52.52, place.getLocation().getCoordinates().getLatitude(), 0.0);
	}

	@Test
	public void givesNullOnBadInput() {
		assertNull(JsonHandler.fromJson(null, RouteResponse.class));
		assertNull(JsonHandler.fromJson("", RouteResponse.class));
		// A body that is not JSON, such as an HTML error page, yields null rather than an
		// exception.
		assertNull(JsonHandler.fromJson("<html>502</html>", RouteResponse.class));
		// a latitude out of range is refused by Coordinates
		assertNull(JsonHandler.fromJson(String.format(PLACE, "120.0"), LocatableResponse.class));
	}
}
