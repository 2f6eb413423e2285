package com.zallavo.app.android.utils;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.analytics.tracking.android.Tracker;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The Tracking implementation handles all interactions with analytics SDKs
 * and wraps them into a generic interface for simplified usage.
 */
public class AnalyticsTracker {

	/**
	 * Set only by the first getInstance call; contexts passed to later calls are ignored.
	 */
	private static Context context = null;
	private static AnalyticsTracker analyticsTracker = null;
    /**
     * Read once when the singleton is created, so a later AppInfo.setUserIdentity does not change
     * the id this tracker sends.
     */
    private static String identityId;
	
	private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	/**
	 * Nothing changes this flag. Every public method checks it first, so false would
	 * make all tracking calls do nothing.
	 */
	private boolean track = true;
	
	/**
	 * The user id is fetched before the instance exists so Flurry has it from the first call.
	 * AppInfo.getInstance is created here with this same context if it does not exist yet.
	 */
	public static AnalyticsTracker getInstance(Context pContext) {
		if(analyticsTracker == null) {
            identityId =  AppInfo.getInstance(pContext).getUserId();
			AnalyticsTracker.context = pContext;
			analyticsTracker = new AnalyticsTracker();
            FlurryAgent.setUserId(identityId);
		}
		return analyticsTracker;
	}

	
	/**
	 * Starts Google Analytics activity tracking and a Flurry session. Pair each call with
	 * stopSession for the same activity.
	 */
	public void startSession(Activity pActivity){
		if(track){
			EasyTracker.getInstance(context).activityStart(pActivity);
			FlurryAgent.onStartSession(pActivity, FLURRY_API_KEY);
		}
	}
	
	public void stopSession(Activity pActivity){
		if(track){
			EasyTracker.getInstance(context).activityStop(pActivity);
			FlurryAgent.onEndSession(pActivity);
		}
	}
	
	/**
	 * Track an event that is bound to a certain Category with a given Action.
	 * Labels and values can be used for further clarification (optional) 
	 * 
	 * @param category The category for the event that is tracked (e.g. "RouteSearch")
	 * @param action An action that is performed that is relevant for tracking (e.g. "SwipeRight")
	 * @param label An optional label for some sort of message that should be tracked with this event
	 * @param value An optional value to attach this event to specific amount
	 * @param pMap Map containing additional properties of the event
	 */
	public void trackEvent(String category,  String action, String label, long value, Map<String, String> pMap){
		// Both back ends get every event. Google receives category, action, value and a built
		// label, while Flurry receives only the action and pMap.
		if(track){
			trackGoogleEvent(category, action, label, value, pMap);
			trackFlurryEvent(category, action, label, value, pMap);
		}
	}
	
	/**
	 * Track an exception with a comment for additional information.
	 * @param comment Additional information for this error that helps finding it 
	 * @param throwable Throwable to detect the Exception error stack trace
	 */
	public void trackException(String comment, Throwable throwable) {
		if(track){
			// The exception description is built from the current thread name and the throwable.
			// The comment goes only to Flurry, and false marks the hit as non-fatal.
			Tracker lTracker = EasyTracker.getInstance(context);
			lTracker.send(MapBuilder.createException(new StandardExceptionParser(context, null)
                   .getDescription(Thread.currentThread().getName(),  
                   throwable), 
                   false)
                   .build()
			);
			
			FlurryAgent.onError(comment, Thread.currentThread().getName(), throwable);
		}
	}
	
	/**
	 * Track the current view or screen (e.g. ActiviyName or Fragment Name)
	 * 
	 * @param screenName
	 */
	public void trackAppView(String screenName){
		if(track){
			Tracker lTracker = EasyTracker.getInstance(context);
			// "&cd" is set on this hit only, not on the tracker, so later hits do not inherit the
			// screen name.
			lTracker.send(MapBuilder.createAppView()
					.set("&cd", screenName)
					.build()
				);			
		}
	}

