/*
 * Runs the route search screen, where the user picks an origin, a destination, a search time and a
 * depart or arrive mode, then opens the route result list. Most state sits in static fields,
 * including the view references and the activity itself, so the static nested broadcast receivers
 * can change origin, destination, time and ad content from outside the instance. onCreate must
 * assign those fields before any receiver or updateScreen runs. A location client requests fixes
 * every five seconds, stores each fix in preferences and, while the origin is unset or still the
 * "my position" entry, asks LocatableService to resolve the fix, whose answer returns through
 * LocatableResultsReceivedBroadcastReceiver. doContentUpdate starts a daily content fetch whose
 * outcome reaches workaroundMethod and the database receiver, which redraw the ad area.
 */
package com.zallavo.app.android.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Debug;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavo.api.commons.ContentUpdateDb;
import com.zallavo.api.commons.ContentUpdateResponse;
import com.zallavo.api.locatable.Locatable;
import com.zallavo.api.locatable.LocatableResponse;
import com.zallavo.app.android.ContentUpdateAsyncTask;
import com.zallavo.app.android.NewAppInstallActivity;
import com.zallavo.app.android.R;
import com.zallavo.app.android.TermsPrivacy;
import com.zallavo.app.android.UpdateActivity;
import com.zallavo.app.android.activity.components.ZallavoDateTimePickerWheel;
import com.zallavo.app.android.activity.components.ZallavoSlidingDrawer;
import com.zallavo.app.android.activity.locatable.LocatableSearchBoxType;
import com.zallavo.app.android.activity.locatable.LocatableService;
import com.zallavo.app.android.activity.utils.FlipAnimation;
import com.zallavo.app.android.model.locatable.LocatableParcelable;
import com.zallavo.app.android.model.locatable.LocatableSearchHistoryManager;
import com.zallavo.app.android.persistence.ContentUpdateDatabaseManager;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.JsonHandler;
import com.zallavo.app.android.utils.SharedPreferencesManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is itself the Play services connection callback, the connection failure listener
 * and the location listener, which is why onCreate passes this three times when it builds the
 * LocationClient.
 */
