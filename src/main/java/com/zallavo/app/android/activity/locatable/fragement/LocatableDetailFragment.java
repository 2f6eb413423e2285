/*
 * Shows one locatable taken from the fragment arguments, together with the search-box type that
 * decides its marker icon. On the first global layout it sizes the map container to a third of the
 * screen height and finds the map fragment in the activity. It then switches the map to hybrid,
 * drops a marker at the locatable's coordinates and animates the camera there. This map work waits
 * for layout because the container's width is read from the laid-out view, and mapHeight makes it
 * run only once. The save button adds the locatable to LocatableSearchHistoryManager's
 * last-searched list, and the share button sends its name and coordinates as plain text through a
 * chooser.
 */
package com.zallavo.app.android.activity.locatable.fragement;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavo.api.locatable.Locatable;
import com.zallavo.app.android.R;
import com.zallavo.app.android.activity.locatable.LocatableSearchBoxType;
import com.zallavo.app.android.model.locatable.LocatableParcelable;
import com.zallavo.app.android.model.locatable.LocatableSearchHistoryManager;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocatableDetailFragment extends Fragment {

	private LinearLayout detailMapContainer;
	private SupportMapFragment mapFragment;
	private GoogleMap map = null;
	private LocatableSearchBoxType locatableSearchBoxType;

	private Typeface fontSegoeUi;

	/**
	 * -1 means the map has not been sized yet; once the layout listener sets it, later layout
	 * passes leave map, marker and camera alone.
	 */
	private int mapHeight = -1;
	
	/**
	 * Stays null if the argument is absent or of another type, in which case no marker is placed.
	 */
	private LocatableParcelable locatableParcebale;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		LinearLayout locatableDetailScrollViewContainer = null;

		// Without a parent container no view is built and null is returned, so none of the
		// listeners below are set up.
		if (container == null) {
			return locatableDetailScrollViewContainer;
		}

		fontSegoeUi = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR);

		View rootView = inflater.inflate(R.layout.fragment_locatable_detail, container, false);
 
		Bundle incomingBundle = getArguments();
		
		// Must be an enum constant name such as "ORIGIN", since valueOf throws
		// IllegalArgumentException for any other non-null string.
		String locatabelTypeString = incomingBundle.getString("locatableType");
		if(locatabelTypeString != null) {			
			locatableSearchBoxType = LocatableSearchBoxType.valueOf(locatabelTypeString);
		}
		
		Parcelable parcebale = incomingBundle.getParcelable("locatableParcelable");
		if (parcebale != null && parcebale instanceof LocatableParcelable) {
			LocatableParcelable locatableParcelable = (LocatableParcelable) parcebale;
			locatableParcebale = locatableParcelable;
		}

		detailMapContainer = (LinearLayout) rootView.findViewById(R.id.detailMapContainer);
		ViewTreeObserver vto = detailMapContainer.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {

				// only do it if the height was not already set
				if (mapHeight <= -1) {

					DisplayMetrics metrics = new DisplayMetrics();
					getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

					// the map takes a third of the screen height
					int dynamicHeight = metrics.heightPixels / 3;

					// Example: a 1920 px tall display gives 640 px; from then on mapHeight is
					// above -1, so this block is skipped on every later layout.
					mapHeight = dynamicHeight;

					// The width is the container's current laid-out width, which is why this
					// sizing runs inside the layout listener.
					LinearLayout.LayoutParams mapLayoutParams = new LinearLayout.LayoutParams(detailMapContainer.getWidth(), mapHeight);
					
					int googleMapLayoutRulesOffset = (int) (getResources().getDimension(R.dimen.normal_grid_margin) / getResources().getDisplayMetrics().density);
					mapLayoutParams.setMargins(0, 0, 0, 0);

					detailMapContainer.setLayoutParams(mapLayoutParams);

					// Looked up in the activity's fragment manager by R.id.selectionMap, not among
					// this fragment's child fragments.
					mapFragment = ((SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.selectionMap));

					map = mapFragment.getMap();

					// A null map skips the map type, the marker and the camera move, while the
					// container keeps its new height.
					if (map != null) {
						// map with hybrid layer
						map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

						// marker on map

						if (locatableParcebale != null && locatableParcebale.getLocatable() != null && locatableParcebale.getLocatable().getLocation() != null && locatableParcebale.getLocatable().getLocation().getCoordinates() != null) {

							// add marker
							MarkerOptions markerOptions = new MarkerOptions();

							// setting position
							markerOptions.position(new LatLng(locatableParcebale.getLocatable().getLocation().getCoordinates().getLatitude(), locatableParcebale.getLocatable().getLocation().getCoordinates().getLongitude()));

							markerOptions.draggable(false);

							// Waypoints keep the default marker icon, and so does a missing type.
							switch (locatableSearchBoxType != null ? locatableSearchBoxType : LocatableSearchBoxType.WAYPOINT) {
							case ORIGIN:
								markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_selector_a));
								break;
							case DESTINATION:
								markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_selector_b));
								break;
							default:
								break;
							}

							// The added marker's position is reused below as the camera target.
							Marker marker = map.addMarker(markerOptions);

							// Centres on the marker at zoom 18 with a 30 degree tilt;
							// animateCamera moves there gradually instead of jumping.
							CameraPosition cameraPosition = new CameraPosition.Builder().target(marker.getPosition()).zoom(18).tilt(30).build();
							CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
							map.animateCamera(cameraUpdate);
						}
					}

				}
			}
		});
		
		

		LinearLayout locatableDetailSaveButtonContainer = (LinearLayout)rootView.findViewById(R.id.slidingMenuSettingsContainer);
		
		TextView locatableDetailSaveButtonText = (TextView)rootView.findViewById(R.id.slidingMenuSettingsText);
		locatableDetailSaveButtonText.setTypeface(fontSegoeUi);
		locatableDetailSaveButtonText.setText(R.string.locatable_detail_action_save);
		
		locatableDetailSaveButtonContainer.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			
				System.out.println("Locatable Save Button Clicked.");
				// Adds the locatable from the arguments to the last-searched history; nothing on
				// this screen changes afterwards.
				LocatableSearchHistoryManager.getInstance().addLastSearched(locatableParcebale.getLocatable());
			}
		});
				
		LinearLayout locatableDetailShareButtonContainer = (LinearLayout)rootView.findViewById(R.id.locatableDetailShareButton);
		
		TextView locatableDetailShareButtonText = (TextView)rootView.findViewById(R.id.locatableDetailShareButtonText);
		locatableDetailShareButtonText.setTypeface(fontSegoeUi);
		locatableDetailShareButtonText.setText(R.string.locatable_detail_action_share);
		
		locatableDetailShareButtonContainer.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			
				System.out.println("Locatable Share Button Clicked.");
				
			    Intent sharingIntent = new Intent(Intent.ACTION_SEND);   
			    sharingIntent.setType("text/plain");
			    Locatable locatable = locatableParcebale.getLocatable();
			    // Example: name "Station" at 47.1, 8.5 gives the body "Station (47.1, 8.5)", and
			    // the name alone becomes the subject.
			    String shareBody = locatable.getName() + " (" + locatable.getLocation().getCoordinates().getLatitude() + ", " + locatable.getLocation().getCoordinates().getLongitude() + ")";
			    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, locatable.getName());
			    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			    // The chooser titled "Share via" lets the user pick the receiving app each time.
			    startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
		});
				
		// The layout's root must be a LinearLayout, or this cast throws ClassCastException.
		locatableDetailScrollViewContainer = (LinearLayout) rootView;
		return locatableDetailScrollViewContainer;
	}
}
