/*
 * Shows place suggestions for the text typed into the origin or destination box, or a no-results
 * panel when there are none. The fragment view and two static receivers share state through static
 * fields: onCreateView stores the activity, list and panel, and the text-changed receiver stores
 * the box type and input type. That receiver starts the suggest service, and the reply receiver
 * parses the returned JSON into list rows, then announces that the reply was processed. The reply
 * receiver uses the stored views and activity without a null check, so onCreateView must have run
 * before any reply arrives.
 */
package com.zallavo.app.android.activity.locatable.fragement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zallavo.api.locatable.Coordinates;
import com.zallavo.api.locatable.Locatable;
import com.zallavo.api.locatable.LocatableSuggestion;
import com.zallavo.api.locatable.LocatableSuggestionResponse;
import com.zallavo.api.locatable.LocatableType;
import com.zallavo.api.locatable.Location;
import com.zallavo.app.android.R;
import com.zallavo.app.android.activity.locatable.LocatableSearchBoxType;
import com.zallavo.app.android.activity.locatable.LocatableService;
import com.zallavo.app.android.activity.locatable.LocatableSuggestionInputType;
import com.zallavo.app.android.model.locatable.LocatableParcelable;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.JsonHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocatableSuggestionListFragment extends Fragment {	
	private Typeface fontSegoeUi;
	/**
	 * These fields are static so the static receiver classes can reach them; each new view
	 * replaces the values left by the previous one.
	 */
	private static ListView suggestionListView;
	private static ScrollView noLocatableResultsContainer;
	private static Activity activity;
	private static LocatableParcelable[] suggestionListModel;
	private static LocatableSearchBoxType locatableType;
	/**
	 * Set only by the text-changed receiver and compared against VOICE when a reply arrives.
	 */
	private static LocatableSuggestionInputType locatabaleInputType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {    	
        super.onActivityCreated(savedInstanceState);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		LinearLayout view = (LinearLayout)inflater.inflate(R.layout.fragment_locatable_suggestion_list, container, false);
		fontSegoeUi = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR);
		
		// Stored statically so the receivers and getContextActivity can reach the hosting
		// activity.
		activity = getActivity();
		
		suggestionListView = (ListView) view.findViewById(R.id.locatableSuggestionListView);
		suggestionListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),0);
				return false;
			}
		});

		suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The model is the array the reply receiver gave the adapter, so the position maps
            	// straight to the shown row; null slots are skipped.
            	LocatableParcelable selectedLocatable = suggestionListModel[position];
                if (selectedLocatable != null) {
                	Intent locatableSuggestionSelectedIntent = new Intent("com.zallavo.app.android.routeSearchActivity.OnLocatableSuggestionsSelected");
                	locatableSuggestionSelectedIntent.putExtra("selectedLocatable", selectedLocatable);
                	// The box type is the static value recorded by the latest text-changed
                	// broadcast that carried one.
                	locatableSuggestionSelectedIntent.putExtra("selectedLocatableType", locatableType.toString());
                	getContextActivity().sendBroadcast(locatableSuggestionSelectedIntent);
                	getContextActivity().finish();
                	getContextActivity().overridePendingTransition(R.anim.slide_left_right, R.anim.slide_right_left);
                	
                	// The analytics event is built after the activity is closed, from the selected
                	// place; for rows built by the reply receiver the latitude and longitude are
                	// the fixed values set there.
                	Map<String, String> properties = new HashMap<String, String>();
                	properties.put("locationId", String.valueOf(selectedLocatable.getLocatable().getLocation().getId()));
                	properties.put("selectedText", selectedLocatable.getLocatable().getName());
                	properties.put("language", Locale.getDefault().getDisplayLanguage());
                	properties.put("positionLat", String.valueOf(selectedLocatable.getLocatable().getLocation().getCoordinates().getLatitude()));
                	properties.put("positionLon", String.valueOf(selectedLocatable.getLocatable().getLocation().getCoordinates().getLongitude()));
                	properties.put("locatableType", selectedLocatable.getLocatable().getLocatableType().toString());
                	properties.put("originDestinationType", locatableType.toString());
                	// Sent with no label and a value of 0; the details travel only in the
                	// properties map.
                	AnalyticsTracker.getInstance(getActivity()).trackEvent(AnalyticsTracker.CATEGORY_LOCATABLE, AnalyticsTracker.ACTION_LOCATABLE_SUGGESTION_SELECTED, null, 0L, properties);
                }
            }
        });
		
		noLocatableResultsContainer = (ScrollView) view.findViewById(R.id.noLocatableResultsContainer);
		
		TextView noLocatableResultsLabel = (TextView) view.findViewById(R.id.noLocatableResultsLabel);
		noLocatableResultsLabel.setTypeface(fontSegoeUi);
		
		return view;
	}
	
	/**
	 * Returns null until onCreateView has run at least once.
	 */
	public static Activity getContextActivity() {
		return activity;
	}

	/**
	 * Turns each text change in a search box into a suggestion request for the service, keeping
	 * the box and input type for the reply.
	 */
	public static class LocatableTextChangedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String changedText = intent.getStringExtra("text");

			String locatableType = intent.getStringExtra("locatableType");
			String locatableInputType = intent.getStringExtra("locatableInputType");
			
			if (locatableType != null) {
                // valueOf throws IllegalArgumentException for a string that is not a constant
                // name.
                LocatableSuggestionListFragment.locatableType = LocatableSearchBoxType.valueOf(locatableType);
			}
			
			if (locatableInputType != null) {
                LocatableSuggestionListFragment.locatabaleInputType = LocatableSuggestionInputType.valueOf(locatableInputType);
			}
			
			// The types are recorded before this check, so a broadcast with empty text still
			// updates them but sends no request.
			if (changedText == null || changedText.isEmpty()) {
				return;
			}
			
			if (getContextActivity() != null) {
				Intent locatableSuggestionServiceIntent = new Intent(getContextActivity(), LocatableService.class);
				locatableSuggestionServiceIntent.putExtra("text", changedText);
				
				// Passes this intent's raw string, which can be null even when the static field
				// still holds an earlier type.
				locatableSuggestionServiceIntent.putExtra("locatableType", locatableType);
				locatableSuggestionServiceIntent.putExtra("service", "suggest");
				getContextActivity().startService(locatableSuggestionServiceIntent);
			}
		}
	}

	/**
	 * Handles a suggestion reply by filling the list or showing the no-results panel, then always
	 * broadcasts that the reply was processed.
	 */
	public static class LocatableSuggestionReceivedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String receivedLocatableSuggestionsJson = intent.getStringExtra("locatableJson");

            // The text that was requested, passed to the adapter as the term to highlight in each
            // row.
            String highlightTerm = intent.getStringExtra("requestedText");
            
            // A null or empty JSON string leaves the list and panel as they were, but the
            // processed broadcast below is still sent.
            if (receivedLocatableSuggestionsJson != null && !receivedLocatableSuggestionsJson.isEmpty()) {
                LocatableSuggestionResponse locatableSuggestionResponse = JsonHandler.fromJson(receivedLocatableSuggestionsJson, LocatableSuggestionResponse.class);
                LocatableParcelable[] locatableSuggestionsArray;
                // if the received suggestions are not empty, display them in the suggestion list view
                if (locatableSuggestionResponse != null &&
                        locatableSuggestionResponse.getLocatableSuggestions() != null &&
                        locatableSuggestionResponse.getLocatableSuggestions().size() > 0) {

                    // One parcelable per suggestion, in the order the response lists them.
                    locatableSuggestionsArray = LocatableParcelable.CREATOR.newArray(locatableSuggestionResponse.getLocatableSuggestions().size());

                    for (int i=0; i< locatableSuggestionResponse.getLocatableSuggestions().size(); i++) {
                    	LocatableSuggestion locatableSuggestion = locatableSuggestionResponse.getLocatableSuggestions().get(i);
                        
                        //create location object
                        Locatable locatable = new Locatable();
                        locatable.setName(locatableSuggestion.getName());
                        // Every suggestion is typed as an address, whatever the response holds.
                        locatable.setLocatableType(LocatableType.Address);
                        
                        Location location = new Location();
                        // The coordinates are a fixed pair and are not taken from the suggestion.
                        location.setCoordinates(new Coordinates(-1.0,-1.0));
                        location.setName(locatableSuggestion.getName());

                        
                        locatable.setLocation(location);

                        // Each built place gets one empty category string.
                        locatable.addLocatableCategories("");
                        
                        LocatableParcelable lp = new LocatableParcelable();
                        lp.setLocatable(locatable);
                        
                        locatableSuggestionsArray[i] = lp;
                    }
                } else {
                	// empty the locatable suggestion list view
                	locatableSuggestionsArray = null;
                }
                
                if (locatableSuggestionsArray != null) {
                	// if there is a suggestion list, display it
                	suggestionListModel = locatableSuggestionsArray;
                	
                	suggestionListView.setVisibility(View.VISIBLE);
                	suggestionListView.setAdapter(new LocatableListAdapter2(LocatableSuggestionListFragment.getContextActivity(), locatableSuggestionsArray, highlightTerm));
                	
                	noLocatableResultsContainer.setVisibility(View.GONE);

						// A voice query that yields exactly one suggestion selects it at once with
						// the same broadcast a click sends; with 1 result the activity closes,
						// with 2 the list stays open.
						if (locatabaleInputType == LocatableSuggestionInputType.VOICE && suggestionListModel.length == 1) {
				        	Intent locatableSuggestionSelectedIntent = new Intent("com.zallavo.app.android.routeSearchActivity.OnLocatableSuggestionsSelected");
				        	locatableSuggestionSelectedIntent.putExtra("selectedLocatable", suggestionListModel[0]);
				        	locatableSuggestionSelectedIntent.putExtra("selectedLocatableType", locatableType.toString());
				        	getContextActivity().sendBroadcast(locatableSuggestionSelectedIntent);
				        	getContextActivity().finish();
				        	getContextActivity().overridePendingTransition(R.anim.slide_left_right, R.anim.slide_right_left);
						}

                } else {
                	// if there is no suggestion list, display an appropriate message
                	suggestionListView.setVisibility(View.GONE);
                	// The list is hidden so the panel alone shows that nothing matched.
                	noLocatableResultsContainer.setVisibility(View.VISIBLE);
                }
            }

            // Sent after every reply, including empty or unparseable ones, so the search activity
            // hears that this request is finished.
            Intent locatableSuggestionProcessedIntent = new Intent("com.zallavo.app.android.locatableSearchActivity.OnLocatableSuggestionsProcessed");
            getContextActivity().sendBroadcast(locatableSuggestionProcessedIntent);
        }
    }
}
