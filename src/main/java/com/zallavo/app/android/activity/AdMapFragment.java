package com.zallavo.app.android.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallavo.app.android.R;
import com.zallavo.app.android.model.locatable.LocatableParcelable;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map fragment showing a single marker at an image position. Map type and zoom depend on the
 * active network type.
 */
public class AdMapFragment extends MapFragment {

    /**
     * Stays null until getMap() succeeds. The map is then set up only once per fragment instance,
     * so the marker is added once.
     */
    private GoogleMap map = null;
    private LocatableParcelable imagePosition;
    private double centerPointLat;
    private double centerPointLon;
    private String imageTitle;
    private String copyright;
    private Marker marker;
    private MarkerOptions imageMarkerOptions;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read as 0.0, so without these arguments the marker sits at latitude 0,
            // longitude 0 and has no title.
            centerPointLat = bundle.getDouble("imagePositionLat");
            centerPointLon = bundle.getDouble("imagePositionLon");
            imageTitle = bundle.getString("imageTitle");
            copyright = bundle.getString("imageCopyright");
        }

        if (map == null) {
            // Can return null. animateZoom and resetZoom dereference map and marker, so they need
            // this setup to have succeeded.
            map = getMap();

            // Check if we were successful in obtaining the map.
            if (map != null) {
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setAllGesturesEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setCompassEnabled(true);
                map.setIndoorEnabled(false);
                map.setMyLocationEnabled(false);
                map.setTrafficEnabled(false);

                imageMarkerOptions = new MarkerOptions();
                imageMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_selector_a)).title(imageTitle);
                imageMarkerOptions.position(new LatLng(centerPointLat, centerPointLon));

                marker = map.addMarker(imageMarkerOptions);

                // getInfoWindow supplies the whole window, so getInfoContents is not consulted.
                // The title is read from the field each time the window opens.
                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        View v = getActivity().getLayoutInflater().inflate(R.layout.info_window_map_image_info, null);

                        TextView title = (TextView) v.findViewById(R.id.info_window_title);

                        // Set Title
                        if (imageTitle != null) {                            
                            title.setText(imageTitle);
                        }

                        return v;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        return null;
                    }
                });
            }
        }
    }

    /**
     * Updates map data and position
     * 
     * @param imageTitle title shown in the marker's info window
     * @param imagePositionLat latitude of the marker
     * @param imagePositionLon longitude of the marker
     */
    public void updateData(String imageTitle, double imagePositionLat, double imagePositionLon) {
        // The marker moves to the new position, which the cameras in animateZoom and resetZoom
        // target; the info window reads the new title from the field.
        this.centerPointLat = imagePositionLat;
        this.centerPointLon = imagePositionLon;
        this.imageTitle = imageTitle;
        if (marker != null) {
            marker.setPosition(new LatLng(imagePositionLat, imagePositionLon));
        }
    }

    /**
     * Sets the map type and animates the camera to the marker at map zoom level
     */
    public void animateZoom() {

        // Set map type
        map.setMapType(this.getMapType());

        // Zoom is 17 on wifi, WiMAX or ethernet and 15 otherwise, tilted 45 degrees.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(marker.getPosition()) // Sets the center of the map to the marker
            .zoom(this.getMapZoom()) // Sets the zoom
            .tilt(45) // Sets the tilt of the camera to 45 degrees
            .build(); // Creates a CameraPosition from the builder
        CameraUpdate camera = CameraUpdateFactory.newCameraPosition(cameraPosition);
        map.animateCamera(camera);
    }

    /**
     * Animates back to a wider zoom level without tilt
     */
    public void resetZoom() {
        // Six levels wider than animateZoom: 17 becomes 11, 15 becomes 9.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(marker.getPosition()) // Sets the center of the map to the marker
            .zoom(this.getMapZoom() - 6) // Sets the zoom
            .tilt(0) // Removes the tilt of the camera
            .build(); // Creates a CameraPosition from the builder
        CameraUpdate camera = CameraUpdateFactory.newCameraPosition(cameraPosition);
        map.animateCamera(camera);
    }

    /**
     * Detects the map mode depending on network type
     * 
     * @return the map type to use
     */
    private int getMapType() {
        // With no active network the type is MAP_TYPE_NONE, so no base tiles are drawn. Requires
        // an attached activity.
        int mapType;

        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetwork = connManager.getActiveNetworkInfo();

        if (mNetwork != null) {
            // Show hybrid map on wifi, wimax or ethernet network
            if (mNetwork.getType() == ConnectivityManager.TYPE_WIFI || mNetwork.getType() == ConnectivityManager.TYPE_WIMAX || mNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
                mapType = GoogleMap.MAP_TYPE_HYBRID;
            } else {
                // Show normal map on other connections
                mapType = GoogleMap.MAP_TYPE_NORMAL;
            }
        } else {
            mapType = GoogleMap.MAP_TYPE_NONE;
        }

        return mapType;
    }

    /**
     * Uses the same network test as getMapType, but with no network it still returns 15.
     */
    private int getMapZoom() {
        int mapZoom;

        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetwork = connManager.getActiveNetworkInfo();

        if (mNetwork != null) {
            // Zoom in closer on wifi, wimax or ethernet network
            if (mNetwork.getType() == ConnectivityManager.TYPE_WIFI || mNetwork.getType() == ConnectivityManager.TYPE_WIMAX || mNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
                mapZoom = 17;
            } else {
                mapZoom = 15;
            }
        } else {
            mapZoom = 15;
        }

        return mapZoom;
    }
}
