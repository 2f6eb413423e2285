/*
 * Wraps a Route so it can be passed through an Android Parcel. writeToParcel flattens the route's
 * fields in a fixed order, and CREATOR calls the Parcel constructor, which rebuilds a Route by
 * reading them back in that same order. Both constructors first give the Route empty departure,
 * arrival, geometry and lists, so readFromParcel can fill the nested date-time objects in place.
 * Any change to the write order must be copied into readFromParcel, or later values are read into
 * the wrong fields.
 */
package com.zallavo.app.android.model.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.api.routing.FormatedDateTime;
import com.zallavo.api.routing.FormatedTransportMode;
import com.zallavo.api.routing.Route;
import com.zallavo.api.routing.RouteGeometry;
import com.zallavo.api.routing.RouteSegment;
import com.zallavo.api.routing.TransportationOffering;

import java.util.ArrayList;
import java.util.List;

public class RouteParcelable implements Parcelable{

	private Route route = new Route();
	
	/**
	 * Android finds this static field by its name when unparcelling. createFromParcel hands the
	 * Parcel to the Parcel constructor, and newArray only allocates an empty typed array.
	 */
	public static final Parcelable.Creator<RouteParcelable> CREATOR  = new Parcelable.Creator<RouteParcelable>() {

		public RouteParcelable createFromParcel(Parcel source) {
			return new RouteParcelable(source);
		}

		public RouteParcelable[] newArray(int size) {
			return new RouteParcelable[size];
		}
	};
	
	@SuppressWarnings("unchecked")
	public RouteParcelable(){
		 route.setArrival(new FormatedDateTime());
		 route.setDeparture(new FormatedDateTime());
		 route.setRouteGeometry(new RouteGeometry());
		 route.setTransportMode(new ArrayList<FormatedTransportMode>());
		 route.setRouteSegments(new ArrayList<RouteSegment>());
		 route.setTransportationOfferings(new ArrayList<TransportationOffering>());
		 
	}
    
    @SuppressWarnings("unchecked")
    public RouteParcelable(Parcel in){ 
    	 // Departure and arrival have to exist before readFromParcel runs, because it calls
    	 // setters on the objects that getDeparture and getArrival return instead of creating new
    	 // ones.
    	 route.setArrival(new FormatedDateTime());
		 route.setDeparture(new FormatedDateTime());
		 route.setRouteGeometry(new RouteGeometry());
		 route.setTransportMode(new ArrayList<FormatedTransportMode>());
		 route.setRouteSegments(new ArrayList<RouteSegment>());
		 route.setTransportationOfferings(new ArrayList<TransportationOffering>());
    	readFromParcel(in);      
    }
    
    public final Route getRoute() {
		return route;
	}

	/**
	 * The new route replaces the pre-filled one, and writeToParcel reads its departure and arrival
	 * directly, so a route set here needs both to be non-null.
	 */
	public final void setRoute(Route route) {
		this.route = route;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Sequence: reference, departure date, time and zone, arrival date, time and zone, five
	 * summary strings, modes, geometry, offerings, segments.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(route.getReference());
		dest.writeString(route.getDeparture().getDate());
		dest.writeString(route.getDeparture().getTime());
		dest.writeString(route.getDeparture().getTimeZone());
		dest.writeString(route.getArrival().getDate());
		dest.writeString(route.getArrival().getTime());
		dest.writeString(route.getArrival().getTimeZone());
		dest.writeString(route.getNumberOfTransfer());
		dest.writeString(route.getTravelTime());
		dest.writeString(route.getTravelDistance());
		dest.writeString(route.getTravelCosts());
		dest.writeString(route.getTravelEmisssion());
		// writeList writes each element through Parcel.writeValue, so each list element has to be
		// of a type that writeValue accepts.
		dest.writeList(route.getTransportMode());
		dest.writeSerializable(route.getRouteGeometry());
		dest.writeList(route.getTransportationOfferings());
		dest.writeList(route.getRouteSegments());
	}
	
	@SuppressWarnings("unchecked")
	private void readFromParcel(Parcel in) {
		route.setReference(in.readLong());
		route.getDeparture().setDate(in.readString());
		route.getDeparture().setTime(in.readString());
		route.getDeparture().setTimeZone(in.readString());
		route.getArrival().setDate(in.readString());
		route.getArrival().setTime(in.readString());
		route.getArrival().setTimeZone(in.readString());
		route.setNumberOfTransfer(in.readString());
		route.setTravelTime(in.readString());
		route.setTravelDistance(in.readString());
		route.setTravelCosts(in.readString());
		route.setTravelEmisssion(in.readString());
		// Each list is read into a fresh ArrayList and then set on the route, which replaces the
		// empty list the constructor put there.
		List<FormatedTransportMode> transportModes = new ArrayList<FormatedTransportMode>();
		in.readList(transportModes,null);
		route.setTransportMode(transportModes);
		// The cast expects the serializable read at this position to be the geometry written by
		// writeToParcel. If a null geometry was written, null is set here.
		route.setRouteGeometry((RouteGeometry)in.readSerializable());
		List<TransportationOffering> transportationOfferings = new ArrayList<TransportationOffering>();
		in.readList(transportationOfferings,null);
		route.setTransportationOfferings(transportationOfferings);
		List<RouteSegment> segments = new ArrayList<RouteSegment>();
		in.readList(segments,null);
		route.setRouteSegments(segments);
	}
}
