package com.zallavo.app.android;

import android.os.Bundle;
import android.view.View;

/**
 * The feedback screen opened on its rating prompt (rate now / give feedback) instead of the
 * feedback form.
 */
public class AskFeedbackActivity extends FeedbackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.feedbackScrollContainer).setVisibility(View.GONE);
		findViewById(R.id.askFeedbackScrollContainer).setVisibility(View.VISIBLE);
		findViewById(R.id.rateMessageText).setVisibility(View.GONE);
	}
}