public class RouteSearchActivity extends SlidingFragmentActivity implements GooglePlayServicesClient.ConnectionCallbacks, 
																			GooglePlayServicesClient.OnConnectionFailedListener, 
																			LocationListener {

	/**
	 * These keys name intent extras for the result list, the saved-state bundle entries and
	 * analytics property names, so renaming one changes all three uses.
	 */
	public static String ORIGIN_TAG = "origin";
	public static String DESTINATION_TAG = "destination";
	public static String TIMESTAMP_TAG = "timestamp";
	public static String TIMESTAMP_TYPE_TAG = "timestampType";
	
	//analytics tracking fields
	private AnalyticsTracker analyticsTracker;
	
	//Google Play Location service fields
	private static LocationClient locationclient;
	
	/**
	 * Loaded once in onCreate and shared by all four origin and destination click handlers. Each
	 * handler starts it on the view that was tapped.
	 */
	private Animation buttonPressedAninmation;

	/**
	 * Set in onCreate. The static helpers and nested receivers have no instance of their own, so
	 * they find views, read resources and start activities and services through this reference.
	 */
	private static Activity activity;
	/**
	 * Written by onStop (false), by onDestroy (true) and by DateTimeChangedBroadcastReceiver when
	 * the picked minute, hour or day differs from now.
	 */
	private static boolean isTimestampChanged = false;
	/**
	 * Static, so the chosen ends outlive a single activity instance. Intent extras, the saved
	 * bundle, the switch button and both locatable receivers write them, and onDestroy sets them
	 * back to null.
	 */
	private static LocatableParcelable origin;
	private static LocatableParcelable destination;
	/**
	 * Every onCreate reassigns these static view references. Static receivers write their text
	 * without a reference to the activity.
	 */
	private static TextView originButton;
	private static TextView destinationButton;
	private static ImageButton locatableSwitchButton;
	private static RelativeLayout routeSearchBottomContainer;
	private static ZallavoSlidingDrawer dateTimeSlidingDrawer;
	private ZallavoDateTimePickerWheel dateTimePicker;
    /**
     * Request code that onConnectionFailed passes to startResolutionForResult.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	/**
	 * Search time in epoch milliseconds. onCreate sets it to now, the restore step and the
	 * date-time receiver replace it, and the search button sends it to the result list.
	 */
	private static long searchTimestamp;
	private static TextView selectedDateTimeView;
	private Button departureButton;
	private Button arrivalButton;
	/**
	 * Starts as DEPART. toggleDepartureArrivalSelection flips it, and onDestroy sets it back to
	 * DEPART.
	 */
	private DepartArrival departArrival = DepartArrival.DEPART;
	private static Button routeSeachButton;
	public Thread timestampThread;
	private static SharedPreferences preferences;
	private LinearLayout translucentLayout;
	private ImageButton iconDepartArriveButton;
	private ScrollView routeSearchContainerScrollView;
	private LinearLayout originButtonContainer;
	private LinearLayout destinationButtonContainer;
	private static Button adLocationButton;
	private static Button adInfoButton;
	/**
	 * Obtained in onCreate, and obtained again on demand wherever it is still null, because static
	 * receivers can use it without going through onCreate.
	 */
	private static ContentUpdateDatabaseManager contentUpdateDatabaseManager;

    /**
     * Builds the whole screen in a set order. It inflates the layout and sliding menu, takes the
     * ends passed in the intent, wires every button, the drawer and the picker, then restores the
     * saved bundle and finally loads content. Both of those last steps touch views that must
     * already be found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.route_search_main);
	    
	    //add layout to main layout
	    setBehindContentView(R.layout.fragment_sliding_menu_empty);
	    
		// Must run before anything static that uses activity. The database manager on the next
		// lines and doContentUpdate, through updateContentUpdateScreen, both depend on it.
		this.activity = this;
	    
		analyticsTracker = AnalyticsTracker.getInstance(getApplicationContext());
		
		contentUpdateDatabaseManager = ContentUpdateDatabaseManager.getInstance(this.activity);
		
		// connect() works asynchronously. Location updates are requested only later, in
		// onConnected, once the client reports that it is connected.
		locationclient = new LocationClient(this,this,this);  
		if(!locationclient.isConnected()){
			locationclient.connect();
		}
		
		System.out.println("RouteSearchActivity  called with method ON_CREATE()");
		// A boolean resource decides the lock, so configurations whose resources set portrait_only
		// to true stay in portrait.
		if(getResources().getBoolean(R.bool.portrait_only)){
		//set portait
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		//check passed arguments from other activities
		if(this.getIntent().hasExtra(ORIGIN_TAG)){ 
			// Only a present extra overwrites the static field. Otherwise the value from an
			// earlier instance stays, unless onDestroy cleared it.
			origin = this.getIntent().getParcelableExtra(ORIGIN_TAG);	
		}
		
		if(this.getIntent().hasExtra(DESTINATION_TAG)){ 
			destination = this.getIntent().getParcelableExtra(DESTINATION_TAG);	
		}
		
		buttonPressedAninmation = AnimationUtils.loadAnimation(this, R.anim.push_button_down);
		
		//init left side menu
		//customize the SlidingMenu
        getSlidingMenu().setBehindOffset(100);
        
        //set the Behind View Fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.slidingMenuContainer, new SlidingMenuFragment()).commit();
        
        // The menu slides in from the left. The full-screen touch mode lets a swipe anywhere open
        // it, and the date-time drawer switches that off while it is open.
        getSlidingMenu().setMode(SlidingMenu.LEFT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        
        getSlidingMenu().setShadowDrawable(R.drawable.sliding_menue_shadow_left);
        getSlidingMenu().setShadowWidth(100);
        
        // The open and close listeners report through trackMenuAction, whose menuState property,
        // read from isMenuShowing, records which of the two happened.
        getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				trackMenuAction(AnalyticsTracker.ACTION_MENU_SWIPE_LEFT);
			}
		});
        
        getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				trackMenuAction(AnalyticsTracker.ACTION_MENU_SWIPE_LEFT);
			}
		});
        
        // The menu button opens or closes the menu with animation and records a menu-button event.
        ImageButton routeSearchMenuButton = (ImageButton)findViewById(R.id.routeSearchMenuButton);
        routeSearchMenuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getSlidingMenu().toggle(true);
				trackMenuAction(AnalyticsTracker.ACTION_MENU_BUTTON_CLICKED);
			}
		});
		
        // Static reference, because updateScreen and setFullScreenBackgroundVisible animate or
        // hide this container.
        routeSearchBottomContainer = (RelativeLayout) findViewById(R.id.routeSearchBottomContainer);
        
        // findViewById returns null when the loaded layout has no view with this id, so the bottom
        // padding of 95 pixels is applied only where the scroll view exists.
        routeSearchContainerScrollView = (ScrollView)findViewById(R.id.settingsScrollView);
        if(routeSearchContainerScrollView!= null){
        	routeSearchContainerScrollView.setPadding(0, 0, 0, 95);
        }
        
        // Overlay that is shown with a fade while the date-time drawer is open and hidden again
        // when it closes.
        translucentLayout = (LinearLayout)findViewById(R.id.translucentLayout);

		//origin
		originButton = (TextView) findViewById(R.id.locatableButtonA);
        originButton.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
        if (originButton != null && origin != null){
        	// Shows the name of an origin taken from the intent or kept in the static field from
        	// before.
        	originButton.setText(origin.getLocatable().getName());
        }
        ImageButton originIconButton = (ImageButton) findViewById(R.id.locatableIconButtonA);
        // The text container and the icon beside it both open the search screen for the ORIGIN
        // box, so the whole row responds to a tap.
        originButtonContainer = (LinearLayout)findViewById(R.id.locatableButtonAContainer);
        originButtonContainer.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonPressedAninmation);
                startLocatableSearchActivity(v, LocatableSearchBoxType.ORIGIN);
            }
        });
        
        originIconButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                v.startAnimation(buttonPressedAninmation);
                startLocatableSearchActivity(v, LocatableSearchBoxType.ORIGIN);
            }
        });
        
        //destination
		destinationButton = (TextView) findViewById(R.id.locatableButtonB);
		destinationButton.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		ImageButton destinationIconButton = (ImageButton) findViewById(R.id.locatableIconButtonB);
		
		if (destinationButton != null && destination != null){
			destinationButton.setText(destination.getLocatable().getName());
		}
		// Same arrangement as for the origin: container and icon both open the search screen for
		// the DESTINATION box.
		destinationButtonContainer = (LinearLayout)findViewById(R.id.locatableButtonBContainer);
		destinationButtonContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(buttonPressedAninmation);
				startLocatableSearchActivity(v, LocatableSearchBoxType.DESTINATION);
			}
		});
		
		destinationIconButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(buttonPressedAninmation);
				startLocatableSearchActivity(v, LocatableSearchBoxType.DESTINATION);
			}
		});
		
        //switch locatable fields
        locatableSwitchButton = (ImageButton) findViewById(R.id.locatableSwitchButton);
        // Swaps origin and destination behind a flip animation. updateScreen makes this button
        // visible only when both ends hold a locatable, which is what lets run() read both names.
        locatableSwitchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				
				RelativeLayout routeSearchButtonsContainer = (RelativeLayout) findViewById(R.id.routeSearchButtonsContainer);
				
				FlipAnimation flipAnimation = new FlipAnimation(v, v);
				// The flip lasts 200 milliseconds.
				flipAnimation.setDuration(200);
				flipAnimation.initialize(60, 60, 60, 60);
				routeSearchButtonsContainer.startAnimation(flipAnimation);
				
				// post queues run() on the UI thread's message queue. The swap therefore happens
				// after the flip has started. The Thread object serves only as a Runnable and is
				// never started.
				routeSearchButtonsContainer.post(new Thread() {
					
					public void run() {
						// A classic three-step swap through temp. Both buttons are then relabelled
						// from the new fields.
						LocatableParcelable temp = origin;
						origin = destination;
						destination = temp;
						originButton.setText(origin.getLocatable().getName());
						destinationButton.setText(destination.getLocatable().getName());
					};
				});
				
			}
		});
        
	    //timestamp wheel
	    dateTimeSlidingDrawer = (ZallavoSlidingDrawer) findViewById(R.id.dateTimeSlidingDrawer);
	    dateTimePicker = (ZallavoDateTimePickerWheel) findViewById(R.id.zallavoDateTimePickerWheel);
	    // The search time defaults to the moment the screen is created, and the picker shows that
	    // same time.
	    searchTimestamp = System.currentTimeMillis();
	    dateTimePicker.setTimestamp(searchTimestamp);
	    final Button dateTimeSubmitButton = (Button) findViewById(R.id.dateTimeSubmitButton);
	    dateTimeSubmitButton.setTypeface(FontProvider.getInstance(activity).getTypeface(CustomFont.SEGOE_UI_REGULAR));
	    
	    final Animation fadeInAnimaton = AnimationUtils.loadAnimation(this, R.anim.fade_in);
	    final Animation fadeOutAnimaton = AnimationUtils.loadAnimation(this, R.anim.fade_out);
	    
	    // While the drawer is open, the overlay and submit button are visible and the sliding menu
	    // stops taking swipes, so drags act on the drawer. The close listener undoes each step and
	    // restores full-screen swiping.
	    dateTimeSlidingDrawer.setOnDrawerOpenListener(new ZallavoSlidingDrawer.OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				translucentLayout.setVisibility(View.VISIBLE);
				translucentLayout.startAnimation(fadeInAnimaton);
				dateTimeSubmitButton.setVisibility(View.VISIBLE);
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
				trackDateTimeSliderAction(AnalyticsTracker.ACTION_ROUTE_SEARCH_DATE_TIME_SLIDER_OPEND);
			}
		});
	    
	    dateTimeSlidingDrawer.setOnDrawerCloseListener(new ZallavoSlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				translucentLayout.startAnimation(fadeOutAnimaton);
				translucentLayout.setVisibility(View.GONE);
				dateTimeSubmitButton.setVisibility(View.INVISIBLE);
				getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				trackDateTimeSliderAction(AnalyticsTracker.ACTION_ROUTE_SEARCH_DATE_TIME_SLIDER_CLOSED);
			}
		});
	
	    // Returning true consumes every touch on the drawer content, so touches do not pass
	    // through to the views underneath it.
	    dateTimeSlidingDrawer.getContent().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				return true; //consumes the event
			}
		});
	    
	    //departure button
	    departureButton = (Button) findViewById(R.id.departureButton);
	    departureButton.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
	    // Both mode buttons call the same toggle. The toggle reads the current state from the
	    // departure button's color, so tapping either button flips the mode.
	    departureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleDepartureArrivalSelection();
			}
		});
	    
	    arrivalButton = (Button) findViewById(R.id.arrivalButton);
	    arrivalButton.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
	    arrivalButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleDepartureArrivalSelection();
			}
		});
	    
	    iconDepartArriveButton = (ImageButton) findViewById(R.id.iconDepartArriveButton);
	    
	    //selected date time text view
	    selectedDateTimeView = (TextView) findViewById(R.id.selectedDateTimeText);
	    selectedDateTimeView.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
	    
	    //find routes button
	    routeSeachButton = (Button) findViewById(R.id.routeActionButtonTop);
	    routeSeachButton.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
	    // Passes the static fields and the current mode, so the search uses whatever the receivers
	    // and the switch button last stored.
	    routeSeachButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startRouteSearch(origin, destination, searchTimestamp, departArrival);
			}
		});
		
		// Runs after every view is found, because restoring sets button text and the picker time.
		restoreStateFromInstance(savedInstanceState);
		
		// Runs last. It needs the activity reference and the ad views that are already in place.
		doContentUpdate();
    }
    
    /**
     * With a null bundle (first launch) the fields keep their values. Otherwise each stored end
     * replaces the field and relabels its button only when a name exists. onSaveInstanceState in
     * this class writes origin and destination but no timestamp, so after a recreation the else
     * branch sets the time to now. updateScreen runs in every case.
     */
    private void restoreStateFromInstance(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(ORIGIN_TAG)) {
				origin = savedInstanceState.getParcelable(ORIGIN_TAG);
				if (origin != null && origin.getLocatable() != null && origin.getLocatable().getName() != null) {
					originButton.setText(origin.getLocatable().getName());
				}
			}
			
			if (savedInstanceState.containsKey(DESTINATION_TAG)) {
				 destination = savedInstanceState.getParcelable(DESTINATION_TAG);
				if (destination != null && destination.getLocatable() != null && destination.getLocatable().getName() != null) {
					destinationButton.setText(destination.getLocatable().getName());
				}
			}
			
			if (savedInstanceState.containsKey(TIMESTAMP_TAG)) {
				searchTimestamp = savedInstanceState.getLong(TIMESTAMP_TAG);
				dateTimePicker.setTimestamp(searchTimestamp);
			}
			else{
				searchTimestamp = System.currentTimeMillis();
				dateTimePicker.setTimestamp(searchTimestamp);
			}
		}

		updateScreen();
	}
    
    
    /* Orientation Change */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		//reset text views and images
		if(origin != null && originButton !=  null){
			originButton.setText(origin.getLocatable().getName());
		}
		if(destination != null && destinationButton !=  null){
			destinationButton.setText(destination.getLocatable().getName());
		}
	}
    
    @Override
    protected void onStart() {
         super.onStart();
         System.out.println("RouteSearchActivity  called with method ON_START()");
         AnalyticsTracker.getInstance(this).startSession(this);
         
         //start update locaton service
        if(locationclient != null && !locationclient.isConnected()){
     		locationclient.connect();
     	}else if (locationclient!=null && locationclient.isConnected()){
     		locationclient.disconnect();
     		locationclient.connect();
     	}
         
         
         //Accept terms & conditions
         boolean acceptedTerms = SharedPreferencesManager.getInstance(this).getBoolean("atc");
         if(acceptedTerms == false){
       	  // start terms & privacy screen
       	  Intent termsActivityIntent = new Intent(getApplicationContext(), TermsPrivacy.class);
       	  startActivity(termsActivityIntent);
         }
         
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	//reset text views and images
  		if(origin != null && origin.getLocatable() !=  null && origin.getLocatable().getName() !=  null){
  			originButton.setText(origin.getLocatable().getName());
  		}
  		if(destination != null && destination.getLocatable() !=  null && destination.getLocatable().getName() !=  null){
  			destinationButton.setText(destination.getLocatable().getName());
  		}
		System.out.println("RouteSearchActivity  called with method ON_RESTART()");
    	
    }
    
    @Override 
    protected void onResume() {
        super.onResume();
        System.out.println("RouteSearchActivity  called with method ON_RESUME()");
    }
    
    @Override 
    protected void onPause() {
        super.onPause();
        System.out.println("RouteSearchActivity  called with method ON_PAUSE()");
    }
    
    /**
     * Closes the analytics session. Updates are removed before the client disconnects, and only
     * while it is connected, because removeLocationUpdates needs a connected client.
     */
    @Override
    protected void onStop()
    {
	    super.onStop();
	    System.out.println("RouteSearchActivity  called with method ON_STOP()");
	    
	    AnalyticsTracker.getInstance(this).stopSession(this);
	    
	    isTimestampChanged = false;
	    
	    if(locationclient != null && locationclient.isConnected()){
	    	locationclient.removeLocationUpdates(this);
	    	locationclient.disconnect();		
			System.out.println("onStop-- Location client removed: " );
		}
	    System.out.println("onStop-- Location client disconnected ");
    }
    
    @Override
     public void onBackPressed() {
    	 // System.exit(0) ends the whole process, so the static state in this class does not carry
    	 // over past a back press.
    	 System.out.println("On back pressed");
    	 finish();
    	 System.exit(0);
         super.onBackPressed();
     }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	origin = null;
    	destination = null;
    	departArrival = DepartArrival.DEPART;
    	isTimestampChanged = true;
		System.out.println("RouteSearchActivity  called with method ON_DESTROY()");
		
		if(locationclient != null && locationclient.isConnected()){
			locationclient.removeLocationUpdates(this);
			locationclient.disconnect();		
			System.out.println("onDestroy -- Location client removed: " );
		}
		
		Map<String,String> properties = new HashMap<String,String>();
		properties.put("asc",String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("asc")));
		properties.put("fs",String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getBoolean("fs")));
		properties.put("fas",String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("fas")));
		properties.put("las",String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("las")));
		properties.put("tfp",String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getString("tfp")));
		properties.put("lse",String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getBoolean("lse")));
		properties.put("cpla",String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getString("cpla")));
		properties.put("cplo",String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getString("cplo")));
		properties.put("cpts",String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("cpts")));
		properties.put("cpac",String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getString("cpac")));
		AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(AnalyticsTracker.CATEGORY_METRIC, AnalyticsTracker.ACTION_APP_DESTROYED, null,0,properties);
    }
    
    /**
     * Opens the search screen for one box. The type goes as a string and the current parcelable
     * goes as well, which is null when that end is unset. The analytics event always carries the
     * type, and carries the id and name only when that end exists.
     */
    private void startLocatableSearchActivity(View view, LocatableSearchBoxType locatableSearchType) {
    	
		//initial gc
		System.gc();
		
		Intent locatableSearchIntent = new Intent(view.getContext(), LocatableSearchActivity.class);
		locatableSearchIntent.putExtra("locatableType", locatableSearchType.toString());
		Map<String,String> properties = new HashMap<String,String>();
		properties.put("locatableType", locatableSearchType.toString());
		
		// Each case sends the matching static end. Any other box type sends no parcelable and
		// records only the type.
		switch (locatableSearchType) {
			case ORIGIN: 
				locatableSearchIntent.putExtra("locatableParcelable", origin);
				if(origin!=null){
					properties.put("locatableId", String.valueOf(origin.getLocatable().getLocation().getId()));
					properties.put("locatableName",String.valueOf(origin.getLocatable().getName()));
				}
				break;
				
			case DESTINATION: 
				locatableSearchIntent.putExtra("locatableParcelable", destination);
				if(destination!=null){
					properties.put("locatableId", String.valueOf(destination.getLocatable().getLocation().getId()));
					properties.put("locatableName", String.valueOf(destination.getLocatable().getName()));
				}
				break;
	
			default:
				break;
		}
		//send statistics
		analyticsTracker.trackEvent(AnalyticsTracker.CATEGORY_LOCATABLE, AnalyticsTracker.ACTION_LOCATABLE_SEARCH_BOX_CLICKED, null, 0,properties);
		
		startActivity(locatableSearchIntent);
		// Replaces the default transition with a fade.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
    
	/**
	 * The checks are nested, so only one error shows at a time and the origin comes first. With
	 * both ends missing, the user sees the origin error. With both present but location names
	 * equal ignoring case, a same-place toast appears instead and nothing starts. Only a started
	 * search increments the "rscc" count and sends the analytics event.
	 */
	private void startRouteSearch(LocatableParcelable origin, LocatableParcelable destination, long searchTimestamp, DepartArrival timestampType) {
		
		Intent startRouteSearchIntent = new Intent(this, RouteResultListActivity.class);
		
    	if(origin!=null && origin.getLocatable() !=null && origin.getLocatable().getLocation().getCoordinates()!=null){
    		startRouteSearchIntent.putExtra(ORIGIN_TAG, origin);
    		
    		if(destination!=null && destination.getLocatable() !=null && destination.getLocatable().getLocation().getCoordinates()!=null){
    			startRouteSearchIntent.putExtra(DESTINATION_TAG, destination);
    			
    			startRouteSearchIntent.putExtra(TIMESTAMP_TAG, searchTimestamp);
    			
    			startRouteSearchIntent.putExtra(TIMESTAMP_TYPE_TAG, timestampType.toString());
    			
    			// This compares the static fields rather than the parameters. The search button
    			// passes those same fields, so both hold the same values on that path.
    			if(RouteSearchActivity.origin.getLocatable().getLocation().getName().equalsIgnoreCase(RouteSearchActivity.destination.getLocatable().getLocation().getName())){
    				Toast.makeText(activity, R.string.route_error_same_origin_destination, Toast.LENGTH_LONG).show();
    			}else{
    				//increment route search counter
    				SharedPreferencesManager.getInstance(activity).count("rscc");
	    			//start RouteResultsActivity with all params prepared
	    			startActivity(startRouteSearchIntent);
		    		overridePendingTransition(R.anim.slide_left_right, R.anim.slide_right_left);
		    		
		    		//send statistics
		    		Map<String,String> properties = new HashMap<String,String>();
		    		properties.put(ORIGIN_TAG, RouteSearchActivity.origin.getLocatable().getName());
		    		properties.put("originCoordinate",RouteSearchActivity.origin.getLocatable().getLocation().getCoordinates().getLatitude()+","+RouteSearchActivity.origin.getLocatable().getLocation().getCoordinates().getLongitude());
		    		properties.put(DESTINATION_TAG,RouteSearchActivity.destination.getLocatable().getName());
		    		properties.put("destinationCoordinate",RouteSearchActivity.destination.getLocatable().getLocation().getCoordinates().getLatitude()+","+RouteSearchActivity.destination.getLocatable().getLocation().getCoordinates().getLongitude());
		    		// The time is formatted in the device locale's default date-time style, for
		    		// analytics only. The intent itself carries the raw milliseconds.
		    		properties.put(TIMESTAMP_TAG,SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.DEFAULT, SimpleDateFormat.DEFAULT).format(new Date(searchTimestamp)));
		    		properties.put(TIMESTAMP_TYPE_TAG,timestampType.toString());
		    		AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(AnalyticsTracker.CATEGORY_ROUTE_SEARCH, AnalyticsTracker.ACTION_ROUTE_SEARCH_BUTTON_CLICKED, null, 0,properties);
    			}
    		}else{
    			Toast.makeText(activity, R.string.locatable_search_box_error_destination, Toast.LENGTH_LONG).show();
    		}
    	}else{
    		Toast.makeText(activity, R.string.locatable_search_box_error_origin, Toast.LENGTH_LONG).show();
    	}
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        outState.putParcelable(ORIGIN_TAG, origin);
        outState.putParcelable(DESTINATION_TAG, destination);
    	
    }
    
    /**
     * Sent by name, DEPART or ARRIVAL, under TIMESTAMP_TYPE_TAG to both the result list and
     * analytics.
     */
    public enum DepartArrival {
		DEPART,
		ARRIVAL
	}
    
    /**
     * The state comes from the departure button's text color and not from departArrival. If that
     * button is blue, depart was selected: departure turns silver, arrival turns blue, the mode
     * becomes ARRIVAL and the arrive icon shows. Any other color gives the opposite, DEPART. The
     * event is then sent only when both ends exist.
     */
    private void toggleDepartureArrivalSelection() {
    	
    	if(departureButton.getTextColors().getDefaultColor() == getResources().getColor(R.color.zallavoBlue)){
    		departureButton.setTextColor(getResources().getColor(R.color.zallavoSilver_70));
    		arrivalButton.setTextColor(getResources().getColor(R.color.zallavoBlue));
    		departArrival = DepartArrival.ARRIVAL;
    		iconDepartArriveButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrive));
    	}else{
    		arrivalButton.setTextColor(getResources().getColor(R.color.zallavoSilver_70));
    		departureButton.setTextColor(getResources().getColor(R.color.zallavoBlue));
    		departArrival = DepartArrival.DEPART;
    		iconDepartArriveButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_depart));
		}
    	// Tracked under the search-button action with the newly selected mode, once both ends are set.
    	if(origin == null || destination == null){
    		return;
    	}
    	// The properties match those startRouteSearch sends, except that the mode is the newly
    	// chosen one.
    	Map<String,String> properties = new HashMap<String,String>();
    	properties.put(ORIGIN_TAG, origin.getLocatable().getName());
		properties.put("originCoordinate",origin.getLocatable().getLocation().getCoordinates().getLatitude()+","+origin.getLocatable().getLocation().getCoordinates().getLongitude());
		properties.put(DESTINATION_TAG,destination.getLocatable().getName());
		properties.put("destinationCoordinate",destination.getLocatable().getLocation().getCoordinates().getLatitude()+","+destination.getLocatable().getLocation().getCoordinates().getLongitude());
		properties.put(TIMESTAMP_TAG,SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.DEFAULT, SimpleDateFormat.DEFAULT).format(new Date(searchTimestamp)));
		properties.put(TIMESTAMP_TYPE_TAG,departArrival.toString());
		AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(AnalyticsTracker.CATEGORY_ROUTE_SEARCH, AnalyticsTracker.ACTION_ROUTE_SEARCH_BUTTON_CLICKED, null, 0,properties);
	}
    
    /**
     * Static so the receivers can call it. If either end lacks a locatable, it only hides the
     * switch button. Otherwise it shows the search and switch buttons and flips the bottom
     * container from the ad area to the date-time drawer. That flip starts again on every call
     * where both ends are set, including each receiver update.
     */
    private static void updateScreen() {
    	
    	if(origin==null || origin.getLocatable()==null || destination==null ||destination.getLocatable()==null){
    		locatableSwitchButton.setVisibility(View.GONE);
    	}else{
    		routeSeachButton.setVisibility(View.VISIBLE);
    		
    		LinearLayout adContentContainer = (LinearLayout)activity.findViewById(R.id.adContentContainer);
    		
    		FlipAnimation flipAnimation = new FlipAnimation(adContentContainer, dateTimeSlidingDrawer);
    		// Measured sizes are zero until the views have gone through a layout pass, so an early
    		// call passes zeros to the animation.
    		flipAnimation.initialize(adContentContainer.getMeasuredWidth(), adContentContainer.getMeasuredHeight(), routeSearchBottomContainer.getMeasuredWidth(), routeSearchBottomContainer.getMeasuredHeight());
    	
    		routeSearchBottomContainer.startAnimation(flipAnimation);
    		
    		locatableSwitchButton.setVisibility(View.VISIBLE);
    	}
	}

    
    //gesture listener for showing full screen background image gallery
    private GestureDetector getFullScreenBackgroundGestureListener(final boolean visible) {
    	// A long press calls setFullScreenBackgroundVisible with the visible value captured when
    	// the detector was built.
    	GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new  GestureDetector.SimpleOnGestureListener() {
    		@Override
        	public void onLongPress(MotionEvent e) { 
    			setFullScreenBackgroundVisible(visible);
    			super.onLongPress(e);
        	}
    	});
		return gestureDetector;
	}
 
    
    /**
     * With true, it fades in the full-screen background and hides the bottom container. A tap on
     * the background fades it out and brings the container back. With false, it only closes the
     * date-time drawer and hides the overlay.
     */
    private void setFullScreenBackgroundVisible(boolean visible) {

    	if (visible) {
    		final RelativeLayout fullSreenAdBackground = (RelativeLayout) findViewById(R.id.fullSreenAdBackground);
    		fullSreenAdBackground.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					//fade out image
					final Animation fadeOutAnimaton = AnimationUtils.loadAnimation(RouteSearchActivity.this, R.anim.fade_out);
					fullSreenAdBackground.startAnimation(fadeOutAnimaton);
					
					fullSreenAdBackground.setVisibility(View.GONE);
					routeSearchBottomContainer.setVisibility(View.VISIBLE);
				}
			});
    		
    		final Animation fadeInAnimaton = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    		fullSreenAdBackground.startAnimation(fadeInAnimaton);
    		
    		fullSreenAdBackground.setVisibility(View.VISIBLE);
    		routeSearchBottomContainer.setVisibility(View.GONE);
    		
    	}else{
    		dateTimeSlidingDrawer.close();
    		translucentLayout.setVisibility(View.GONE);
    	}
	}
    
    /**
     * First shows the Play services error dialog when Play services report anything other than
     * SUCCESS. The dialog uses request code 0 and is shown only if one is returned. It then starts
     * a content fetch when needed, and always loads and shows the stored content for the day of
     * the last update.
     */
    private void doContentUpdate() {
    	
    	Integer resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    	//show an error dialog if Google Play services are not available
    	if (resultCode!= ConnectionResult.SUCCESS) { 
    		System.out.println(GooglePlayServicesUtil.getErrorString(resultCode));
    		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
    		if(dialog != null){
    			dialog.setTitle(getResources().getString(R.string.utils_play_service_update_title));
    			dialog.show();
    		}
    	}
    	
	    //get local content package id
	    SimpleDateFormat df = new SimpleDateFormat("yyyMMdd", Locale.getDefault());
		long currentContentPackageId = Long.valueOf(df.format(new Date(System.currentTimeMillis())));
		
		//get latest content in user preferences
		long latestContentPackageId = Long.valueOf(df.format(new Date(SharedPreferencesManager.getInstance(this).getLong("lcu"))));
		
		//fetch latest content
		if (latestContentPackageId < currentContentPackageId) {
	    	// getMemoryClass reports the per-app heap limit in megabytes. The fetch starts only
	    	// when that limit is at least AppInfo.getMinimalHeapSize(). Otherwise it is skipped on
	    	// this start, and the stored content is still shown below.
	    	ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	    	if(am.getMemoryClass() >= AppInfo.getMinimalHeapSize()){
		    	//We have needed heapsize left then call the service
				Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
				Debug.getMemoryInfo(memoryInfo);
				
				// Debug.MemoryInfo totals are in kilobytes, so dividing by 1024.0 gives the
				// megabytes printed in the log line.
				String memMessage = String.format("Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB",
				      memoryInfo.getTotalPss() / 1024.0, memoryInfo.getTotalPrivateDirty() / 1024.0, memoryInfo.getTotalSharedDirty() / 1024.0);
		
				System.out.println("Available Memory Heap: " + memMessage);
				
				//start async task for content update
				new ContentUpdateAsyncTask(this).execute();
	    	}
	    }

	    
	  //fetch data for new pictures and new logos
		if (contentUpdateDatabaseManager == null) {
			contentUpdateDatabaseManager = ContentUpdateDatabaseManager.getInstance(activity);
		}
		// Loads content for latestContentPackageId, the stored update's day, not for today. A
		// fetch started above reaches the screen only later, through the receivers.
		ContentUpdateDb contentUpdateDb = contentUpdateDatabaseManager.get(latestContentPackageId, getWindowManager());
		
		//update screen
		updateContentUpdateScreen(contentUpdateDb);
    }
    
    
    /**
     * Parses the JSON in the "contentUpdateResponse" extra and acts on its status code. 200 saves
     * the content update, 580 opens UpdateActivity, 590 opens NewAppInstallActivity, and the two
     * last also send a metric event. Any other status, a null parse result or an empty extra does
     * nothing.
     */
    private static void workaroundMethod(Intent intent) {
		//get updated content information
		String receivedUpdateContentJson = intent.getStringExtra("contentUpdateResponse");
		if (receivedUpdateContentJson != null && !receivedUpdateContentJson.isEmpty()) {
			ContentUpdateResponse contentUpdateResponse = JsonHandler.fromJson(receivedUpdateContentJson,ContentUpdateResponse.class);
			
			//track server communication status
			Map<String,String> props = new HashMap<String,String>();
			// The app version goes under the key spelled "termialVersion", and analytics receives
			// that key exactly as written.
			props.put("termialVersion",AppInfo.getInstance(activity).getAppVersion());
			if(contentUpdateResponse!=null){
				int status = contentUpdateResponse.getResponseStatusCode();
				switch (status) {
					case 200:
						//save received content update
						if (contentUpdateDatabaseManager == null) {
							contentUpdateDatabaseManager = ContentUpdateDatabaseManager.getInstance(activity);
						}
						contentUpdateDatabaseManager.save(contentUpdateResponse.getContentUpdate());
						break;
						
					case 580:
						Intent startUpdateActivityIntent = new Intent(activity.getApplicationContext(), UpdateActivity.class);
						activity.startActivity(startUpdateActivityIntent);
						//send statistics
						
						AnalyticsTracker.getInstance(activity).trackEvent(AnalyticsTracker.CATEGORY_METRIC, AnalyticsTracker.ACTION_NEWER_VERSION_DETECTED, null, 0, props);
						break;
						
					case 590:
						Intent startNewAppActivityIntent = new Intent(activity.getApplicationContext(), NewAppInstallActivity.class);
						activity.startActivity(startNewAppActivityIntent);
						//send statistics
						AnalyticsTracker.getInstance(activity).trackEvent(AnalyticsTracker.CATEGORY_METRIC, AnalyticsTracker.ACTION_INCOMPATIBLE_VERSION_DETECTED, null, 0, props);
						break;
				}
			}
		}
    }
    
	
    private static void updateContentUpdateScreen(final ContentUpdateDb contentUpdateDb) {

    	final TextView adTextDescriptionTitle = (TextView) activity.findViewById(R.id.adTextDescriptionTitle);
    	adTextDescriptionTitle.setText(contentUpdateDb.getAdTitle());
    	adTextDescriptionTitle.setTypeface(FontProvider.getInstance(activity).getTypeface(CustomFont.SEGOE_UI_REGULAR));
    	
    	final TextView adTextDescriptionSubtitle = (TextView) activity.findViewById(R.id.adTextDescriptionSubtitle);
    	adTextDescriptionSubtitle.setText(contentUpdateDb.getAdSubTitle());
    	adTextDescriptionSubtitle.setTypeface(FontProvider.getInstance(activity).getTypeface(CustomFont.SEGOE_UI_REGULAR));
    	
    	final ImageButton routeSearchMenuButton = (ImageButton)activity.findViewById(R.id.routeSearchMenuButton);
    	routeSearchMenuButton.setImageDrawable(contentUpdateDb.getMenuIcon());

    	final ImageButton routeSearchHistoryMenuButton = (ImageButton)activity.findViewById(R.id.routeSearchHistoryMenuButton);
    	routeSearchHistoryMenuButton.setImageDrawable(contentUpdateDb.getHistoryMenuIcon());
    	routeSearchHistoryMenuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
    	
    	final ImageView zallavoLogo = (ImageView) activity.findViewById(R.id.zallavoLogo);
    	zallavoLogo.setImageDrawable(contentUpdateDb.getZallavoLogo());
    	
    	final LinearLayout routeResultListHeaderInnerContainer = (LinearLayout) activity.findViewById(R.id.routeResultListHeaderInnerContainer);

    	// The wallpaper matches the orientation at the moment of the call: portrait uses the
    	// portrait image and every other orientation uses the landscape one.
    	if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
    		routeResultListHeaderInnerContainer.setBackgroundDrawable(contentUpdateDb.getWallpaperPortrait());
    	}
    	else {
    		routeResultListHeaderInnerContainer.setBackgroundDrawable(contentUpdateDb.getWallpaperLandscape());
    	}

    	adInfoButton = (Button) activity.findViewById(R.id.adInfoButton);
    	adInfoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(contentUpdateDb.getImageCopyright()!=null && !contentUpdateDb.getImageCopyright().isEmpty()){
					String text = "\u00A9 "+Calendar.getInstance().get(Calendar.YEAR)+" by "+contentUpdateDb.getImageCopyright();
					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
					Map<String,String> properties = new HashMap<String,String>();
		    		properties.put("copyrightInfo",text);
		    		AnalyticsTracker.getInstance(activity).trackEvent(AnalyticsTracker.CATEGORY_UTILS, AnalyticsTracker.ACTION_IMAGECOPYRIGHT_INFO_CLICKED, null, 0,properties);
				}
				
			}
		});
    	
    }
    
    
    /**
     * menuState comes from isMenuShowing at the moment of the call, which tells the open and close
     * listeners apart although both send the same action.
     */
    private void trackMenuAction(String action) {
    	Map<String,String> properties = new HashMap<String,String>();
    	if(getSlidingMenu().isMenuShowing()){
    		properties.put("menuState", "open");
    	}else{
    		properties.put("menuState", "close");
    	}
	AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(AnalyticsTracker.CATEGORY_MENU, action, null, 0,properties);    
    }
    
    /**
     * Sends the current search time, in the default date-time style, and the current mode along
     * with the given slider action.
     */
    private void trackDateTimeSliderAction(String action) {
    	Map<String,String> properties = new HashMap<String,String>();
		properties.put(TIMESTAMP_TAG,SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.DEFAULT, SimpleDateFormat.DEFAULT).format(new Date(searchTimestamp)));
		properties.put(TIMESTAMP_TYPE_TAG,departArrival.toString());
		AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(AnalyticsTracker.CATEGORY_ROUTE_SEARCH, action, null, 0,properties);
    }    
    
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(
                        this,
                        CONNECTION_FAILURE_RESOLUTION_REQUEST);
                
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
		
	}


	@Override
	public void onConnected(Bundle bundle) {
		
		long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
		LocationRequest locationUpdateRequest = LocationRequest.create();
		
		locationUpdateRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		locationUpdateRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		if(locationclient != null){
    		if(!locationclient.isConnected()){
    			locationclient.connect();
    		}else{
        		locationclient.requestLocationUpdates(locationUpdateRequest, this);
			}
		}
		
	}


	@Override
	public void onDisconnected() { }


	@Override
	public void onLocationChanged(Location location) {
		
		System.out.println("onLocationChanged-- Location updated : "+Double.toString(location.getLatitude())+","+Double.toString(location.getLongitude()));
		SharedPreferencesManager.getInstance(activity).save("cpla",String.valueOf(location.getLatitude()));
		SharedPreferencesManager.getInstance(activity).save("cplo",String.valueOf(location.getLongitude()));		
		SharedPreferencesManager.getInstance(activity).save("cpts",location.getTime());		
		SharedPreferencesManager.getInstance(activity).save("cpac",String.valueOf(location.getAccuracy()));
		//if origin not available search for origin
		if(SharedPreferencesManager.getInstance(this).getBoolean("lse", true)){
			
			if(AppInfo.isConnected(activity)){
				String positionName = getResources().getString(R.string.my_position);
				if(origin == null || (origin !=null && origin.getLocatable().getName().equalsIgnoreCase(positionName))){
					Intent locatableSuggestionServiceIntent = new Intent(getApplicationContext(), LocatableService.class);
					locatableSuggestionServiceIntent.putExtra("predefinedName", positionName);
					// The search text is latitude and longitude from Double.toString joined by a
					// comma. predefinedName travels with the request so the results receiver can
					// rename the result to "my position".
					locatableSuggestionServiceIntent.putExtra("text",new StringBuilder().append(Double.toString(location.getLatitude())).append(",").append(Double.toString(location.getLongitude())).toString());
					locatableSuggestionServiceIntent.putExtra("locatableType",LocatableSearchBoxType.ORIGIN.toString());
					locatableSuggestionServiceIntent.putExtra("service","search");
					getApplicationContext().startService(locatableSuggestionServiceIntent);	
				}
			} 
		
		}
		
	}

	/**
	 * Sends the last fix as stored in preferences, not the Location object itself, as a
	 * position-updated metric.
	 */
	private void trackLocationUpdated() {
		Map<String,String> properties = new HashMap<String,String>();
		properties.put("cpla",String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getString("cpla")));
		properties.put("cplo",String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getString("cplo")));
		properties.put("cpts",String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getLong("cpts")));
		properties.put("cpac",String.valueOf(SharedPreferencesManager.getInstance(getApplicationContext()).getString("cpac")));
		AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(AnalyticsTracker.CATEGORY_METRIC, AnalyticsTracker.ACTION_POSITION_UPDATED, null, 0,properties);
	}

	 /**
	  * Receives search results, builds a parcelable for each one, and takes the first as the new
	  * origin or destination according to locatableType. With a predefinedName, the result takes
	  * that name and shows in blue. Without one, it shows in black and goes into search history.
	  * updateScreen runs even when there are no results.
	  */
	 public static class LocatableResultsReceivedBroadcastReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				String receivedLocatableSuggestionsJson = intent.getStringExtra("locatableJson"); 
				String locatableType= intent.getStringExtra("locatableType");
				String predefinedName = intent.getStringExtra("predefinedName"); //Receive Predefined name to discriminate between best result location service and search location service.
				LocatableSearchBoxType type = null;
				if(locatableType!=null){
					type = LocatableSearchBoxType.valueOf(locatableType);
				}
				
				if (receivedLocatableSuggestionsJson != null && !receivedLocatableSuggestionsJson.isEmpty()) {
					LocatableResponse locatableResponse = JsonHandler.fromJson(receivedLocatableSuggestionsJson,LocatableResponse.class);
					
					if(locatableResponse!=null && locatableResponse.getLocatables() != null && locatableResponse.getLocatables().size() > 0){
						
						// The array has one slot per returned locatable, filled in list order, so
						// index 0 is the first result the service returned.
						LocatableParcelable[] locatableSuggestionsArray = LocatableParcelable.CREATOR.newArray(locatableResponse.getLocatables().size());
						
						for (int i = 0; i < locatableResponse.getLocatables().size(); i++) {
							Locatable locatable = locatableResponse.getLocatables().get(i);
							LocatableParcelable lp = new LocatableParcelable();
							lp.setLocatable(locatable);
							locatableSuggestionsArray[i] = lp;
						}
						
						if(locatableSuggestionsArray!=null && locatableSuggestionsArray.length > 0){
							switch (type) {
							case ORIGIN: 
								origin = locatableSuggestionsArray[0];
								String currentText;
								if(originButton !=  null && originButton.getText() !=null){
									currentText = originButton.getText().toString();
								}else{
									currentText="";
								}
								originButton.setText(locatableSuggestionsArray[0].getLocatable().getName());
								if(predefinedName !=null && !predefinedName.isEmpty()){
									origin.getLocatable().setName(predefinedName);
									originButton.setText(predefinedName);
									originButton.setTextColor(context.getResources().getColor(R.color.zallavoBlue));
								}else{
									originButton.setTextColor(context.getResources().getColor(R.color.zallavoBlack));
									LocatableSearchHistoryManager.getInstance().addLastSearched(origin.getLocatable());
								}
								// The slide animation plays only when the visible text changed,
								// ignoring case. Repeated fixes renamed to the same "my position"
								// text leave the label unchanged and do not animate.
								if(!currentText.equalsIgnoreCase(originButton.getText().toString())){
									originButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down_in_text_view));
								}
								break;
								
							case DESTINATION: 
								destination = locatableSuggestionsArray[0];
								String currentTextDestination;
								if(destinationButton !=  null && destinationButton.getText() !=null){
									currentTextDestination = destinationButton.getText().toString();
								}else{
									currentTextDestination="";
								}
								destinationButton.setText(locatableSuggestionsArray[0].getLocatable().getName());
								if(predefinedName !=null && !predefinedName.isEmpty()){
									destinationButton.setText(predefinedName);
									destinationButton.setTextColor(context.getResources().getColor(R.color.zallavoBlue));
									destination.getLocatable().setName(predefinedName);
								}else{
									destinationButton.setTextColor(context.getResources().getColor(R.color.zallavoBlack));
									LocatableSearchHistoryManager.getInstance().addLastSearched(destination.getLocatable());
								}
								if(!currentTextDestination.equalsIgnoreCase(destinationButton.getText().toString())){
									destinationButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down_in_text_view));
								}
								break;
		
							default:
								break;
							}
						}
					}
				}
				
				updateScreen();
				
			}
    }
	
	/**
	 * Applies a suggestion the user chose elsewhere. Only a LocatableParcelable with a non-empty
	 * name is used. It replaces the matching end, relabels its button, and sends that name to
	 * LocatableService as a search, then refreshes the screen.
	 */
	public static class LocatableSuggestionSelectedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Parcelable selectedLocatable = intent.getParcelableExtra("selectedLocatable");
			String locatableType = intent.getStringExtra("selectedLocatableType");
			LocatableSearchBoxType type = null;
			if(locatableType!=null){
				type = LocatableSearchBoxType.valueOf(locatableType);
			}
			
			if(selectedLocatable!=null && selectedLocatable instanceof LocatableParcelable){
				LocatableParcelable locatable = (LocatableParcelable)selectedLocatable;
				
				if (locatable != null && locatable.getLocatable()!=null && locatable.getLocatable().getName() != null && !locatable.getLocatable().getName().isEmpty()) {
				//check the box type and place the object accordingly
				switch (type) {
				case ORIGIN:
					origin = locatable;
					originButton.setText(locatable.getLocatable().getName());
					break;
					
				case DESTINATION: 
					destination = locatable;
					destinationButton.setText(locatable.getLocatable().getName());
					break;
		
				default:
					break;
				}

				//save suggestions as searched locatable in background
				Intent locatableSearchServiceIntent = new Intent(activity, LocatableService.class); 
				// Only the name and box type are sent, with no predefinedName.
				locatableSearchServiceIntent.putExtra("text",locatable.getLocatable().getName());
				locatableSearchServiceIntent.putExtra("locatableType",locatableType);
				locatableSearchServiceIntent.putExtra("service","search");
				activity.startService(locatableSearchServiceIntent);	
				
		    	updateScreen();
		    	
				}
        	}
        }
	}
	
	/**
	 * Receives the picker's choice and updates searchTimestamp and the label under the drawer. All
	 * three extras default to -1 when missing.
	 */
	public static class DateTimeChangedBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Scratch formatter. Each branch replaces it before formatting, sometimes twice within one
	 * branch.
	 */
	private DateFormat dateFormat;

	@Override
		public void onReceive(Context context, Intent intent) {
	
			long time = intent.getLongExtra("newTimestamp", -1); 
			int day = intent.getIntExtra("dayOfTheYear", -1); 
			int year = intent.getIntExtra("year", -1);
			Calendar selectedCalendar = Calendar.getInstance(Locale.getDefault());
			selectedCalendar.setTimeInMillis(time);
			// The picker sends the day separately from the time, so YEAR and DAY_OF_YEAR are
			// overwritten after setting the millis. Hour and minute come from newTimestamp, and the
			// day comes from year and dayOfTheYear.
			selectedCalendar.set(Calendar.YEAR,year);
			selectedCalendar.set(Calendar.DAY_OF_YEAR,day);
			
			Calendar current = Calendar.getInstance(Locale.getDefault());
			// Each gap subtracts one calendar field at a time and not the whole time span. dayGap
			// uses the raw day of the year, so a day in the next year yields a large negative
			// value. For example, now on day 360 and picking day 2 of next year gives dayGap -358
			// and yearGap 1.
			int minGap = selectedCalendar.get(Calendar.MINUTE)-current.get(Calendar.MINUTE);
			int hourGap = selectedCalendar.get(Calendar.HOUR_OF_DAY)-current.get(Calendar.HOUR_OF_DAY);
			int dayGap = day-current.get(Calendar.DAY_OF_YEAR);
			int yearGap = selectedCalendar.get(Calendar.YEAR)-current.get(Calendar.YEAR);
	
			if (minGap!=0 || hourGap!=0 || dayGap!=0) {
				isTimestampChanged = true;
			}
			
			// Assigned before the time > 0 test, so the search time changes even when the label
			// stays as it was.
			searchTimestamp = selectedCalendar.getTimeInMillis();
			
			if (time > 0) {
				String dateTimeText;
				// Example: now on day 100 at 14:00 and a pick on day 101 at 09:30 gives dayGap 1,
				// the "tomorrow" text, the "at" text and " 09:30". Gaps of 2 to 4 show the weekday
				// name, -1 shows "yesterday", and with any other gap a yearGap of 1 shows a
				// two-digit-year date. Everything else shows day and month only.
				if (dayGap==0) {
					dateFormat = new SimpleDateFormat(" HH:mm",Locale.getDefault());
					dateTimeText = context.getResources().getString(R.string.date_time_picker_today)+
					" "+context.getResources().getString(R.string.date_time_picker_at)+
							dateFormat.format(new Date(searchTimestamp)).toString();
				} 
				else if (dayGap==1) {
					dateFormat = new SimpleDateFormat(" HH:mm",Locale.getDefault());
					dateTimeText = context.getResources().getString(R.string.date_time_picker_tomorrow)+
					" "+context.getResources().getString(R.string.date_time_picker_at)+
							dateFormat.format(new Date(searchTimestamp)).toString();
				} 
				else if (dayGap==2 || dayGap==3 || dayGap==4) {
					dateFormat = new SimpleDateFormat("EEEE ",Locale.getDefault());
					dateTimeText = dateFormat.format(new Date(searchTimestamp)).toString();	
					dateTimeText += context.getResources().getString(R.string.date_time_picker_at);
					dateFormat = new SimpleDateFormat(" HH:mm",Locale.getDefault());
					dateTimeText += dateFormat.format(new Date(searchTimestamp)).toString();
				} 
				else if (dayGap==-1){
					dateFormat = new SimpleDateFormat(" HH:mm",Locale.getDefault());
					dateTimeText = context.getResources().getString(R.string.date_time_picker_yesterday)+
					" "+context.getResources().getString(R.string.date_time_picker_at)+
							dateFormat.format(new Date(searchTimestamp)).toString();
				}else if (yearGap==1) {
					dateTimeText = context.getResources().getString(R.string.date_time_picker_on);	
					dateFormat = new SimpleDateFormat(" dd.MMM.yy ",Locale.getDefault());
					dateTimeText += dateFormat.format(new Date(searchTimestamp)).toString();	
					dateTimeText += context.getResources().getString(R.string.date_time_picker_at);
					dateFormat = new SimpleDateFormat(" HH:mm",Locale.getDefault());
					dateTimeText += dateFormat.format(new Date(searchTimestamp)).toString();
				}else{
					dateTimeText = context.getResources().getString(R.string.date_time_picker_on);	
					dateFormat = new SimpleDateFormat(" dd.MMM. ",Locale.getDefault());
					dateTimeText += dateFormat.format(new Date(searchTimestamp)).toString();	
					dateTimeText += context.getResources().getString(R.string.date_time_picker_at);
					dateFormat = new SimpleDateFormat(" HH:mm",Locale.getDefault());
					dateTimeText += dateFormat.format(new Date(searchTimestamp)).toString();
				}
				selectedDateTimeView.setText(dateTimeText);
			}
		}
	}
	
	/**
	 * Hands each content-update response to workaroundMethod, which decides from its status
	 * whether to save, request an update, or offer the new app.
	 */
	public static class ContentUpdateReceivedBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			workaroundMethod(intent);
		}
	}
	
	/**
	 * Redraws the ad area from the row whose id is in the "key" extra, or -1 if the extra is
	 * missing. The manager may come from the receiver's context, but loading uses the stored
	 * activity's window manager.
	 */
	public static class NewContentUpdateInDatabaseBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra("key", -1);
			
			if (contentUpdateDatabaseManager == null) {
				contentUpdateDatabaseManager = ContentUpdateDatabaseManager.getInstance(context);
			}
			ContentUpdateDb contentUpdateDb = contentUpdateDatabaseManager.get(id,activity.getWindowManager());
			updateContentUpdateScreen(contentUpdateDb);
		}
	}
	
}