	/**
	 * Track an event that is bound to a certain Category with a given Action.
	 * Labels and values can be used for further clarification (optional) 
	 * 
	 * @param category The category for the event that is tracked (e.g. "RouteSearch")
	 * @param action An action that is performed that is relevant for tracking (e.g. "SwipeRight")
	 * @param label An optional label for some sort of message that should be tracked with this event
	 * @param value An optional value to attach this event to specific amount 
	 * @param pMap Map containing dimensions to set for Google Analytics Event tracking
	 */
	private void trackGoogleEvent(String category,  String action, String label, long value, Map<String, String> pMap){
		// The event label is built from pMap and identityId rather than taken from the label
		// parameter. With pMap {a=1, b=2} and id X the label is "a=1&b=2&tfp=X", in the map's
		// iteration order. A null or empty pMap gives "tfp=X".
		Tracker lTracker = EasyTracker.getInstance(context);
		StringBuffer lSB = new StringBuffer();
		// set dimensions
		  if(pMap != null){
				 Set<String> lKeySet = pMap.keySet();
				 
				 Iterator<String> lKeyIt = lKeySet.iterator();
				 int lCount = 0;
				 
				 // add cd information
				 while(lKeyIt.hasNext()){
					 String lKey = lKeyIt.next();
					 String lValue = pMap.get(lKey);
					 
					 if(lCount > 0){
						 lSB.append("&");
					 }
					 lSB.append(lKey);
					 lSB.append("=");
					 lSB.append(lValue);
					 
					 // Tracker.set keeps the value on the tracker, so each pMap entry is also
					 // attached to every later hit, not just this event.
					 lTracker.set(lKey, lValue);
					 
					 lCount++;
				 }
				 
		  }
		  // The separator is added only when entries exist, so the label never starts with '&'.
		  if(lSB.length() > 0){
			  lSB.append("&");
		  }
		  lSB.append("tfp");
		  lSB.append("=");
		  lSB.append(identityId);
		  String lLabel = lSB.toString();		  
		  // Set on the tracker as well, so AppUID rides along on later hits too.
		  lTracker.set("AppUID",identityId);
		  MapBuilder mb = MapBuilder.createEvent(category, action, lLabel, value);
		  // The pMap entries are also copied into this hit's own fields.
		  Map<String, String> event = mb.setAll(pMap)
				  .build();
		  lTracker.send(event);		  
	}
	
	private void trackFlurryEvent(String category,  String action, String label, long value, Map<String, String> pMap){
		// Flurry logs the action name with pMap as its parameters. Category, label and value are
		// not sent to it.
		FlurryAgent.logEvent(action,pMap);
	}
	
	
	// Category
	public static String  		CATEGORY_LOCATABLE = "Locatable";
	/**
	 * These strings are sent verbatim as reported names, so editing one changes the name under
	 * which its events appear.
	 */
	public static String 		CATEGORY_LOCATABLE_MAP = "LocatableMap";
	public static String 		CATEGORY_ROUTE_SEARCH = "RouteSearch";
	public static String 		CATEGORY_ROUTE_LIST = "RouteList";
	public static String 		CATEGORY_ROUTE_DETAIL = "RouteDetail";
	public static String 		CATEGORY_UTILS = "Utils";
	public static String 		CATEGORY_MENU = "Menu";
	public static String 		CATEGORY_SETTINGS = "Settings";
	public static String 		CATEGORY_FEEDBACK = "Feedback";
	public static String 		CATEGORY_HELP = "Help";
    public static String        CATEGORY_SUPPORT = "Support";
	public static String 		CATEGORY_METRIC = "Metric";
	public static String 		CATEGORY_ABOUT = "About";
	public static String 		CATEGORY_TERMS = "Terms";
	public static String 		CATEGORY_WELCOME = "Welcome";
	public static String 		CATEGORY_UPDATE = "Update";
	

