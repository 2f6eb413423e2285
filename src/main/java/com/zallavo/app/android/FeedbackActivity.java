/*
 * Runs a two-panel feedback screen: one scroll container holds star buttons, a message field and
 * send/cancel buttons, the other offers a store-rating button and a give-feedback button. Star
 * taps update the shared ratingValue and the label text. The send button checks the connection and
 * non-empty text, then mails the message on a background thread; a successful send swaps in the
 * rating panel with fade and flip animations. Either close button runs runCloseAnimation, which
 * fades the background and calls finish when the fade ends. Steps report events to
 * AnalyticsTracker, whose session spans onStart to onStop.
 */
package com.zallavo.app.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallavo.app.android.activity.utils.FlipAnimation;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.AppInfo;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.zallavo.app.android.utils.JsonHandler;
import com.zallavo.app.android.utils.MailClient;
import com.zallavo.app.android.utils.SharedPreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends Activity {
	private ScrollView feedbackScrollContainer;
	private ScrollView ratingScrollContainer;
	private RelativeLayout feedbackBackgroundContainer;
	
	private TextView ratingMessageText;
	private TextView rateInStoreText;
	private TextView feedbackRatingText;
	private EditText feedbackTextInput;
	
	/**
	 * Stars chosen, 1 to 5; stays -1 until a star is tapped, so the cancel event reports "-1" when
	 * none was picked.
	 */
	private int ratingValue = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		// A boolean resource decides whether this screen is locked to portrait; otherwise
		// orientation is left to the system.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// Set reference for containers
		feedbackScrollContainer = (ScrollView)findViewById(R.id.feedbackScrollContainer);
		ratingScrollContainer =(ScrollView)findViewById(R.id.askFeedbackScrollContainer);
		
		feedbackBackgroundContainer = (RelativeLayout)findViewById(R.id.feedbackBackgroundContainer);
		
		// Setup headline text
		TextView feedbackHeaderText = (TextView) findViewById(R.id.supportHeadlineMessageText);
		feedbackHeaderText.setTypeface(FontProvider.getInstance(this)
	                .getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		// Setup feedback rating text
		feedbackRatingText = (TextView)findViewById(R.id.rateActionText);
		feedbackRatingText.setTypeface(FontProvider
				.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		// Setup feedback text input
		feedbackTextInput = (EditText)findViewById(R.id.feedbackTextInput);
		feedbackTextInput.setTypeface(FontProvider
				.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		feedbackTextInput.clearFocus();
		
		feedbackTextInput.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {}

		    public void beforeTextChanged(CharSequence s, int start, 
		                                  int count, int after) {
		    }

		    public void onTextChanged(CharSequence s, int start, 
		                              int before, int count) {
		    	// Typing undoes the red error styling that the send button applies on empty input,
		    	// restoring the white framed background; the 16 px padding is set again because
		    	// setting a background can replace the view's padding.
		    	feedbackTextInput.setBackgroundDrawable(getResources().getDrawable(R.drawable.layer_list_framed_layout_white));
		    	feedbackTextInput.setPadding(16, 16, 16, 16);
		    }
		});
		
		// Setup cancel button
		Button cancelFeebackButton = (Button)findViewById(R.id.cancelSupportButton);
		cancelFeebackButton.setTypeface(FontProvider.getInstance(this)
				.getTypeface(CustomFont.SEGOE_UI_REGULAR));
		cancelFeebackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the screen by flipping the feedback panel toward the tapped button; the
				// activity finishes when the background fade ends.
				runCloseAnimation(feedbackScrollContainer, v);
			}

		});
		
		// Setup send button
		Button sendFeebackButton = (Button)findViewById(R.id.sendSupportRequestButton);
		sendFeebackButton.setTypeface(FontProvider
				.getInstance(this).getTypeface(CustomFont.SEGOE_UI_SEMI_BOLD));
		sendFeebackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection only a toast is shown; nothing is mailed or tracked.
				if (!AppInfo.isConnected(getApplicationContext())) {
					// Show toast
					Toast.makeText(
							getApplicationContext(), 
							getResources().getString(R.string.feedback_error_no_internet_connections)
							, Toast.LENGTH_LONG).show();
					return;
				}
				
				if (feedbackTextInput.getText().length() > 0) {
					// sendFeedbackToMailbox returns as soon as its thread starts, so the event
					// below is tracked whether or not the mail later succeeds.
					sendFeedbackToMailbox();
					// Send feedback event
        			Map<String, String> props = new HashMap<String, String>();
        			
        			props.put("message", feedbackTextInput.getText().toString());
        			// The rating is sent as the label text, not ratingValue; before any star tap
        			// it is whatever text the layout put in the label.
        			props.put("rating", feedbackRatingText.getText().toString());
        			
        			AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
        					AnalyticsTracker.CATEGORY_FEEDBACK, AnalyticsTracker.ACTION_FEEDBACK_SEND_CLICKED, 
        					null, -1, props);
				} else {
					// Empty message: the hint turns red with an error text and the field gets a
					// tinted background, which the TextWatcher undoes on the next keystroke.
					feedbackTextInput.setHintTextColor(getResources().getColor(R.color.zallavoRed));
					feedbackTextInput.setHint(getResources().getString(R.string.feedback_error_message));
					feedbackTextInput.setBackgroundColor(getResources().getColor(R.color.zallavoRed_transparent_20));
				}
				
				
			}
		});
		
		// Setup rating buttons
		final ImageButton feedbackRateButton1 = (ImageButton)findViewById(R.id.feedbackRateButton1);
		final ImageButton feedbackRateButton2 = (ImageButton)findViewById(R.id.feedbackRateButton2);
		final ImageButton feedbackRateButton3 = (ImageButton)findViewById(R.id.feedbackRateButton3);
		final ImageButton feedbackRateButton4 = (ImageButton)findViewById(R.id.feedbackRateButton4);
		final ImageButton feedbackRateButton5 = (ImageButton)findViewById(R.id.feedbackRateButton5);
		
		// Each star button follows the same pattern: keep the old label, set ratingValue and the
		// label, paint stars 1..n orange and the rest silver, then track the old and new labels.
		// For example, tapping star 3 after star 5 turns stars 4 and 5 silver and reports the
		// five-star label as the old rating.
		feedbackRateButton1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read before setText so the event can carry the previous label.
				String currentRating = feedbackRatingText.getText().toString();
				ratingValue =  1;
				feedbackRatingText.setText(getResources().getString(R.string.feedback_rating_one_star));
				feedbackRatingText.setTextColor(getResources().getColor(R.color.zallavoOrange));
				
				feedbackRateButton1.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				feedbackRateButton2.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_silver_100));
				feedbackRateButton3.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_silver_100));
				feedbackRateButton4.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_silver_100));
				feedbackRateButton5.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_silver_100));
				
				trackRatingChanged(currentRating, feedbackRatingText.getText().toString());
			}
		});
		
		feedbackRateButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentRating = feedbackRatingText.getText().toString();
				ratingValue =  2;
				feedbackRatingText.setText(getResources().getString(R.string.feedback_rating_two_star));
				feedbackRatingText.setTextColor(getResources().getColor(R.color.zallavoOrange));
				
				feedbackRateButton1.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				feedbackRateButton2.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				feedbackRateButton3.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_silver_100));
				feedbackRateButton4.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_silver_100));
				feedbackRateButton5.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_silver_100));
				
				trackRatingChanged(currentRating, feedbackRatingText.getText().toString());
			}
		});
		
		feedbackRateButton3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentRating = feedbackRatingText.getText().toString();
				ratingValue =  3;
				feedbackRatingText.setText(getResources().getString(R.string.feedback_rating_three_star));
				feedbackRatingText.setTextColor(getResources().getColor(R.color.zallavoOrange));
				
				feedbackRateButton1.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				feedbackRateButton2.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				feedbackRateButton3.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				feedbackRateButton4.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_silver_100));
				feedbackRateButton5.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_silver_100));
				
				trackRatingChanged(currentRating, feedbackRatingText.getText().toString());
			}
		});
		
		feedbackRateButton4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentRating = feedbackRatingText.getText().toString();
				ratingValue =  4;
				feedbackRatingText.setText(getResources().getString(R.string.feedback_rating_four_star));
				feedbackRatingText.setTextColor(getResources().getColor(R.color.zallavoOrange));
				
				feedbackRateButton1.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				feedbackRateButton2.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				feedbackRateButton3.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				feedbackRateButton4.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				feedbackRateButton5.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_silver_100));
				
				trackRatingChanged(currentRating, feedbackRatingText.getText().toString());
			}
		});
		
		feedbackRateButton5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentRating = feedbackRatingText.getText().toString();
				ratingValue =  5;
				feedbackRatingText.setText(getResources().getString(R.string.feedback_rating_five_star));
				feedbackRatingText.setTextColor(getResources().getColor(R.color.zallavoOrange));
				
				feedbackRateButton1.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				feedbackRateButton2.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				feedbackRateButton3.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				feedbackRateButton4.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				feedbackRateButton5.setImageDrawable(getResources().getDrawable(R.drawable.icon_favorite_orange));
				
				trackRatingChanged(currentRating, feedbackRatingText.getText().toString());
			}
		});
		
		// Setup message text content
		ratingMessageText = (TextView)findViewById(R.id.rateMessageText);
		ratingMessageText.setTypeface(FontProvider.getInstance(this)
                .getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		// Setup rate title text
		TextView rateTtitleText = (TextView)findViewById(R.id.likeAdText);
		rateTtitleText.setTypeface(FontProvider.getInstance(this)
                .getTypeface(CustomFont.SEGOE_UI_BOLD));
		
		// Setup rate in store text
		rateInStoreText = (TextView)findViewById(R.id.rateInStoreText);
		rateInStoreText.setTypeface(FontProvider
				.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		// Setup rate button
		Button rateNowButton = (Button)findViewById(R.id.rateNowButton);
		rateNowButton.requestFocus();
		rateNowButton.setSelectAllOnFocus(true);
		rateNowButton.setTypeface(FontProvider
				.getInstance(this).getTypeface(CustomFont.SEGOE_UI_SEMI_BOLD));
		rateNowButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The page URL from AppInfo is opened with ACTION_VIEW, so the system picks the
				// app that handles it.
				i.setData(Uri.parse(AppInfo.getAppPageUrl()));
				startActivity(i);
				// Records that the store page was opened, plus the current time in milliseconds
				// under the key "arts", then closes this screen.
				SharedPreferencesManager.getInstance(getApplicationContext()).save("rateAppClicked", true);
				SharedPreferencesManager.getInstance(getApplicationContext()).save("arts", System.currentTimeMillis());
				finish();
			}
		});
		
		// Setup give feedback button
		final Button cancelButton = (Button)findViewById(R.id.giveFeedbackButton);
		cancelButton.requestFocus();
		cancelButton.setSelectAllOnFocus(true);
		cancelButton.setTypeface(FontProvider
				.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the activity with the same animation as cancel, flipping the rating panel
				// toward this button.
				runCloseAnimation(ratingScrollContainer, v);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called right after the activity finishes so the exit uses the slide-down animations
		// instead of the default transition.
		this.overridePendingTransition(R.anim.slide_down_in_layover, R.anim.slide_down_out_layover);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Gives the same slide-down exit to each programmatic finish, including the one at the end
		// of runCloseAnimation and the one after the rate-now tap.
		this.overridePendingTransition(R.anim.slide_down_in_layover, R.anim.slide_down_out_layover);
	}
	
	/**
	 * Plays the closing effect and reports a cancel event; viewToClose flips while the whole
	 * background fades, both over 200 ms, and the fade's end callback finishes the activity.
	 */
	private void runCloseAnimation(View viewToClose, final View toReturnTo) {
		final int duration = 200;
        
        // Setup background fade animation
        Animation fadeOutAnimaton = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        feedbackBackgroundContainer.startAnimation(fadeOutAnimaton);
        // Fill-after keeps the background faded after the animation ends, so it does not return to
        // full opacity before finish takes effect.
        fadeOutAnimaton.setFillAfter(true);
        fadeOutAnimaton.setDuration(duration);
        fadeOutAnimaton.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
        });
        
        // Setup flip 3D animation
        FlipAnimation flipAnimation = new FlipAnimation(viewToClose, toReturnTo);
        flipAnimation.setDuration(duration);
        // Arguments come from view sizes: for a 1080x1600 panel and a 400x120 button they are 540,
        // 800, 50 and 15.
        flipAnimation.initialize(
        		viewToClose.getWidth() / 2,
        		viewToClose.getHeight() / 2, 
        		toReturnTo.getWidth() / 8,
        		toReturnTo.getHeight() / 8);
        viewToClose.startAnimation(flipAnimation);
        
        // Send cancel event
		Map<String, String> props = new HashMap<String, String>();
		
		// The cancel event carries whatever text was typed and the numeric ratingValue, -1 if no
		// star was tapped.
		props.put("message", feedbackTextInput.getText().toString());
		props.put("rating", String.valueOf(ratingValue));
		
		AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
				AnalyticsTracker.CATEGORY_FEEDBACK, AnalyticsTracker.ACTION_FEEDBACK_CANCEL_CLICKED, 
				null, -1, props);
	}
	
	/**
	 * Reports a star change with the label text before and after the tap; both are equal when the
	 * same star is tapped twice.
	 */
	private void trackRatingChanged(String currentRating, String newRating) {
		// Send rating event
		Map<String, String> props = new HashMap<String, String>();
		
		props.put("currentRating", currentRating);
		props.put("newRating", newRating);
		
		AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(
				AnalyticsTracker.CATEGORY_FEEDBACK, AnalyticsTracker.ACTION_FEEDBACK_RATING_CHANGED, 
				null, 0, props);
	}
	
	/**
	 * Mails the message, the rating label, app access info and all stored preferences (both as
	 * JSON) to the feedback mailbox; the body is built on the UI thread from the current views,
	 * while the network send runs on a new thread.
	 */
	private void sendFeedbackToMailbox() {
		// The SMTP password comes from a JVM system property; if it is unset, null is passed.
		final MailClient m = new MailClient("feedback@mail.example", System.getProperty("zallavo.smtp.password"));      

		String toArr[] = {"feedback@mail.example"};
		m.setTo(toArr); 
		m.setFrom("feedback@mail.example");
		// The subject includes the app version from AppInfo.
		m.setSubject("zallavo Android App " + AppInfo.getInstance(this).getAppVersion() + " sends feedback.");
		m.setBody("Feedback Message: " + feedbackTextInput.getText().toString() + "\n" 
				+ "Feedback Rating: " + feedbackRatingText.getText().toString() + "\n\n\n"
				+ "Feedback AccessInfo: " + JsonHandler.toJson(AppInfo.getInstance(getApplicationContext()).getAccessInfo()) + "\n\n"
				+ "Feedback Preferences: " + JsonHandler.toJson(SharedPreferencesManager.getInstance(getApplicationContext()).getAllPreferences()));
		
		new Thread() {
			  public void run() {
				  try {
					  // m.send() blocks this worker thread; view changes are posted back with
					  // runOnUiThread because views may only be touched on the UI thread.
					  if(m.send()) {
						   runOnUiThread(new Runnable() {
							    public void run() {
							    	// Success swaps panels: the rating panel is made visible
							    	// first, the feedback panel fades out and is removed from
							    	// layout when the fade ends, and the rating panel flips in
							    	// over 300 ms.
							    	ratingScrollContainer.setVisibility(View.VISIBLE);
									
									Animation fadeOutAnimaton = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
									feedbackScrollContainer.startAnimation(fadeOutAnimaton);
									fadeOutAnimaton.setAnimationListener(new AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {}
										
										@Override
										public void onAnimationRepeat(Animation animation) {}
										
										@Override
										public void onAnimationEnd(Animation animation) {
											feedbackScrollContainer.setVisibility(View.GONE);
										}
									});
									
									// Setup flip 3D animation
									FlipAnimation flipAnimation = new FlipAnimation(ratingScrollContainer, ratingScrollContainer);
									flipAnimation.setDuration(300);
									flipAnimation.initialize(
											feedbackScrollContainer.getWidth() / 2,
											feedbackScrollContainer.getHeight() / 2, 
											feedbackBackgroundContainer.getWidth() / 8,
											feedbackBackgroundContainer.getHeight() / 8);
									ratingScrollContainer.startAnimation(flipAnimation);
									
									InputMethodManager imm = (InputMethodManager)getSystemService(
										      Context.INPUT_METHOD_SERVICE);
									// Hides the keyboard left open from typing the message.
									imm.hideSoftInputFromWindow(ratingScrollContainer.getWindowToken(), 0);
							    }
							});
					  } else {
						  runOnUiThread(new Runnable() {
							    public void run() {
							    	// A false result shows a toast and leaves the form as it is,
							    	// so the user can send again.
							    	Toast.makeText(getApplicationContext(), "Email was nnot sent.", Toast.LENGTH_LONG).show();
							    }
							});
					  }
				  } catch(Exception e) {
					  // A thrown exception is only logged; the user sees no message and the form
					  // stays.
					  Log.e("MailApp", "Could not send email", e);
				  }
			  }
			}.start();
	}
	
	@Override
    public void onStart() {
        super.onStart();
        // The analytics session is opened here and closed in onStop, so it covers the time the
        // screen is visible.
        AnalyticsTracker.getInstance(this).startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.getInstance(this).stopSession(this);
    }
}
