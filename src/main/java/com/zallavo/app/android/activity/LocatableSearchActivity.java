/*
 * Drives a full-screen search for one location, used either as the origin (A) or the destination
 * (B) box, with a search field above a swappable lower panel. onCreate sets up the box and its
 * listeners, reads saved state and then the launching intent, and shows one panel fragment: quick
 * selection, suggestion list, map selection, detail or no-connection. Typing broadcasts each
 * change with the box type and input type, and pressing the keyboard's search key starts
 * LocatableService and closes the screen. The two static receivers reach the search field and
 * progress bar through static fields that onCreate fills, and locatableDetailContentType records
 * which panel is showing for the text watcher, analytics and saved state.
 */
package com.zallavo.app.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavo.api.commons.ContentUpdateDb;
import com.zallavo.app.android.R;
import com.zallavo.app.android.activity.locatable.LocatableDetailContent;
import com.zallavo.app.android.activity.locatable.LocatableSearchBoxType;
import com.zallavo.app.android.activity.locatable.LocatableService;
import com.zallavo.app.android.activity.locatable.LocatableSuggestionInputType;
import com.zallavo.app.android.activity.locatable.fragement.LocatableDetailFragment;
import com.zallavo.app.android.activity.locatable.fragement.LocatableMapSelectionFragment;
import com.zallavo.app.android.activity.locatable.fragement.LocatableNoConnectionFragment;
import com.zallavo.app.android.activity.locatable.fragement.LocatableQuickSelectionFragment;
import com.zallavo.app.android.activity.locatable.fragement.LocatableSuggestionListFragment;
import com.zallavo.app.android.model.locatable.LocatableParcelable;
import com.zallavo.app.android.persistence.ContentUpdateDatabaseManager;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.SharedPreferencesManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Activity is responsible for displaying the LOCATABLE_SEARCH container.
 */
public class LocatableSearchActivity extends FragmentActivity {

    /**
     * These two views are static so the static receiver classes at the end can reach them without
     * an activity instance; they stay null until initialzeLocatableSearchBox has run.
     */
    private static EditText locatableSearchEditText;
    private static ProgressBar locatableProgressIndicator;
    private Button locatableClearButton;
    private ImageButton locatableMapSearchButton;
    private ImageButton locatableIconButton;
    private ImageButton locatableVoiceSearchButton;
    private ImageButton locatableBackButton;

    /**
     * Which lower panel is showing. It is set by the two restore methods and by every branch of
     * displayDetailContentFragment, and it is read by the text watcher, trackLocatableBarAction
     * and onSaveInstanceState.
     */
    private LocatableDetailContent locatableDetailContentType;
    private LocatableSearchBoxType locatableSearchBoxType;
    private LocatableParcelable locatableParcelable;
    /**
     * Cached after its first creation so that every switch back to the suggestion list reuses the
     * same fragment instance instead of building a new one.
     */
    private LocatableSuggestionListFragment locatableSuggestionListFragment;

    /**
     * Sent with each text-change broadcast. The voice button sets it to VOICE only for the span
     * between launching recognition and onActivityResult.
     */
    private LocatableSuggestionInputType inputType = LocatableSuggestionInputType.TYPING;
    /**
     * Together with noConnectionInitalized below, this makes the slide-in animation play only on
     * the first switch to that panel; the DETAIL branch resets only this one.
     */
    private boolean suggestionListInitalized;
    private boolean noConnectionInitalized;
    /**
     * Set once, when the activity object is built, and not updated anywhere in this class, so the
     * watcher's time check is measured from construction.
     */
    private long lastCharacterTyped = System.currentTimeMillis();
    /**
     * Milliseconds; text changes that arrive within this span of lastCharacterTyped do not update
     * the panel or broadcast.
     */
    private final int TYPING_TRESHOLD = 300; // 0.3s typing pause

