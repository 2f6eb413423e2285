/*
 * Shows a support form whose message, name, e-mail and phone fields are mailed as plain text, then
 * swaps the form for a confirmation panel. onCreate finds the views, sets fonts and wires the
 * buttons. The send button checks connectivity, calls sendSupportRequestToMailbox and tracks an
 * analytics event with the field values. That method sends on a background thread and posts the
 * outcome back to the UI thread. Cancel and the confirmation button both go through
 * runCloseAnimation, which fades the background, flips the panel and finishes the activity when
 * the fade ends.
 */
package com.zallavo.app.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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

public class SupportActivity extends Activity {

	/**
	 * Form inputs, read at send time for the mail body and again for the analytics properties on
	 * both send and close.
	 */
	private TextView supportMessageInput;
	private TextView supportNameInput;
	private TextView supportEmailAddress;
	private TextView supportPhoneNumber;
	
	/**
	 * The confirmation panel is made visible only after a successful send, while the form panel is
	 * set to GONE once its fade-out ends.
	 */
	private ScrollView supportConfirmScrollContainer;
	private ScrollView supportScrollContainer;
	/**
	 * Fade target in runCloseAnimation, whose end callback finishes the activity; its size also
	 * scales the confirmation flip.
	 */
	private RelativeLayout supportBackgroundContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		
		// Orientation is locked only when this resource flag is true, so the behaviour can differ
		// per device configuration.
		if(getResources().getBoolean(R.bool.portrait_only)){
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);     
		}
		
		supportBackgroundContainer = (RelativeLayout) findViewById(R.id.supportBackgroundContainer);
		
		supportScrollContainer = (ScrollView) findViewById(R.id.supportScrollContainer);
		supportConfirmScrollContainer = (ScrollView) findViewById(R.id.supportConfirmScrollContainer);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.supportBackButton);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish() so the slide animations replace the default exit
				// transition for this close.
				overridePendingTransition(R.anim.slide_left_right, R.anim.slide_right_left);
			}
		});
		
		TextView supportHeadlineMessageText = (TextView) findViewById(R.id.supportHeadlineMessageText);
		supportHeadlineMessageText.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		//define Typeface
		supportMessageInput = (TextView) findViewById(R.id.supportMessageInput);
		supportMessageInput.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		supportNameInput = (TextView) findViewById(R.id.supportNameInput);
		supportNameInput.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));

		supportEmailAddress = (TextView) findViewById(R.id.supportEmailAddress);
		supportEmailAddress.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		supportPhoneNumber = (TextView) findViewById(R.id.supportPhoneNumber);
		supportPhoneNumber.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		Button cancelSupportButton = (Button) findViewById(R.id.cancelSupportButton);
		cancelSupportButton.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		cancelSupportButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				runCloseAnimation(supportScrollContainer, v);
			}
		});

		Button sendSupportRequestButton = (Button) findViewById(R.id.sendSupportRequestButton);
		sendSupportRequestButton.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_SEMI_BOLD));
		sendSupportRequestButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Without a connection only a toast appears: no mail is attempted and no analytics
				// event is tracked.
				if(!AppInfo.isConnected(getApplicationContext())){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.feedback_error_no_internet_connections), Toast.LENGTH_LONG).show();
					return;
				}else{
					// Sending is asynchronous, so the event below is tracked before the mail
					// result is known, whether or not the send later succeeds.
					sendSupportRequestToMailbox();
					
					//Tracker Analytics
					Map<String, String> props = new HashMap<String, String>();
					props.put("message", supportMessageInput.getText().toString());
					props.put("name", supportNameInput.getText().toString());
					props.put("mail", supportEmailAddress.getText().toString());
					props.put("phone", supportPhoneNumber.getText().toString());
					AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(AnalyticsTracker.CATEGORY_SUPPORT, AnalyticsTracker.ACTION_SUPPORT_REQUEST_SEND_CLICKED, null, -1, props);
				}
			}
		});
		
		//define Typeface
		TextView confirmMessageText = (TextView) findViewById(R.id.rateMessageText);
		confirmMessageText.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		
		Button confirmButton = (Button) findViewById(R.id.rateNowButton);
		confirmButton.requestFocus();
		confirmButton.setSelectAllOnFocus(true);
		confirmButton.setTypeface(FontProvider.getInstance(this).getTypeface(CustomFont.SEGOE_UI_SEMI_BOLD));
		confirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// The confirmation button closes through the same path as cancel, so it also
				// records the cancel-click event with the field texts.
				runCloseAnimation(supportConfirmScrollContainer, v);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	/**
	 * Both animations use the same 200 ms duration, so the flip of viewToClose runs alongside the
	 * background fade whose end calls finish(). initialize receives half the closing view's size
	 * and an eighth of the origin view's size, using integer division. For example, a 400x800
	 * panel gives 200,400, and a 160x48 button gives 20,6.
	 */
	private void runCloseAnimation(final View viewToClose, final View toReturnTo){
		int duration = 200; 
		Animation fadeOutAnimaton = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);		
		supportBackgroundContainer.startAnimation(fadeOutAnimaton);
		// Fill-after keeps the faded state after the animation ends, so the background does not
		// reappear before finish() takes effect.
		fadeOutAnimaton.setFillAfter(true);
		fadeOutAnimaton.setDuration(duration);
		fadeOutAnimaton.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The activity closes when the fade ends rather than at the click, so the exit
				// waits for the animations.
				finish();
			}
		});
		
		FlipAnimation flipAnimation = new FlipAnimation(viewToClose, toReturnTo);
		flipAnimation.setDuration(duration);
		flipAnimation.initialize(viewToClose.getWidth() / 2, viewToClose.getHeight() / 2,
        		toReturnTo.getWidth() / 8, toReturnTo.getHeight() / 8);
		viewToClose.startAnimation(flipAnimation);
		
		// Every close reports the current field contents, even if the form was left empty.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("message", supportMessageInput.getText().toString());
		properties.put("name", supportNameInput.getText().toString());
		properties.put("mail", supportEmailAddress.getText().toString());
		properties.put("phone", supportPhoneNumber.getText().toString());
		AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(AnalyticsTracker.CATEGORY_SUPPORT, AnalyticsTracker.ACTION_SUPPORT_REQUEST_CANCEL_CLICKED, null, -1, properties);
	}
	
	/**
	 * Builds the mail from the current field texts plus the user id, the access info and every
	 * shared preference, each serialized with JsonHandler. The send is called on a new thread, and
	 * each outcome is posted back with runOnUiThread because views and toasts must be touched on
	 * the UI thread.
	 */
	private void sendSupportRequestToMailbox(){
		// The same account is used as recipient and sender; its password comes from a JVM system
		// property. The client is final so the worker thread can capture it.
		final MailClient mailClient = new MailClient("support-inbox@mail.example", System.getProperty("zallavo.smtp.password"));
		String[] toArr = { "support-inbox@mail.example" }; 
		
		mailClient.setTo(toArr);
		mailClient.setFrom("support-inbox@mail.example");
		
		// The app version in the subject tells which build sent the request.
		mailClient.setSubject("Sample Android App " + AppInfo.getInstance(this).getAppVersion() + " sends support request.");
		
		mailClient.setBody("Support Request Message: " 		+ supportMessageInput.getText().toString() + "\n" 	 							
						+ "Suport Request Name: " 			+ supportNameInput.getText().toString() + "\n"
						+ "Suport Request tfp: " 			+ AppInfo.getInstance(getApplicationContext()).getUserId() + "\n"
						+ "Suport Request E-Mail: " 		+ supportEmailAddress.getText().toString() + "\n"
						+ "Suport Request Phone Number: "  	+ supportPhoneNumber.getText().toString() + "\n\n\n" 
						+ "Suport Request AccessInfo: " 		+ JsonHandler.toJson(AppInfo.getInstance(getApplicationContext()).getAccessInfo()) + "\n\n"
						+ "Suport Request Preferences: " 		+ JsonHandler.toJson(
								SharedPreferencesManager.getInstance(getApplicationContext()).getAllPreferences()));

		new Thread(new Runnable() {			
			@Override
			public void run() {
				try {
					// A true result shows the confirmation panel and a false one a toast. An
					// exception is only logged, so the user then sees neither.
					if (mailClient.send()) {
						SupportActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The confirmation panel becomes visible before the form starts
								// fading, so both panels are on screen during the transition.
								supportConfirmScrollContainer.setVisibility(View.VISIBLE);
								Animation fadeOutAnimaton = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
								supportScrollContainer.startAnimation(fadeOutAnimaton);
								fadeOutAnimaton.setAnimationListener(new AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {}
									
									@Override
									public void onAnimationRepeat(Animation animation) {}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										// GONE rather than INVISIBLE, so the form no longer takes
										// layout space or touches once faded out.
										supportScrollContainer.setVisibility(View.GONE);
									}
								});
								
								// The same panel is passed as both FlipAnimation arguments. The
								// 300 ms flip uses half the panel's size and an eighth of the
								// background's size; for example, a 720x1280 background gives
								// 90,160.
								FlipAnimation flipAnimation = new FlipAnimation(supportConfirmScrollContainer, supportConfirmScrollContainer);
								flipAnimation.setDuration(300);
								flipAnimation.initialize(supportConfirmScrollContainer.getWidth() / 2, supportConfirmScrollContainer.getHeight() / 2,
										supportBackgroundContainer.getWidth() / 8, supportBackgroundContainer.getHeight() / 8);
								supportConfirmScrollContainer.startAnimation(flipAnimation);
								
								InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
								// Hides any soft keyboard still open from typing in the form
								// fields.
								imm.hideSoftInputFromWindow(supportConfirmScrollContainer.getWindowToken(), 0);
							}
						});									
					} else {
						SupportActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "Email was not sent.", Toast.LENGTH_LONG).show();
							}
						});						
					}
				} catch (Exception e) {
					Log.e("MailApp", "Could not send email", e);
				}
			}
		}).start();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The analytics session opened here is closed in onStop, so each visible period of this
		// screen is one session.
		AnalyticsTracker.getInstance(this).startSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AnalyticsTracker.getInstance(this).stopSession(this);
	}
}
