/*
 * Builds a list from the search history manager's recently searched places, one row per entry and
 * in the same order. Tapping a row broadcasts the chosen place and the box type, then closes the
 * activity with a slide animation. The box type comes from the "locatableType" fragment argument,
 * read later in onCreateView but stored in a field that the click listener reads at click time.
 * Touching the container hides the soft keyboard.
 */
package com.zallavo.app.android.activity.locatable.fragement;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavo.api.locatable.Locatable;
import com.zallavo.app.android.R;
import com.zallavo.app.android.activity.locatable.LocatableSearchBoxType;
import com.zallavo.app.android.model.locatable.LocatableParcelable;
import com.zallavo.app.android.model.locatable.LocatableSearchHistoryManager;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;

import java.util.List;

/**
 * Lists quick choices for the origin or destination box: the places last chosen. The prompt text
 * depends on the "locatableType" argument.
 */
public class LocatableQuickSelectionFragment extends Fragment {
	private Typeface fontSegoeUi;
	private ListView quickSelectionListView;
	private TextView locatableQuickSelectionActionText;
	/**
	 * Stays null when the argument is missing, which hides the prompt text.
	 */
	private LocatableSearchBoxType locatableSearchBoxType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		
		RelativeLayout view = (RelativeLayout)inflater.inflate(R.layout.fragment_locatable_quick_selection, container, false);
		fontSegoeUi = FontProvider.getInstance(getActivity()).getTypeface(CustomFont.SEGOE_UI_REGULAR);
		
		quickSelectionListView = (ListView) view.findViewById(R.id.locatable_quick_selection_list_view);
		List<Locatable> lastSearched = LocatableSearchHistoryManager.getInstance().getLastSearched();
		// The array has exactly as many slots as the history list, so an empty history gives an
		// empty list with no rows.
		final LocatableParcelable[] quickSelectionListModel = LocatableParcelable.CREATOR.newArray(lastSearched.size());
		for (int i = 0; i < quickSelectionListModel.length; i++) {
			quickSelectionListModel[i] = new LocatableParcelable();
			// Wraps each history entry in a parcelable so it can travel as an intent extra when
			// the row is chosen.
			quickSelectionListModel[i].setLocatable(lastSearched.get(i));
		}
		// An empty highlight term is passed because no text has been typed yet.
		quickSelectionListView.setAdapter(new LocatableListAdapter2(getActivity(), quickSelectionListModel, ""));
		// A row is chosen as a suggestion is: the route search screen takes it into the box.
		quickSelectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent locatableSelectedIntent = new Intent("com.zallavo.app.android.routeSearchActivity.OnLocatableSuggestionsSelected");
				// The row position indexes the same array the adapter was given, so the broadcast
				// carries exactly the row that was shown.
				locatableSelectedIntent.putExtra("selectedLocatable", quickSelectionListModel[position]);
				// Read at click time, after the argument parsing below has run; if no type
				// argument was given this field is null and toString throws.
				locatableSelectedIntent.putExtra("selectedLocatableType", locatableSearchBoxType.toString());
				getActivity().sendBroadcast(locatableSelectedIntent);
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.slide_left_right, R.anim.slide_right_left);
			}
		});
		
		RelativeLayout locatableQuickSelectionContainer = (RelativeLayout) view.findViewById(R.id.locatableQuickSelectionContainer);
		locatableQuickSelectionContainer.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),0);
				// Returning false leaves the touch unconsumed, so the container still handles it
				// after the keyboard is hidden.
				return false;
			}
		});
		
		locatableQuickSelectionActionText = (TextView) view.findViewById(R.id.locatableQuickSelectionActionText);
		locatableQuickSelectionActionText.setTypeface(fontSegoeUi);
		
		// get the locatable search box type
		String locatabelTypeString = getArguments().getString("locatableType");
		if (locatabelTypeString != null) {
			// valueOf needs the exact name of an enum constant; any other string throws
			// IllegalArgumentException.
			locatableSearchBoxType = LocatableSearchBoxType.valueOf(locatabelTypeString);
		}
		
		if (locatableSearchBoxType != null) {
			locatableQuickSelectionActionText.setVisibility(View.VISIBLE);
			// A type other than ORIGIN or DESTINATION leaves the prompt visible with whatever text
			// the layout sets.
			if (locatableSearchBoxType == LocatableSearchBoxType.ORIGIN) {
				locatableQuickSelectionActionText.setText(R.string.locatable_action_question_label_origin);
			} else if (locatableSearchBoxType == LocatableSearchBoxType.DESTINATION) {
				locatableQuickSelectionActionText.setText(R.string.locatable_action_question_label_destination);
			}
		} else {
			locatableQuickSelectionActionText.setVisibility(View.GONE);
		}
		
		return view;
	}
}
