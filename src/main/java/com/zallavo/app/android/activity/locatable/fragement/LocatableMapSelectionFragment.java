/*
 * Lets the user pick an origin or destination by tapping a Google map, turns the point into an
 * address and reports it to the rest of the app through broadcasts. onCreateView reads which
 * search box the pick is for, onActivityCreated adds the child map fragment and a three-item arc
 * menu, and onResume wires the map's listeners once the map is available. A tap, long press or
 * drag leads to geocodeAddresse, which asks the platform Geocoder and, when that throws
 * IOException, falls back to a web geocoding request on a background thread. Both paths end in
 * notifiyGeocodingResult, which stores geocodedResult and broadcasts it; a click on the marker's
 * info window then sends the stored result as the final choice and closes the activity. Menu
 * toggles, marker placement and confirmation are also logged with the map state.
 */
package com.zallavo.app.android.activity.locatable.fragement;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavo.api.locatable.Coordinates;
import com.zallavo.api.locatable.Locatable;
import com.zallavo.api.locatable.LocatableType;
import com.zallavo.app.android.R;
import com.zallavo.app.android.activity.locatable.LocatableSearchBoxType;
import com.zallavo.app.android.model.locatable.LocatableParcelable;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.RestHttpClient;
import com.capricorn.ArcMenu;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocatableMapSelectionFragment extends Fragment {

	/**
	 * Set from the "locatableType" argument in onCreateView; it picks the marker icon and title
	 * and the info window text, and it is sent with the final broadcast and with every analytics
	 * event.
	 */
	private LocatableSearchBoxType locatableSearchBoxType;
	/**
	 * Hosted in R.id.mapSelectionContainer; the menu clicks read its map each time rather than
	 * using the map field.
	 */
	private SupportMapFragment mapFragment;
	/**
	 * Stays null until onResume finds the map ready, and the null check there makes the listener
	 * setup run only once.
	 */
	private GoogleMap map = null;
	/**
	 * The marker placed last by setMarker; notifiyGeocodingResult hides or shows it and analytics
	 * reads its position.
	 */
	private Marker marker;
	/**
	 * When set, setMarker adds it back after map.clear(), so it survives each new pick.
	 */
	private MarkerOptions currentPosition;
	/**
	 * Lets the camera follow only the first location fix, so later fixes leave the user's view
	 * alone.
	 */
	private boolean isLocated = false;

	/**
	 * The last address built by notifiyGeocodingResult; the info window click sends it as the
	 * final choice and analytics reads its name.
	 */
	private LocatableParcelable geocodedResult;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Looking the fragment up by id first reuses a map fragment restored after recreation
		// instead of adding a second one.
		FragmentManager fm = getChildFragmentManager();
		mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.mapSelectionContainer);
		if (mapFragment == null) {
			mapFragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.mapSelectionContainer, mapFragment).commit();
		}

		// The menu lives in the activity's layout, not in this fragment's view; each of its three
		// items gets a transparent box holding one icon.
		ArcMenu menu = (ArcMenu) getActivity().findViewById(R.id.locatableMapSettingsMenu);
		int[] ITEM_DRAWABLES = { R.drawable.icon_here_on_map, R.drawable.icon_traffic_map, R.drawable.icon_satelite_map };

		int itemCount = ITEM_DRAWABLES.length;
		for (int i = 0; i < itemCount; i++) {
			LinearLayout layout = new LinearLayout(getActivity());
			// Sizes are in pixels, so each item box is 36 by 36.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(12 * 3, 12 * 3);
			layout.setLayoutParams(params);
			layout.setBackgroundColor(getActivity().getResources().getColor(android.R.color.transparent));

			ImageView item = new ImageView(getActivity());
			item.setImageResource(ITEM_DRAWABLES[i]);
			layout.addView(item);

			// Copied to a final local so each listener knows its item: 0 toggles the my-location
			// layer, 1 traffic, 2 the map type.
			final int position = i;
			menu.addItem(layout, new View.OnClickListener() {
				// 按钮点击事件

				@Override
				public void onClick(View v) {
					// Each case reads the map's current state, flips it and shows the blue icon
					// when the option is now on; with no map yet the click does nothing.
					switch (position) {
					case 0:
						if (mapFragment.getMap() != null) {
							if (mapFragment.getMap().isMyLocationEnabled()) {
								mapFragment.getMap().setMyLocationEnabled(false);
								item.setImageResource(R.drawable.icon_here_on_map);
							} else {
								mapFragment.getMap().setMyLocationEnabled(true);
								item.setImageResource(R.drawable.icon_here_on_map_blue);
							}
							// Tracking runs after the toggle, so the event's map properties
							// describe the state just set.
							trackLocatableMapOptionChangedAction(AnalyticsTracker.ACTION_LOCATABLE_MAP_OPTION_LOCATE_ME_CLICKED);
						}

						break;
					case 1:
						if (mapFragment.getMap() != null) {
							if (mapFragment.getMap().isTrafficEnabled()) {
								mapFragment.getMap().setTrafficEnabled(false);
								item.setImageResource(R.drawable.icon_traffic_map);
							} else {
								mapFragment.getMap().setTrafficEnabled(true);
								item.setImageResource(R.drawable.icon_traffic_map_blue);
							}
							trackLocatableMapOptionChangedAction(AnalyticsTracker.ACTION_LOCATABLE_MAP_OPTION_TRAFFIC_CLICKED);
						}

						break;
					case 2:
						if (mapFragment.getMap() != null) {
							// Any type other than hybrid, normal included, switches to hybrid, so
							// the button only ever moves between those two.
							int mapType = mapFragment.getMap().getMapType();
							if (mapType == GoogleMap.MAP_TYPE_HYBRID) {
								item.setImageResource(R.drawable.icon_satelite_map);
								mapFragment.getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
							} else {
								item.setImageResource(R.drawable.icon_satelite_map_blue);
								mapFragment.getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
							}
							trackLocatableMapOptionChangedAction(AnalyticsTracker.ACTION_LOCATABLE_MAP_OPTION_SATELITE_CLICKED);
						}

						break;
					default:
						break;
					}
				}
			});
		}

	}

	public void onResume() {
		super.onResume();
		// getMap() may still return null here; map then stays null and the whole setup is tried
		// again on the next resume.
		if (map == null) {
			map = mapFragment.getMap();

			if (map != null) {

				map.setMyLocationEnabled(true);

				// A tap and a long press both place the marker at that point.
				map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng coordinates) {
						setMarker(coordinates);
					}
				});

				map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
					@Override
					public void onMapLongClick(LatLng coordinates) {
						setMarker(coordinates);
					}
				});

				map.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
					@Override
					public void onMyLocationChange(Location location) {
						if (!(isLocated)) {
							// Centres on the first fix at zoom 16.
							CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16);
							map.animateCamera(camera);
							isLocated = true;
						}
					}
				});

				// Zoom to germany
				LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
				// The builder makes the smallest box holding both corners.
				boundsBuilder.include(new LatLng(47.1791735824, 5.6482939720));
				boundsBuilder.include(new LatLng(54.8472222974, 15.3699798584));

				// Width and height come from the display, so the bounds can be applied before the
				// map view is laid out; 50 is the padding in pixels.
				CameraUpdate update = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight(), 50);
				map.animateCamera(update);
			}
		}
	}

	/**
	 * Replaces any earlier pick with a draggable marker at the point, centres on it and sets the
	 * info window, click and drag listeners again each time, then geocodes the point, so the
	 * address follows the last tap.
	 */
	private void setMarker(LatLng coordinates) {
		// clear() removes every marker, the previous pick included, which is why currentPosition
		// is added back.
		map.clear();
		if (currentPosition != null) {
			map.addMarker(currentPosition);
		}

		MarkerOptions options = new MarkerOptions();
		options.position(coordinates);
		options.draggable(true);
		// The box type picks icon A or B and the title; any other type leaves a default marker
		// without a title.
		switch (locatableSearchBoxType) {
		case ORIGIN:
			options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_selector_a)).title(getActivity().getResources().getString(R.string.locatable_map_selection_label_origin));
			break;
		case DESTINATION:
			options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_selector_b)).title(getActivity().getResources().getString(R.string.locatable_map_selection_label_destination));
			break;
		default:
			break;
		}
		marker = map.addMarker(options);
		trackLocatableMapOptionChangedAction(AnalyticsTracker.ACTION_LOCATABLE_MAP_SET_MARKER);

		map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

		// A non-null view from getInfoWindow replaces the whole window, so the null from
		// getInfoContents is never used for display.
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				View v = getActivity().getLayoutInflater().inflate(R.layout.info_window_map_submit, null);

				TextView title = (TextView) v.findViewById(R.id.info_window_title);
				switch (locatableSearchBoxType) {
				case ORIGIN:
					title.setText(getActivity().getResources().getString(R.string.locatable_map_selection_label_origin));
					break;
				case DESTINATION:
					title.setText(getActivity().getResources().getString(R.string.locatable_map_selection_label_destination));
					break;
				default:
					break;
				}
				return v;
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});

		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				// Before any lookup has succeeded the click does nothing, so only a point with an
				// address can be confirmed.
				if (geocodedResult != null && geocodedResult.getLocatable() != null) {
					// The intent is limited to this app's package and carries the stored result
					// and the box type as text; the activity then closes with a slide animation.
					Intent mapSelectionChangedIntent = new Intent("com.zallavo.app.android.routeSearchActivity.OnLocatableSuggestionsSelected");
					mapSelectionChangedIntent.setPackage(getActivity().getPackageName());

					mapSelectionChangedIntent.putExtra("selectedLocatable", geocodedResult);

					mapSelectionChangedIntent.putExtra("selectedLocatableType", locatableSearchBoxType.toString());
					getActivity().sendBroadcast(mapSelectionChangedIntent);
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.slide_left_right, R.anim.slide_right_left);
					trackLocatableMapOptionChangedAction(AnalyticsTracker.ACTION_LOCATABLE_MAP_CONFIRM_MARKER_CLICKED);
				}

			}
		});

		// With the platform geocoder the result is handled before this returns; with the fallback
		// it arrives later on the main thread.
		geocodeAddresse(coordinates);

		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning false keeps the map's default handling as well, which centres the
				// camera on the marker.
				marker.showInfoWindow();
				return false;
			}
		});

		map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

			@Override
			public void onMarkerDragStart(Marker marker) {
				marker.hideInfoWindow();
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
				// A dragged marker is geocoded again, and a failed lookup hides it through
				// notifiyGeocodingResult.
				geocodeAddresse(marker.getPosition());
				marker.showInfoWindow();
				map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
			}

			@Override
			public void onMarkerDrag(Marker marker) {
			}

		});
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null container means the view would not be attached, so none is built.
		if (container == null) {
			return null;
		}

		// the arguments tell us which search box type the map selection is for
		View view = inflater.inflate(R.layout.fragment_locatable_map_selection, container, false);
		// The value must be the exact name of a LocatableSearchBoxType constant, as valueOf throws
		// for anything else; a missing value leaves the type null.
		String locatabelTypeString = getArguments().getString("locatableType");
		if (locatabelTypeString != null) {
			this.locatableSearchBoxType = LocatableSearchBoxType.valueOf(locatabelTypeString);
		}

		// The cast needs the layout's root to be a RelativeLayout.
		return (RelativeLayout) view;
	}

	/**
	 * Asks the platform Geocoder for up to 10 addresses and hands them on at once.
	 */
	private void geocodeAddresse(LatLng coordinates) {
		Geocoder geocoder = new Geocoder(getActivity());
		List<Address> addressList = null;

		try {
			addressList = geocoder.getFromLocation(coordinates.latitude, coordinates.longitude, 10);
			notifiyGeocodingResult(coordinates, addressList, false);
		} catch (IOException e) {
			System.err.println("Fallback Geocoder was called with coordinates: " + coordinates.latitude + "," + coordinates.longitude);
			// addressList is still null here; the fallback builds its own list.
			FallbackGeocodingTask fallbackGeocoder = new FallbackGeocodingTask(coordinates, addressList);

			// getLocationInfo starts its own thread, so this returns before the request is done.
			fallbackGeocoder.getLocationInfo(coordinates);
		}
	}

	/**
	 * A null or empty list counts as failure: a toast appears and the marker is hidden, not
	 * removed, so a later success can show it again. Otherwise only the first address is used.
	 */
	private void notifiyGeocodingResult(LatLng coordinates, List<Address> addressList, boolean isFallbackImplementation) {
		if (addressList == null || addressList.size() <= 0) {
			Toast.makeText(getActivity(), getResources().getString(R.string.toast_no_geocoding_result_error), Toast.LENGTH_SHORT).show();
			if (marker != null) {
				marker.setVisible(false);
				if (marker.isInfoWindowShown()) {
					marker.hideInfoWindow();
				}
			}
		} else {
			Address address = addressList.get(0);
			if (address != null) {
				StringBuffer addressText = new StringBuffer();
				if (isFallbackImplementation) {
					addressText.append(address.getAddressLine(0));
				} else {
					// Runs through the last line: the first line is taken, and the line before
					// the last (the town, ahead of the country) is joined to it. An address of
					// one line gives that line.
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						if (i == 0) {
							addressText.append(address.getAddressLine(i));
						} else if (i == (address.getMaxAddressLineIndex() - 1)) {
							String addressElementText = address.getAddressLine(i);
							// Pattern.matches needs the whole line to fit, and .* takes any rest,
							// so every line starting with a digit matches: "10115 Town" gets ", "
							// before it, "Town" a plain space.
							final String numberPattern = "\\d{1,5}.*";

							if (Pattern.matches(numberPattern, addressElementText)) {
								addressText.append(", ");
							} else {
								addressText.append(" ");
							}
							addressText.append(addressElementText);
						}
					}
				}

				// The location keeps the tapped coordinates, not the geocoder's, with id -1.
				LocatableParcelable locatableParcable = new LocatableParcelable();
				Locatable locatable = new Locatable();
				locatable.setName(addressText.toString());
				locatable.setLocatableType(LocatableType.Address);
				com.zallavo.api.locatable.Location location = new com.zallavo.api.locatable.Location();
				location.setId(-1L);
				location.setCoordinates(new Coordinates(coordinates.latitude, coordinates.longitude));
				location.setName(addressText.toString());
				locatable.setLocation(location);
				locatableParcable.setLocatable(locatable);

				// Sent on every successful lookup, before any confirmation; geocodedResult is
				// stored so the info window click can send it again.
				Intent mapSelectionChangedIntent = new Intent("com.zallavo.app.android.routeSearchActivity.OnLocatableMapSelectionChanged");
				mapSelectionChangedIntent.setPackage(getActivity().getPackageName());
				mapSelectionChangedIntent.putExtra("changedLocatable", locatableParcable);
				geocodedResult = locatableParcable;
				getActivity().sendBroadcast(mapSelectionChangedIntent);

				// Undoes the hiding done after an earlier failed lookup.
				if (marker != null) {
					if (!marker.isVisible()) {
						marker.setVisible(true);
					}
				}

				Handler handler = new Handler(Looper.getMainLooper());
				// The info window is shown through the main looper, after this call has returned.
				// The marker is read when the Runnable runs, not when it is posted.
				handler.post(new Runnable() {
					public void run() {
						marker.showInfoWindow();
					}
				});

			}
		}
	}

	/**
	 * Fallback lookup through the public Google Maps geocoding web service, used when the platform
	 * Geocoder fails. Its fields are shared between the worker thread and the posted result: addrs
	 * is replaced with a new list on each request and jsonObject holds the parsed answer between
	 * parsing steps.
	 */
	private class FallbackGeocodingTask extends AsyncTask<Void, Void, Void> {

		LatLng coordinates;
		List<Address> addrs;
		JSONObject jsonObject;
		String address;

		public FallbackGeocodingTask(LatLng coordinates, List<Address> addrs) {
			super();
			// getLocationInfo builds the same "lat+lon" string again from its own argument.
			this.address = coordinates.latitude + "+" + coordinates.longitude;
			this.coordinates = coordinates;
			this.addrs = addrs;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Delegates to getLocationInfo, which does its work on a thread of its own.
			getLocationInfo(coordinates);
			return null;
		}

		private void getLocationInfo(LatLng coordinates) {
			address = coordinates.latitude + "+" + coordinates.longitude;
			// The coordinates go in as the address text, for example "52.5+13.4".
			String uri = "https://maps.google.com/maps/api/geocode/json?address=" + address.replaceAll(" ", "%20") + "&sensor=false";
			// The HTTP request and the JSON parsing run on a new plain thread, which hands the
			// result to notifiyGeocodingResult on the UI thread.
			new Thread(){
				public void run(){
					
			
			Address addr = null;
			try {
				// A new list on each run, so a failed request leaves it empty, not null.
				addrs = new ArrayList<Address>();

				RestHttpClient client = RestHttpClient.getInstance(getActivity());

				String content = client.getAdvancedContent(RestHttpClient.HttpOperation.GET, uri, new String(), System.currentTimeMillis());

				// Null or empty content skips parsing and leaves addr null.
				if (content != null && !content.isEmpty()) {
					jsonObject = new JSONObject(content);
					addr = new Address(Locale.getDefault());

					// 解析地址信息
					String locality;
					String adminArea;
					String country;

					// 解析省市
					JSONArray addr_arr = (JSONArray) jsonObject.get("results");
					// Only the first result is read.
					JSONArray addrComp = addr_arr.getJSONObject(0).getJSONArray("address_components");
					JSONArray addrCompTypes;
					addrCompTypes = (JSONArray) ((JSONObject) addrComp.get(0)).get("types");
					if (addrCompTypes.getString(0).compareTo("locality") == 0) {
						locality = ((JSONObject) addrComp.get(0)).getString("long_name");
						addr.setLocality(locality);
					}
					addrCompTypes = (JSONArray) ((JSONObject) addrComp.get(2)).get("types");
					if (addrCompTypes.getString(0).compareTo("administrative_area_level_1") == 0) {
						adminArea = ((JSONObject) addrComp.get(2)).getString("long_name");
						addr.setAdminArea(adminArea);
					}
					addrCompTypes = (JSONArray) ((JSONObject) addrComp.get(3)).get("types");
					if (addrCompTypes.getString(0).compareTo("country") == 0) {
						country = ((JSONObject) addrComp.get(3)).getString("long_name");
						addr.setCountryName(country);
					}

				}
			} catch (Exception e) {
				// A failure after addr was created leaves it non-null, so a partly read answer
				// still goes through the steps below.
				e.printStackTrace();
			}

			// Without an answer (the request failed, or its content was empty or unreadable) there
			// is no address, and the empty list brings the no-result toast.
			if (addr != null) {
			// 解析经纬度
			Double lon = new Double(0);
			// Both stay 0 when the geometry cannot be read; notifiyGeocodingResult uses the tapped
			// coordinates anyway.
			Double lat = new Double(0);
			try {

				lon = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
				lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");

			} catch (Exception e) {
				e.printStackTrace();
			}
			addr.setLatitude(lat);
			addr.setLongitude(lon);

			try {
				String addressLine = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getString("formatted_address");
				addr.setAddressLine(0, addressLine);
			} catch (JSONException e) {

				e.printStackTrace();
			}

			// An answer gives a one-element list.
			addrs.add(addr);
			}

			// The result changes views, so it is handed to the main thread; a screen left
			// meanwhile takes none.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (isAdded()) {
						notifiyGeocodingResult(coordinates, addrs, true);
					}
				}
			});
				}}.start();

		}

	}

	/**
	 * Gathers the current pick and map state into a property map and sends one event in the
	 * locatable map category under the given action.
	 */
	private void trackLocatableMapOptionChangedAction(String action) {
		Map<String, String> properties = new HashMap<String, String>();

		if (geocodedResult != null && geocodedResult.getLocatable().getName() != null) {
			properties.put("geocodedName", geocodedResult.getLocatable().getName());
		} else {
			// An empty name stands for no successful lookup yet.
			properties.put("geocodedName", "");
		}
		properties.put("locatableType", locatableSearchBoxType.toString());
		// The position is added as "lat,lng" only once a marker exists.
		if (marker != null) {
			properties.put("markerPosition", marker.getPosition().latitude + "," + marker.getPosition().longitude);

		}

		if (map != null) {
			properties.put("mapType", String.valueOf(map.getMapType()));
			properties.put("mapZoom", String.valueOf(map.getCameraPosition().zoom));
			properties.put("mapTilt", String.valueOf(map.getCameraPosition().tilt));
			properties.put("mapBearing", String.valueOf(map.getCameraPosition().bearing));

			// A failure to read the own location is logged as a tracked exception, and the event
			// is still sent without that property.
			try {
				if (map.getMyLocation() != null) {
					properties.put("mapMyLocation", map.getMyLocation().getLatitude() + "," + map.getMyLocation().getLongitude());
				}
			} catch (Exception exception) {
				AnalyticsTracker.getInstance(getActivity()).trackException("ErrorOnGettingMyLocationFromMap", exception);
			}
		}
		AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_LOCATABLE_MAP, action, null, 0L, properties);
	}
}
