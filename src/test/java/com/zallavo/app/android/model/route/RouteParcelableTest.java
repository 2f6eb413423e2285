package com.zallavo.app.android.model.route;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.zallavo.api.routing.Route;
import com.zallavo.app.android.utils.JsonHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A route goes from the result list to its detail screen as a RouteParcelable in the intent. */
@RunWith(RobolectricTestRunner.class)
public class RouteParcelableTest {

	@Test
	public void aRouteComesThroughAParcelWhole() {
		String json = "{\"reference\":7,\"departure\":{\"date\":\"16.12.2026\",\"time\":\"08:05\",\"timeZone\":\"Europe/Berlin\"},"
				+ "\"arrival\":{\"date\":\"16.12.2026\",\"time\":\"11:30\",\"timeZone\":\"Europe/Berlin\"},\"travelTime\":\"3 h 25 min\","
				+ "\"travelCosts\":\"150.90 €\",\"travelDistance\":\"585 km\",\"travelEmisssion\":\"17.6 kg CO2\",\"numberOfTransfer\":\"0\","
				+ "\"transportMode\":[{\"name\":\"High-speed train\",\"transportationModeType\":\"HIGHSPEED_RAILWAY\"}],"
				+ "\"routeGeometry\":{\"googlePolylines\":[{\"encodedPoints\":\"_p~iF~ps|U_ulLnnqC\",\"color\":\"#cc0000\",\"opacity\":0.8,\"lineWeight\":5,\"zoomFactor\":6}]},"
				+ "\"routeSegments\":[{\"id\":70,\"origin\":\"Berlin Hauptbahnhof\",\"destination\":\"München Hauptbahnhof\",\"departureTime\":\"08:05\","
				+ "\"arrivalTime\":\"11:30\",\"meansOfTransportName\":\"ICE 123\",\"transportProviderName\":\"RailCo\",\"transportModeType\":\"HIGHSPEED_RAILWAY\"}],"
				+ "\"transportationOfferings\":[{\"id\":\"7\",\"orderingReference\":\"http://127.0.0.1/v1/offering?search=1&route=7\","
				+ "\"transportationOfferingActionLabel\":\"Book\",\"provider\":{\"name\":\"RailCo\"},"
				+ "\"price\":{\"amount\":150.9,\"priceLabelHtml\":\"150.90&nbsp;&euro;\",\"priceType\":\"Standard fare\",\"priceClass\":\"2nd class\"}}]}";
		RouteParcelable route = new RouteParcelable();
		route.setRoute(JsonHandler.fromJson(json, Route.class));

		Parcel parcel = Parcel.obtain();
		route.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		RouteParcelable back = RouteParcelable.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals(JsonHandler.toJson(route.getRoute()), JsonHandler.toJson(back.getRoute()));
	}
}
