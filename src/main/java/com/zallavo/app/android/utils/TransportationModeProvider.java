/*
 * Builds a panel of transport-mode icons for a route and maps mode names to hex color strings.
 * getInstance lazily creates one shared instance and stores the calling activity in a static
 * field. That activity is later used to create every view and to fetch icons, so getInstance must
 * run before getTransportationIconsPanel. getTransportationIconsPanel makes one ImageView per
 * transport mode of the route and hands them to populateViews, which clears the given panel and
 * refills it with rows that fit the screen width.
 */
package com.zallavo.app.android.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallavo.api.routing.FormatedTransportMode;
import com.zallavo.app.android.model.route.RouteParcelable;

import java.util.HashMap;

public class TransportationModeProvider {

    /**
     * Replaced on every getInstance call, so it always holds the activity passed most recently.
     */
    private static Activity context;
    private HashMap<String, String> transportationModeColorAssignmet;
    /**
     * Returned by getColor for null, empty or unmapped mode names.
     */
    private static String DEFAULT_COLOR = "#b1b1ae";
    private static TransportationModeProvider transportationModeProvider;


    /**
     * Only the first call constructs the instance; later calls reuse it but still swap in the new
     * activity.
     */
    public static TransportationModeProvider getInstance(Activity context){

        if(transportationModeProvider == null){
            transportationModeProvider = new TransportationModeProvider();
        }
        // The icons are made in the activity that asks for them
        TransportationModeProvider.context = context;
        return transportationModeProvider;
    }

    /**
     * Several modes share a color: RAILWAY, HIGHSPEED_RAILWAY and TRAINSHARING are all "#cc0000",
     * and ROVING_BUS and TAXI are both "#000000".
     */
    private TransportationModeProvider(){
        transportationModeColorAssignmet = new HashMap<String, String>();
        transportationModeColorAssignmet.put("INTRACITY_BUS", "#993399");
        transportationModeColorAssignmet.put("INTERCITY_BUS", "#60a917");
        transportationModeColorAssignmet.put("SHUTTLE_BUS", "#993399");
        transportationModeColorAssignmet.put("ROVING_BUS", "#000000");
        transportationModeColorAssignmet.put("SUBWAY", "#003399");
        transportationModeColorAssignmet.put("LIGHTRAIL", "#00923f");
        transportationModeColorAssignmet.put("TRAM", "#e77817");
        transportationModeColorAssignmet.put("RAILWAY", "#cc0000");
        transportationModeColorAssignmet.put("HIGHSPEED_RAILWAY", "#cc0000");
        transportationModeColorAssignmet.put("FERRY", "#0057a6");
        transportationModeColorAssignmet.put("AIRWAY", "#007dc3");
        transportationModeColorAssignmet.put("WALK", "#84c225");
        transportationModeColorAssignmet.put("BIKE", "#61bf1a");
        transportationModeColorAssignmet.put("TAXI", "#000000");
        transportationModeColorAssignmet.put("PRIVATE_VEHICLE", "#8f5444");
        transportationModeColorAssignmet.put("RIDESHARE", "#e6b012");
        transportationModeColorAssignmet.put("CARSHARING", "#029be1");
        transportationModeColorAssignmet.put("TRAINSHARING", "#cc0000");
    }

    /**
     * The route needs at least one transport mode, because views[0] is passed to populateViews as
     * the width reference.
     */
    public LinearLayout getTransportationIconsPanel(LinearLayout transportationIconsPanel, RouteParcelable route) {

        View[] views = new View[route.getRoute().getTransportMode().size()];

        for (int i = 0; i < route.getRoute().getTransportMode().size(); i++) {

            FormatedTransportMode ftm = route.getRoute().getTransportMode().get(i);

            ImageView iv = new ImageView(context);

            Drawable icon = IconProvider.getInstance(context).getTransportationModeIcon(ftm.getTransportationModeType(), true);

            // The 5x5 size is overwritten just below, so each icon ends up 72x72 pixels with 8
            // pixels of right padding.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(5, 5);
            layoutParams.height = 72;
            layoutParams.width = 72;
            iv.setLayoutParams(layoutParams);
            iv.setPadding(0, 0, 8, 0);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            iv.setImageDrawable(icon);

            views[i] = iv;

        }

        populateViews(transportationIconsPanel, views, context, views[0]);

        return transportationIconsPanel;

    }

    // Lays the views out in rows, starting a new row when the screen width is exceeded
    private void populateViews(LinearLayout linearLayout, View[] views, Activity context, View extraView){

        View spaceView = extraView;
        spaceView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Display display = context.getWindow().getWindowManager().getDefaultDisplay();

        // Clearing first keeps rows from piling up when the same panel is filled again.
        linearLayout.removeAllViews();

        // Reserves the reference icon's measured width plus 20 pixels. For example, a 1080-pixel
        // display and a 72-pixel icon give 1080 - 72 - 20 = 988.
        int maxWidth = display.getWidth() - spaceView.getMeasuredWidth() - 20;
        int widthSoFar = 0;
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout newLL = new LinearLayout(context);
        newLL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        newLL.setGravity(Gravity.LEFT);
        newLL.setOrientation(LinearLayout.HORIZONTAL);

        // Each icon gets its own wrapper layout, and that wrapper is what goes into a row.
        for (int i = 0; i < views.length; i++) {
            LinearLayout LL = new LinearLayout(context);
            LL.setOrientation(LinearLayout.HORIZONTAL);
            LL.setGravity(Gravity.CENTER_HORIZONTAL);
            LL.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            views[i].measure(0, 0);
            // Row width is summed from the layout-param width (72), not the measured width, and
            // the 8-pixel margins are not counted.
            int width = views[i].getLayoutParams().width;
            int height = views[i].getLayoutParams().height;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(0, 0, 8, 0);
            LL.addView(views[i], params);
            LL.measure(0,0);
            int LLWidth=LL.getLayoutParams().width;
            int LLHeight=LL.getLayoutParams().height;

            widthSoFar +=width;

            // With maxWidth 988 and 72-pixel icons, thirteen icons sum to 936. The fourteenth
            // reaches 1008, so the current row is attached and that icon starts a new row.
            if (widthSoFar >= maxWidth) {
                linearLayout.addView(newLL);
                newLL = new LinearLayout(context);
                LinearLayout.LayoutParams newLLparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Rows after the first get an 8-pixel top margin and centered gravity, while the
                // first row is left-aligned.
                newLLparams.setMargins(0, 8, 8, 0);
                newLL.setLayoutParams(newLLparams);
                newLL.setOrientation(LinearLayout.HORIZONTAL);
                newLL.setGravity(Gravity.CENTER_HORIZONTAL);

                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LLWidth, LLHeight);

                newLL.addView(LL, params1);

                // The new row already holds this icon, so the running width restarts at its width
                // rather than zero.
                widthSoFar =width;
            }
            else{
                newLL.addView(LL);
            }
        }

        // The last row is still open after the loop and is attached here.
        linearLayout.addView(newLL);


    }

    /**
     * For example, "TRAM" gives "#e77817", while an unmapped name such as "CABLE_CAR" falls back
     * to "#b1b1ae".
     */
    public String getColor(String transportationMode){
        String color;
        if(transportationMode == null || transportationMode.isEmpty()) {
            color = DEFAULT_COLOR;
        }
        else{
            color = transportationModeColorAssignmet.get(transportationMode);
            if(color == null) {
                color = DEFAULT_COLOR;
            }
        }
        return color;
    }

}
