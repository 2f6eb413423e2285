package com.zallavo.app.android.model.locatable;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.zallavo.api.locatable.Coordinates;
import com.zallavo.api.locatable.Locatable;
import com.zallavo.api.locatable.LocatableType;
import com.zallavo.api.locatable.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A chosen place crosses process borders in intents and saved state (the route search sends its
 * location id): on a device it goes through a Parcel, which the screen tests' host skips.
 */
@RunWith(RobolectricTestRunner.class)
public class LocatableParcelableTest {

	@Test
	public void aPlaceComesBackFromAParcelWhole() {
		Coordinates coordinates = new Coordinates(48.1402, 11.56);
		coordinates.setId(1004);
		Location location = new Location();
		location.setId(4);
		location.setName("München Hbf");
		location.setCoordinates(coordinates);
		Locatable place = new Locatable();
		place.setName("München Hauptbahnhof");
		place.setLocatableType(LocatableType.Place);
		place.setLocation(location);
		LocatableParcelable sent = new LocatableParcelable();
		sent.setLocatable(place);

		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Locatable got = LocatableParcelable.CREATOR.createFromParcel(parcel).getLocatable();

		assertEquals("München Hauptbahnhof", got.getName());
		assertEquals(LocatableType.Place, got.getLocatableType());
		assertEquals(4, got.getLocation().getId());
		assertEquals("München Hbf", got.getLocation().getName());
		assertEquals(1004, got.getLocation().getCoordinates().getId());
		assertEquals(48.1402, got.getLocation().getCoordinates().getLatitude(), 0);
		assertEquals(11.56, got.getLocation().getCoordinates().getLongitude(), 0);
	}
}
