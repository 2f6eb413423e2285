/*
 * Builds an address Locatable as the map selection makes it, writes it through LocatableParcelable
 * into an Android Parcel, reads it back with CREATOR and checks that the JSON of both sides
 * matches.
 */
package com.zallavo.app.android.model.locatable;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.zallavo.api.locatable.Coordinates;
import com.zallavo.api.locatable.Locatable;
import com.zallavo.api.locatable.LocatableType;
import com.zallavo.api.locatable.Location;
import com.zallavo.app.android.utils.JsonHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search screen and the map selection pass origin and destination in a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class LocatableParcelableTest {

	@Test
	public void aPlacePickedOnTheMapSurvivesAParcel() {
		// as the map selection makes it: an address with no server id (-1)
		Location location = new Location();
		location.setId(-1L);
		location.setName("Invalidenstr. 1, Berlin");
		location.setCoordinates(new Coordinates(52.53, 13.37));
		Locatable place = new Locatable();
		place.setName("Invalidenstr. 1, Berlin");
		place.setLocatableType(LocatableType.Address);
		place.setLocation(location);

		LocatableParcelable sent = new LocatableParcelable();
		sent.setLocatable(place);
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		// Rewinds the Parcel to its start; without this, createFromParcel would begin reading
		// after the data just written.
		parcel.setDataPosition(0);
		LocatableParcelable received = LocatableParcelable.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		// Comparing JsonHandler output rather than the objects checks every serialized field,
		// including the nested Location and its coordinates, without needing equals on these
		// types.
		assertEquals(JsonHandler.toJson(place), JsonHandler.toJson(received.getLocatable()));
	}
}