	// Locatable
	public static String 		ACTION_LOCATABLE_SEARCH_CLICKED = "LocatableSearchClicked";
	public static String 		ACTION_LOCATABLE_SEARCH_BOX_CLICKED = "LocatableSearchBoxClicked";
	public static String 		ACTION_LOCATABLE_SEARCH_BOX_CLEAR_CLICKED = "LocatableSearchBoxClearClicked";
	public static String 		ACTION_LOCATABLE_SEARCH_BOX_BACKSPACE_CLEARED = "LocatableSearchBoxBackspaceCleared";
	public static String 		ACTION_LOCATABLE_SUGGESTION_SELECTED = "LocatableSuggestionSelected";
	public static String 		ACTION_LOCATABLE_BACK_BUTTON_CLICKED = "LocatableBackButtonClicked";
	public static String        ACTION_LOCATABLE_SELECT_BY_VOICE_CLICKED = "SelectLocatableByVoiceClicked";
	public static String        ACTION_LOCATABLE_SELECT_FROM_MAP_CLICKED = "SelectLocatableFromMapClicked";
	public static String		ACTION_LOCATABLE_MAP_OPTIONS_BUTTON_CLICKED = "LocatableMapOptionsButtonClicked";
	public static String 		ACTION_LOCATABLE_MAP_OPTION_SATELITE_CLICKED = "LocatableMapOptionSateliteClicked";
	public static String 		ACTION_LOCATABLE_MAP_OPTION_TRAFFIC_CLICKED = "LocatableMapOptionTrafficClicked";
	public static String 		ACTION_LOCATABLE_MAP_OPTION_LOCATE_ME_CLICKED = "LocatableMapOptionLocateMeClicked";
	public static String 		ACTION_LOCATABLE_MAP_SET_MARKER = "LocatableMapSetMarker";
	public static String 		ACTION_LOCATABLE_MAP_CONFIRM_MARKER_CLICKED = "LocatableMapConfirmMarkerClicked";
	public static String 		ACTION_LOCATABLE_NO_CONNECTION_BANNER_VISIBLE = "LocatableNoConnectionVisible";
	
	// RouteSearch
	public static String 		ACTION_ROUTE_SEARCH_BUTTON_CLICKED = "RouteSearchButtonClicked";
	public static String 		ACTION_ROUTE_SEARCH_DATE_TIME_SLIDER_OPEND = "RouteSearchDateTimeSliderOpend";
	public static String 		ACTION_ROUTE_SEARCH_DATE_TIME_SLIDER_CLOSED = "RouteSearchDateTimeSliderClosed";
	public static String 		ACTION_ROUTE_SEARCH_DATE_TIME_SLIDER_DEPART_ARRIVE_CHANGED = "RouteSearchDateTimeSliderDepartArriveChanged";
	/**
	 * These two are never assigned here and stay null.
	 */
	public static String 		ACTION_DATE_TIME_CHOOSER_OPEND;
	public static String 		ACTION_DATE_TIME_CHOOSER_CLOSED;
	
	// RouteList
	public static String 		ACTION_ROUTE_LIST_SWIPED = "RouteListSwiped";
	public static String 		ACTION_ROUTE_LIST_ITEM_CLICKED = "RouteListItemClicked";
	public static String 		ACTION_ROUTE_LIST_DIRECTION_SWAPED = "RouteListDircetionSwaped";
	public static String 		ACTION_ROUTE_LIST_LOCATABLE_CHANGE_CLICK = "RouteListLocatableChangeClick";

	// RouteDetail
	public static String 		ACTION_ROUTE_DETAIL_NAVIGATE_CLICKED = "RouteDetailNavigateClicked";
	public static String 		ACTION_ROUTE_DETAIL_CALL_TAXI_CLICKED = "RouteDetailCallTaxiClicked";
	public static String 		ACTION_ROUTE_DETAIL_BOOK_CLICKED = "RouteDetailBookClicked";
	
	// Menu
	public static String 		ACTION_MENU_ABOUT_APP_CLICKED = "MenuAboutButtonClicked";
	public static String 		ACTION_MENU_SETTINGS_CLICKED = "MenuSettingsButtonClicked";
	public static String 		ACTION_MENU_HELP_CLICKED = "MenuHelpButtonClicked";
    public static String        ACTION_MENU_SUPPORT_CLICKED = "MenuSupportButtonClicked";
	public static String 		ACTION_MENU_RATE_APP_CLICKED = "MenuRateButtonClicked";
	public static String 		ACTION_MENU_SHARE_APP_CLICKED = "MenuShareButtonClicked";
	public static String 		ACTION_MENU_FEEDBACK_CLICKED = "MenuFeedbackButtonClicked";
	public static String 		ACTION_MENU_BUTTON_CLICKED = "MenuButtonClicked";
	public static String 		ACTION_MENU_SWIPE_LEFT = "MenuSwipeLeft";
	public static String 		ACTION_MENU_SWIPE_RIGHT = "MenuSwipeRight";
	
	// About
	public static String 		ACTION_ABOUT_RATE_APP_CLICKED = "AboutRateAppClicked";
	public static String 		ACTION_ABOUT_TERMS_CLICKED = "AboutTermsClicked";
	public static String 		ACTION_ABOUT_PRIVACY_CLICKED = "AboutPrivacyClicked";
	public static String 		ACTION_ABOUT_IMPRINT_CLICKED = "AboutImprintClicked";
	
