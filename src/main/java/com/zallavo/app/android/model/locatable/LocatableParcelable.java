/*
 * Wraps a Locatable so it can travel in a Parcel. writeToParcel flattens the name, type, location
 * and coordinates into a fixed sequence of values, and the Parcel constructor, reached through
 * CREATOR, builds a placeholder Locatable and then fills it by reading that same sequence back.
 */
package com.zallavo.app.android.model.locatable;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.api.locatable.Coordinates;
import com.zallavo.api.locatable.Locatable;
import com.zallavo.api.locatable.LocatableType;
import com.zallavo.api.locatable.Location;

public class LocatableParcelable implements Parcelable {
    private Locatable locatable;

    /**
     * Creates an empty Locatable with a Location and a blank Coordinates attached, so the nested
     * getters used by the parcel methods do not meet a missing location. The location id is seeded
     * from System.nanoTime().
     */
    public LocatableParcelable() {
        locatable = new Locatable();
        Location l = new Location();
        l.setId(System.nanoTime());
        l.setCoordinates(new Coordinates());
        locatable.setLocation(l);
    }

    public LocatableParcelable(Parcel in) {
        // The field has no initializer, so in a new object it is null and this placeholder is
        // always built before readFromParcel writes into it.
        if(locatable == null) {
            locatable = new Locatable();
            Location l = new Location();
            l.setId(System.nanoTime());
            l.setCoordinates(new Coordinates());
            locatable.setLocation(l);
        }

        // This relies on the placeholder above, because readFromParcel only sets values on an
        // existing location and coordinates.
        readFromParcel(in);
    }

    public Locatable getLocatable() {
        return locatable;
    }

    public void setLocatable(Locatable locatable) {
        this.locatable = locatable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The values are written in this order: name, type, location id, latitude, longitude,
        // coordinates id, location name. readFromParcel must read them in exactly the same order,
        // so any added field has to change both methods. The locatable, its type, location and
        // coordinates must all be non-null here.
        dest.writeString(locatable.getName());
        dest.writeString(locatable.getLocatableType().toString());
        dest.writeLong(locatable.getLocation().getId());
        dest.writeDouble(locatable.getLocation().getCoordinates().getLatitude());
        dest.writeDouble(locatable.getLocation().getCoordinates().getLongitude());
        dest.writeLong(locatable.getLocation().getCoordinates().getId());
        dest.writeString(locatable.getLocation().getName());
    }

    private void readFromParcel(Parcel in) {
        locatable.setName(in.readString());
        // The type is sent as its toString text and rebuilt with valueOf. It round-trips only
        // while toString returns the constant's name; any other string makes valueOf throw.
        locatable.setLocatableType(LocatableType.valueOf(in.readString()));
        locatable.getLocation().setId(in.readLong());
        locatable.getLocation().getCoordinates().setLatitude(in.readDouble());
        locatable.getLocation().getCoordinates().setLongitude(in.readDouble());
        locatable.getLocation().getCoordinates().setId(in.readLong());
        locatable.getLocation().setName(in.readString());
    }

    /**
     * Android calls this CREATOR to rebuild instances from a Parcel. createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<LocatableParcelable> CREATOR = new Creator<LocatableParcelable>() {
        @Override
        public LocatableParcelable createFromParcel(Parcel source) {
            return new LocatableParcelable(source);
        }

        @Override
        public LocatableParcelable[] newArray(int size) {
            return new LocatableParcelable[size];
        }
    };
}