    private Typeface fontSegoeUi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("LocatableSearchActivity  called with method ON_CREATE()");
        // Must be loaded before initialzeLocatableSearchBox, which applies it to the search field.
        fontSegoeUi = FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR);
        setContentView(R.layout.locatable_search);
        // Indicate if layout should be in portrait only
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Initialize background images
        LinearLayout locatableDetailContentContainer = (LinearLayout) findViewById(R.id.locatableDetailContentContainer);
        // An OutOfMemoryError while decoding the image is caught so the screen still opens, just
        // without this background; the content-update wallpaper further down replaces it in any
        // case.
        try {
            locatableDetailContentContainer.setBackgroundResource(R.drawable.wallpaper);
        } catch (OutOfMemoryError e) {
            System.err.println("Memomry");
        }
        // The box must be set up first because both restore methods read the search field's text.
        // The intent is read last, so its panel choice and box type override anything taken from
        // the saved bundle.
        initialzeLocatableSearchBox();
        restoreStateFromInstance(savedInstanceState);
        restoreStateFromIntent(getIntent());

        // locatableSearchBoxType comes from the intent's "locatableType" extra; ORIGIN and
        // DESTINATION each get their own icon and hint, and any other type gets only an icon.
        switch (locatableSearchBoxType) {
            case ORIGIN:
                locatableIconButton.setImageDrawable(getResources().getDrawable(R.drawable.selector_locatable_icon_a));
                locatableSearchEditText
                        .setHint(R.string.locatable_search_box_hint_label_origin);
                break;
            case DESTINATION:
                locatableIconButton.setImageDrawable(getResources().getDrawable(R.drawable.locatable_icon_b));
                locatableSearchEditText.setHint(R.string.locatable_search_box_hint_label_destination);
                break;
            default:
                locatableIconButton.setImageDrawable(getResources().getDrawable(R.drawable.locatable_icon_a));
                break;
        }
        // Also sets the panel's starting buttons and passes the box type to the fragment.
        displayDetailContentFragment(locatableDetailContentType);

        // Apply ContentUpdate wallpaper
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // The stored millisecond time under "lcu" is turned into its local calendar day written as
        // yyyyMMdd digits, and those eight digits are parsed as a Long to form the content id.
        String contentId = df.format(new Date(SharedPreferencesManager.getInstance(getApplicationContext()).getLong(
                "lcu")));

        //Background
        ContentUpdateDb contentUpdateDb = ContentUpdateDatabaseManager.getInstance(this).get(Long.valueOf(contentId),
                getWindowManager());
        // The wallpaper matching the current orientation is chosen, so a rotation, which recreates
        // the activity, picks the other image.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            locatableDetailContentContainer.setBackgroundDrawable(contentUpdateDb.getWallpaperPortrait());
        } else {
            locatableDetailContentContainer.setBackgroundDrawable(contentUpdateDb.getWallpaperLandscape());
        }
    }

    /**
     * Restore state with the transmitted intent
     */
    private void restoreStateFromIntent(final Intent locatableIntent) {
        // Whenever an intent is present, one of these three branches runs, so the panel type read
        // from the saved bundle is always overwritten here.
        if (locatableIntent != null) {
            Parcelable locatableParceble = locatableIntent
                    .getParcelableExtra("locatableParcelable");

            // A parcel that is not a LocatableParcelable is treated as absent; then non-empty text
            // in the field selects the suggestion list, and empty text selects quick selection.
            if (locatableParceble != null && locatableParceble instanceof LocatableParcelable) {
                locatableParcelable = ((LocatableParcelable) locatableParceble);
                locatableDetailContentType = LocatableDetailContent.DETAIL;
            } else if (locatableSearchEditText != null && locatableSearchEditText.getText() != null
                    && !locatableSearchEditText.getText().toString().isEmpty()) {
                locatableDetailContentType = LocatableDetailContent.SUGGESTION_LIST;
            } else {
                locatableDetailContentType = LocatableDetailContent.QUICK_SELECTION;
            }
            // valueOf needs the exact name of a LocatableSearchBoxType constant and throws
            // IllegalArgumentException for any other non-empty string; a missing or empty extra
            // leaves the box type unchanged.
            String locatableType = locatableIntent.getStringExtra("locatableType");
            if (locatableType != null && !locatableType.isEmpty()) {
                locatableSearchBoxType = LocatableSearchBoxType.valueOf(locatableType);
            }
        }
    }

    /**
     * Restore instance state
     */
    private void restoreStateFromInstance(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("detailContentType")) {
                // The stored string was written by onSaveInstanceState from the enum's toString,
                // so it maps back through valueOf.
                locatableDetailContentType = LocatableDetailContent.valueOf(savedInstanceState
                        .getString("detailContentType"));
            }
            // Only the presence of the key is tested, and onSaveInstanceState always writes it, so
            // after a save this branch runs and selects DETAIL even if the stored value is null.
            if (savedInstanceState.containsKey("locatableParcelable")) {
                Parcelable locatableParcelbale = savedInstanceState
                        .getParcelable("locatableParcelable");
                locatableParcelable = ((LocatableParcelable) locatableParcelbale);
                locatableDetailContentType = LocatableDetailContent.DETAIL;
            } else if (locatableSearchEditText != null && locatableSearchEditText.getText() != null
                    && !locatableSearchEditText.getText().toString().isEmpty()) {
                locatableDetailContentType = LocatableDetailContent.SUGGESTION_LIST;
            } else {
                locatableDetailContentType = LocatableDetailContent.QUICK_SELECTION;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("LocatableSearchActivity  called with method ON_START()");
        // Opens the analytics session that onStop closes, so each visible period is one session.
        AnalyticsTracker.getInstance(this).startSession(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("LocatableSearchActivity  called with method ON_RESTART()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("LocatableSearchActivity  called with method ON_RESUME()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the same slide pair that the back and search actions use when the activity is
        // left.
        overridePendingTransition(R.anim.slide_left_right, R.anim.slide_right_left);
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("LocatableSearchActivity  called with method ON_STOP()");
        AnalyticsTracker.getInstance(this).stopSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("LocatableSearchActivity  called with method ON_DESTROY()");
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the views' state (the typed text) is kept: onCreate builds the panel anew, and a
        // detail panel restored beside it would add its map fragment a second time.
        outState.remove("android:support:fragments");
        // Saved as the enum name so restoreStateFromInstance can rebuild it with valueOf.
        outState.putString("detailContentType", locatableDetailContentType.toString());
        outState.putParcelable("locatableParcelable", locatableParcelable);
    }

    /**
     * Initialize the search box e.g. its buttons and the button listeners
     */
    private void initialzeLocatableSearchBox() {

        locatableBackButton = (ImageButton) findViewById(R.id.locatableBackButton);
        locatableIconButton = (ImageButton) findViewById(R.id.locatableIconButton);
        locatableSearchEditText = ((EditText) findViewById(R.id.destinationText));
        locatableClearButton = (Button) findViewById(R.id.locatableClearButton);
        locatableMapSearchButton = (ImageButton) findViewById(R.id.locatableMapSearchButton);
        // The voice search button is found under this id.
        locatableVoiceSearchButton = (ImageButton) findViewById(R.id.routeResultListDestinationButton);
        locatableProgressIndicator = (ProgressBar) findViewById(R.id.locatableProgressIndicator);
        // One animation instance is loaded once and shared by every button's press effect.
        final Animation animScale = AnimationUtils.loadAnimation(this, R.anim.push_button_down);

        locatableSearchEditText.setTypeface(fontSegoeUi);

        // Closes the screen with the slide transition and records the back action; tracking runs
        // after finish(), which only schedules the close, so the views are still readable.
        locatableBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                v.startAnimation(animScale);
                finish();
                overridePendingTransition(R.anim.slide_left_right, R.anim.slide_right_left);
                trackLocatableBarAction(AnalyticsTracker.ACTION_LOCATABLE_BACK_BUTTON_CLICKED);
            }
        });
        // Tapping the A/B icon behaves exactly like the back button and is tracked under the same
        // back-button action.
        locatableIconButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                v.startAnimation(animScale);
                finish();
                overridePendingTransition(R.anim.slide_left_right, R.anim.slide_right_left);
                trackLocatableBarAction(AnalyticsTracker.ACTION_LOCATABLE_BACK_BUTTON_CLICKED);
            }
        });

        // On user typing text change
        locatableSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence changedText, int start, int before, int count) {
                // Two gates: the time check and a panel check, under which typing in the
                // map-selection or no-connection panel changes nothing. So once the no-connection
                // panel shows, later typing does not test the connection again.
                if ((System.currentTimeMillis() - lastCharacterTyped) > TYPING_TRESHOLD
                        && (locatableDetailContentType == LocatableDetailContent.QUICK_SELECTION
                        || locatableDetailContentType == LocatableDetailContent.SUGGESTION_LIST || locatableDetailContentType == LocatableDetailContent.DETAIL)) {
                    // only if textlength exist trigger autocompleteservice
                    if (changedText.toString().isEmpty()) {
                        displayDetailContentFragment(LocatableDetailContent.QUICK_SELECTION);
                        trackLocatableBarAction(AnalyticsTracker.ACTION_LOCATABLE_SEARCH_BOX_BACKSPACE_CLEARED);
                    } else {
                        locatableClearButton.setVisibility(View.VISIBLE);
                        locatableMapSearchButton.setVisibility(View.GONE);
                        locatableVoiceSearchButton.setVisibility(View.GONE);
                        // Without a connection no broadcast is sent; the no-connection panel
                        // replaces the list and the spinner is hidden.
                        if (!AppInfo.isConnected(getApplicationContext())) {
                            locatableProgressIndicator.setVisibility(View.GONE);
                            displayDetailContentFragment(LocatableDetailContent.NO_NETWORK_CONNECTION);
                            trackLocatableBarAction(AnalyticsTracker.ACTION_LOCATABLE_NO_CONNECTION_BANNER_VISIBLE);
                        } else {
                            displayDetailContentFragment(LocatableDetailContent.SUGGESTION_LIST);
                            // The broadcast carries the full current text, the box type and
                            // whether the text came from typing or voice; the spinner shown next
                            // stays visible until LocatableSuggestionsProcessedBroadcastReceiver
                            // hides it.
                            final Intent locatableTextChangesIntent = new Intent(
                                    "com.zallavo.app.android.locatableSearchActivity.OnLocatableTextChanged");
                            locatableTextChangesIntent.putExtra("text", changedText.toString());
                            locatableTextChangesIntent.putExtra("locatableType",
                                    locatableSearchBoxType.toString());
                            locatableTextChangesIntent.putExtra("locatableInputType",
                                    inputType.toString());
                            sendBroadcast(locatableTextChangesIntent);
                            locatableProgressIndicator.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        locatableSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; every other action returns false
                // so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (v.getText() != null && !v.getText().toString().isEmpty()) {
                        // The typed text is sent to LocatableService with service set to "search"
                        // and the box type, and the service is started from the application
                        // context so it does not depend on this closing activity.
                        final Intent locatableSuggestionServiceIntent = new Intent(getApplicationContext(),
                                LocatableService.class);
                        locatableSuggestionServiceIntent.putExtra("text", v.getText().toString());
                        locatableSuggestionServiceIntent.putExtra("locatableType",
                                locatableSearchBoxType.toString());
                        locatableSuggestionServiceIntent.putExtra("service", "search");
                        getApplicationContext().startService(locatableSuggestionServiceIntent);
                        trackLocatableBarAction(AnalyticsTracker.ACTION_LOCATABLE_SEARCH_CLICKED);
                        // The activity closes once a search was started. Empty text only shows the toast.
                        finish();
                        overridePendingTransition(R.anim.slide_left_right, R.anim.slide_right_left);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.locatable_no_search_text), Toast.LENGTH_SHORT).show();
                    }
                    // Marked handled for both branches, so an empty search also consumes the key
                    // after showing its toast.
                    handled = true;
                }
                return handled;
            }
        });

        locatableClearButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                v.startAnimation(animScale);
                // Clearing the text also fires the text watcher, which, if its time check passes,
                // shows quick selection too; the explicit call next covers the case where it does
                // not.
                locatableSearchEditText.setText("");
                locatableSearchEditText.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide_left_in_text_view));
                displayDetailContentFragment(LocatableDetailContent.QUICK_SELECTION);
                // Called again after the quick-selection branch already ran it, so the keyboard is
                // requested once the field is reset.
                setInitialState();
                trackLocatableBarAction(AnalyticsTracker.ACTION_LOCATABLE_SEARCH_BOX_CLEAR_CLICKED);
            }
        });
        locatableMapSearchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                view.startAnimation(animScale);
                // The map replaces the list; the spinner is hidden and the keyboard dismissed
                // because no suggestions are being fetched in this mode.
                displayDetailContentFragment(LocatableDetailContent.MAP_SELECTION);
                locatableClearButton.setVisibility(View.VISIBLE);
                locatableProgressIndicator.setVisibility(View.GONE);
                locatableMapSearchButton.setVisibility(View.GONE);
                locatableVoiceSearchButton.setVisibility(View.GONE);
                hideKeyboard(view);
                trackLocatableBarAction(AnalyticsTracker.ACTION_LOCATABLE_SELECT_FROM_MAP_CLICKED);
            }
        });

        locatableVoiceSearchButton.setOnClickListener(new ImageButton.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(animScale);
                // Set before launching recognition so the setText in onActivityResult is broadcast
                // as voice input.
                inputType = LocatableSuggestionInputType.VOICE;
                final PackageManager pm = getPackageManager();
                // Recognition is launched only when some installed activity handles
                // ACTION_RECOGNIZE_SPEECH; otherwise input type goes back to TYPING and a toast
                // explains the error.
                final List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                if (activities.size() != 0) {
                    final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                    String label = null;
                    // The prompt depends on the box type; for any other type no prompt extra is
                    // added.
                    if (locatableSearchBoxType == LocatableSearchBoxType.ORIGIN) {
                        label = getResources().getString(R.string.locatable_action_question_label_origin);
                    } else if (locatableSearchBoxType == LocatableSearchBoxType.DESTINATION) {
                        label = getResources().getString(R.string.locatable_action_question_label_destination);
                    }
                    if (label != null) {
                        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, label);
                    }
                    // The request code 1234 is the one onActivityResult checks for.
                    startActivityForResult(intent, 1234);
                } else {
                    inputType = LocatableSuggestionInputType.TYPING;
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.voice_recognition_label_error), Toast.LENGTH_SHORT)
                            .show();
                }
                trackLocatableBarAction(AnalyticsTracker.ACTION_LOCATABLE_SELECT_BY_VOICE_CLICKED);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled or failed recognition skips the text update but still reaches the reset of
        // inputType below.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            final ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() >= 1) {
                // Only the first candidate is used; setText fires the text watcher, which
                // broadcasts it while inputType is still VOICE.
                final String receivedString = matches.get(0);
                locatableSearchEditText.setText(receivedString);
                locatableSearchEditText.startAnimation(AnimationUtils
                        .loadAnimation(this, R.anim.slide_left_in_text_view));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Reset after the setText above so that only the recognised text is tagged as voice input.
        inputType = LocatableSuggestionInputType.TYPING;
    }

    /**
     * SetUp initial state of the locatable serach activity
     */
    private void setInitialState() {
        // Brings the box back to its empty-field look: map and voice buttons shown, clear button
        // and spinner hidden, focus in the field with the keyboard requested.
        locatableClearButton.setVisibility(View.GONE);
        locatableProgressIndicator.setVisibility(View.GONE);
        locatableMapSearchButton.setVisibility(View.VISIBLE);
        locatableVoiceSearchButton.setVisibility(View.VISIBLE);
        locatableSearchEditText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Hide the keyboard
     */
    public void hideKeyboard(final View view) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Show the correct detailsection of the current LocatableType
     */
    private Fragment displayDetailContentFragment(LocatableDetailContent detailContent) {

        // Each call builds a new transaction that replaces whatever occupies the container,
        // records the new panel in locatableDetailContentType and adjusts the search box to fit
        // that panel.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = null;

        switch (detailContent) {
            case QUICK_SELECTION:
                locatableDetailContentType = LocatableDetailContent.QUICK_SELECTION;
                fragment = new LocatableQuickSelectionFragment();
                fragmentTransaction.setCustomAnimations(R.anim.slide_bottom_top, R.anim.slide_top_bottom);
                setInitialState();
                final Bundle selectionBundle = new Bundle();
                selectionBundle.putString("locatableType", locatableSearchBoxType.toString());
                fragment.setArguments(selectionBundle);
                break;
            case SUGGESTION_LIST:
                locatableDetailContentType = LocatableDetailContent.SUGGESTION_LIST;

                // The slide-in plays only on the first switch to the list; later switches while
                // typing replace the list without animation until the DETAIL branch clears the
                // flag.
                if (!suggestionListInitalized) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_right_left, R.anim.slide_left_right);
                    suggestionListInitalized = true;
                }
                // fragment is still null at this point, so the first call creates and caches the
                // list; the following check then hands back the cached instance on every call.
                if (fragment == null && locatableSuggestionListFragment == null) {
                    fragment = new LocatableSuggestionListFragment();
                    locatableSuggestionListFragment = (LocatableSuggestionListFragment) fragment;
                }
                if (locatableDetailContentType == LocatableDetailContent.SUGGESTION_LIST
                        && locatableSuggestionListFragment != null) {
                    fragment = locatableSuggestionListFragment;
                }
                break;
            case MAP_SELECTION:
                locatableDetailContentType = LocatableDetailContent.MAP_SELECTION;
                fragment = new LocatableMapSelectionFragment();
                final Bundle mapbundle = new Bundle();
                mapbundle.putString("locatableType", locatableSearchBoxType.toString());
                fragment.setArguments(mapbundle);
                fragmentTransaction.setCustomAnimations(R.anim.slide_bottom_top, R.anim.slide_top_bottom);
                break;
            case DETAIL:
                locatableDetailContentType = LocatableDetailContent.DETAIL;
                fragmentTransaction.setCustomAnimations(R.anim.slide_bottom_top, R.anim.slide_top_bottom);
                fragment = new LocatableDetailFragment();
                // A named parcel fills the field with the name, moves the cursor to its end and
                // shows only the clear button. This setText runs the text watcher synchronously
                // while the type is already DETAIL, so only the watcher's time check decides
                // whether it switches to the suggestion list.
                if (locatableParcelable != null && locatableParcelable.getLocatable().getName() != null
                        && !locatableParcelable.getLocatable().getName().isEmpty()) {
                    locatableSearchEditText.setText(locatableParcelable.getLocatable().getName());
                    locatableSearchEditText.startAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.slide_left_in_text_view));
                    locatableSearchEditText.setSelection(locatableSearchEditText.getText().length());
                    locatableClearButton.setVisibility(View.VISIBLE);
                    locatableProgressIndicator.setVisibility(View.GONE);
                    locatableMapSearchButton.setVisibility(View.GONE);
                    locatableVoiceSearchButton.setVisibility(View.GONE);
                    hideKeyboard(locatableSearchEditText);
                    locatableSearchEditText.requestFocus();
                    // Lets the list's slide-in play again the next time typing leaves the detail
                    // panel.
                    suggestionListInitalized = false;
                }
                // The arguments are always set, carrying the parcel even when it is null, so the
                // detail fragment receives the box type in every case.
                final Bundle bundle = new Bundle();
                bundle.putString("locatableType", locatableSearchBoxType.toString());
                bundle.putParcelable("locatableParcelable", locatableParcelable);
                fragment.setArguments(bundle);
                break;
            case NO_NETWORK_CONNECTION:
                locatableDetailContentType = LocatableDetailContent.NO_NETWORK_CONNECTION;
                // This flag is never cleared in this class, so the no-connection panel animates
                // only on its first appearance in this activity's life.
                if (!noConnectionInitalized) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_bottom_top, R.anim.slide_top_bottom);
                    noConnectionInitalized = true;
                }
                fragment = new LocatableNoConnectionFragment();
                break;
        }
        // replace removes the fragment currently in the container before adding the new one, so
        // only one panel is attached at a time.
        fragmentTransaction.replace(R.id.locatableDetailContentContainer, fragment).commit();
        return null;
    }

    /**
     * Tracks an event with category, action, name and parameter.
     */
    private void trackLocatableBarAction(final String action) {
        // Every event carries the current field text (empty string if unavailable), the box type
        // and the visible panel type.
        final Map<String, String> properties = new HashMap<String, String>();
        if (locatableSearchEditText != null && locatableSearchEditText.getText() != null) {
            properties.put("locatableName", locatableSearchEditText.getText().toString());
        } else {
            properties.put("locatableName", "");
        }
        properties.put("locatableType", locatableSearchBoxType.toString());
        properties.put("visibleFragmentType", locatableDetailContentType.toString());
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(AnalyticsTracker.CATEGORY_LOCATABLE, action,
                null, 0, properties);
    }

    /**
     * BroadcastReveiver for receiving a new Locatable object from the
     * map selection
     */
    public static class LocatableMapSelectionChangedReceivedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Depends on onCreate having set the static search field. The name of the location
            // picked on the map is written into the field, and setText also fires the text
            // watcher, which only acts if the current panel passes its panel check.
            final Parcelable receivedLocatable = intent
                    .getParcelableExtra("changedLocatable");
            if (receivedLocatable != null && receivedLocatable instanceof LocatableParcelable) {
                final LocatableParcelable locatableParceble = (LocatableParcelable) receivedLocatable;
                // A location with a null or empty name leaves the field untouched.
                if (locatableParceble.getLocatable().getName() != null
                        && !locatableParceble.getLocatable().getName().isEmpty()) {
                    locatableSearchEditText.setText(locatableParceble.getLocatable().getName());
                    locatableSearchEditText.startAnimation(AnimationUtils.loadAnimation(context,
                            R.anim.slide_left_in_text_view));
                }
            }
        }
    }

    /**
     * BroadCastReceiver for receiving a suggestion list from the
     * LocatableService.
     */
    public static class LocatableSuggestionsProcessedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Hides the spinner that the text watcher showed when it broadcast the text change; it
            // relies on the static progress bar already being set.
            locatableProgressIndicator.setVisibility(View.GONE);
        }
    }
}