	// Tutorial
	public static String 		ACTION_TUTORIAL_PAGE_CHANGED = "TutorialPageChanged";
	public static String 		ACTION_TUTORIAL_FINISHED_CLICKED = "TutorialFinishedClicked";
	
	// Welcome
	public static String		ACTION_WELCOME_START_CLICKED = "WelcomeStartClicked";
	public static String 		ACTION_WELCOME_CONTINUED_CLICKED = "WelcomeContinuedClicked";
	
	// Settings
	public static String		ACTION_SETTINGS_LOCALISABILITY_CHANGED= "SettingsLocalisabilityChanged";

	// Feedback
	public static String 		ACTION_FEEDBACK_SEND_CLICKED = "SendFeedbackClicked";
	public static String 		ACTION_FEEDBACK_CANCEL_CLICKED = "CancelFeedbackClicked";
	public static String 		ACTION_FEEDBACK_RATING_CHANGED = "FeedbackRatingChanged";

    // Support
    public static String 		ACTION_SUPPORT_REQUEST_SEND_CLICKED = "SendSupportRequestClicked";
    public static String 		ACTION_SUPPORT_REQUEST_CANCEL_CLICKED = "CancelSupportRequestClicked";

	// Terms and Conditions
	public static String 		ACTION_TERMS_ACCEPTED = "TermsConditionsAccepted";
	public static String 		ACTION_TERMS_DISSMISSED = "TermsConditionsDismmised";
	
	// Update
	public static String 		ACTION_UPDATE_VERSION_CLICKED = "UpdateVersionClicked";
	public static String 		ACTION_UPDATE_CANCEL_CLICKED = "UpdateCancelClicked";
	
	// Metric
	public static String 		ACTION_IMAGECOPYRIGHT_INFO_CLICKED = "ImageCopyrightInfoClicked";
	public static String 		ACTION_APP_INSTALLED = "AppInstalled";
	public static String 		ACTION_APP_STARTED = "AppStarted";
	public static String 		ACTION_APP_DESTROYED = "AppDestroyed";
    public static String 		ACTION_APP_NO_MEMORY = "AppNoSuffcientMemory";
	public static String 		ACTION_LIKE_AD_CLICKED = "LikeAdClicked";
	public static String        ACTION_LIKE_AD_CLOSED = "LikeAdClosed";
    public static String        ACTION_NO_MEMORY_YES_CLICKED = "NoMemoryYesClicked";
    public static String        ACTION_NO_MEMORY_NO_CLICKED = "NoMemoryNoClicked";

    public static String		ACTION_POSITION_UPDATED = "PositionUpdated";

    public static String 		ACTION_SERVER_RESPONSE_ERROR = "ServerResponseError";
    public static String 		ACTION_INCOMPATIBLE_VERSION_DETECTED = "IncompatibleVersionDetected";
    public static String 		ACTION_NEWER_VERSION_DETECTED = "NewerVersionDetected";
	
	/* Screen names */
	public static String 		SCREEN_NAME_ABOUT = "AboutView";
	public static String 		SCREEN_NAME_SETTINGS = "SettingsView";
	public static String 		SCREEN_NAME_FEEDBACK = "FeedbackView";
	public static String 		SCREEN_NAME_HELP = "TutorialViewPager";
	public static String 		SCREEN_NAME_SUPPORT = "SupportView";
	public static String 		SCREEN_NAME_PLAY_STORE_LANDING_PAGE = "routevendorPlayStoreLandingView";
	public static String 		SCREEN_NAME_SHARE_CHOOSER = "ShareChooserView";
	public static String 		SCREEN_NAME_TERMS_CONDITIONS = "TermsAndConditionsView";
	public static String 		SCREEN_NAME_PRIVACY = "PrivacyView";
	public static String 		SCREEN_NAME_IMPRINT = "ImprintView";
	public static String 		SCREEN_NAME_ROUTE_SEARCH = "RouteSearchView";
	public static String 		SCREEN_NAME_ROUTE_DETAIL = "RouteDetailView";
	public static String 		SCREEN_NAME_NO_MEMORY = "NoMemoryError";
	
}
