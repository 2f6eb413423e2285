/*
 * Fills in the support and feedback forms, taps send, and lets Host.run drive the app until the
 * confirmation or ask panel shows; GreenMail, which Host started and pointed the app's SMTP
 * properties at, then holds the received messages to check. Loss of network is simulated by
 * clearing ConnectivityManager's active network info. A mail server that refuses is simulated by
 * pointing the port property at a port that was just freed. Host.mail is one static server for all
 * tests, so its mailboxes are emptied before each test.
 */
package com.zallavo.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.zallavo.app.android.utils.AppInfo;

import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Support requests and feedback reach the mail server; the "like" box's ask panel. */
@RunWith(RobolectricTestRunner.class)
public class SupportFeedbackMailTest {

	private final Host host = new Host();

	@Before
	public void emptyMailboxes() throws Exception {
		// The server is started once and kept across tests, so without this purge earlier tests'
		// messages would be counted in the lengths below.
		Host.mail.purgeEmailFromAllMailboxes();
	}

	@Test
	public void supportRequestArrivesAndIsConfirmed() throws Exception {
		SupportActivity support = host.launch(SupportActivity.class, new Intent());
		type(support, R.id.supportMessageInput, "The map stays empty");
		type(support, R.id.supportNameInput, "Erika Muster");
		type(support, R.id.supportEmailAddress, "erika@example.org");
		type(support, R.id.supportPhoneNumber, "0301234567");
		support.findViewById(R.id.sendSupportRequestButton).performClick();

		View confirm = support.findViewById(R.id.supportConfirmScrollContainer);
		// run keeps idling the looper and starting requested services until the confirmation
		// container is visible or 10 s pass; the mailbox is read only after that.
		host.run(10000, () -> confirm.getVisibility() == View.VISIBLE);
		MimeMessage[] mails = Host.mail.getReceivedMessages();
		assertEquals(1, mails.length);
		// The first recipient must be the support account that Host registered on the server.
		assertEquals("support-inbox@mail.example", mails[0].getAllRecipients()[0].toString());
		String body = mails[0].getContent().toString();
		// Every typed field must appear somewhere in the message body.
		for (String typed : new String[] { "The map stays empty", "Erika Muster", "erika@example.org", "0301234567" }) {
			assertTrue(body.contains(typed));
		}
	}

	@Test
	public void feedbackNeedsTextThenArrivesWithItsStarsAndAsksForARating() throws Exception {
		FeedbackActivity feedback = host.launch(FeedbackActivity.class, new Intent());
		feedback.findViewById(R.id.sendSupportRequestButton).performClick();
		// 300 ms of running gives any send the chance to reach the server before the count of zero
		// is checked.
		host.run(300, () -> false);
		assertEquals(0, Host.mail.getReceivedMessages().length);
		// An empty text box gets the error message as its hint, and no mail goes out.
		assertEquals(feedback.getString(R.string.feedback_error_message), ((TextView) feedback.findViewById(R.id.feedbackTextInput)).getHint());

		// The fourth rating button; the body names its rating with the four-star string resource.
		feedback.findViewById(R.id.feedbackRateButton4).performClick();
		type(feedback, R.id.feedbackTextInput, "Finds my train");
		feedback.findViewById(R.id.sendSupportRequestButton).performClick();
		View ask = feedback.findViewById(R.id.askFeedbackScrollContainer);
		host.run(10000, () -> ask.getVisibility() == View.VISIBLE);
		MimeMessage[] mails = Host.mail.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("feedback@mail.example", mails[0].getAllRecipients()[0].toString());
		String body = mails[0].getContent().toString();
		assertTrue(body.contains("Feedback Message: Finds my train"));
		assertTrue(body.contains("Feedback Rating: " + feedback.getString(R.string.feedback_rating_four_star)));
	}

	@Test
	public void likeBoxOpensTheAskPanelWhoseRateNowOpensTheStorePage() {
		AskFeedbackActivity ask = host.launch(AskFeedbackActivity.class, new Intent());
		// Opened on its own, with no feedback given: the rate button shows and the feedback
		// container is GONE.
		assertTrue(ask.findViewById(R.id.rateNowButton).isShown());
		assertEquals(View.GONE, ask.findViewById(R.id.feedbackScrollContainer).getVisibility());
		assertFalse(ask.findViewById(R.id.rateMessageText).isShown()); // no feedback was given to thank for
		ask.findViewById(R.id.rateNowButton).performClick();
		// Rate now starts an activity whose data is AppInfo.getAppPageUrl(), and the panel
		// finishes.
		assertEquals(AppInfo.getAppPageUrl(), shadowOf(host.app).getNextStartedActivity().getDataString());
		assertTrue(ask.isFinishing());
	}

	@Test
	public void withoutNetworkOrMailServerNothingIsSentAndThePersonIsTold() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The current network info is kept in online so it can be restored at 662; null makes the
		// app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		SupportActivity support = host.launch(SupportActivity.class, new Intent());
		type(support, R.id.supportMessageInput, "Help");
		support.findViewById(R.id.sendSupportRequestButton).performClick();
		// The toast is checked right after the click, before any run, so it is shown in the click
		// itself.
		assertEquals(support.getString(R.string.feedback_error_no_internet_connections), ShadowToast.getTextOfLatestToast());
		host.run(300, () -> false);
		assertEquals(0, Host.mail.getReceivedMessages().length);
		FeedbackActivity feedback = host.launch(FeedbackActivity.class, new Intent());
		type(feedback, R.id.feedbackTextInput, "Help");
		feedback.findViewById(R.id.sendSupportRequestButton).performClick();
		// waitForIncomingEmail blocks up to 2 s for one message and returns false when none
		// arrives.
		assertFalse(Host.mail.waitForIncomingEmail(2000, 1)); // nor the feedback
		host.run(300, () -> false);
		assertFalse(feedback.findViewById(R.id.askFeedbackScrollContainer).isShown()); // the form stays

		String port = System.getProperty("zallavo.smtp.port");
		// Port 0 binds a free port; closing the socket at the end of the try leaves nothing
		// listening there, so the app's SMTP connection to it fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("zallavo.smtp.port", String.valueOf(closed.getLocalPort()));
		}
		try {
			shadowOf(cm).setActiveNetworkInfo(online);
			for (Class<? extends Activity> screen : new Class[] { SupportActivity.class, FeedbackActivity.class }) {
				// Cleared so that the wait below ends only on the toast of this form, not on the
				// one before.
				ShadowToast.reset();
				Activity form = host.launch(screen, new Intent());
				type(form, screen == SupportActivity.class ? R.id.supportMessageInput : R.id.feedbackTextInput, "Help");
				form.findViewById(R.id.sendSupportRequestButton).performClick();
				host.run(10000, () -> ShadowToast.getTextOfLatestToast() != null);
				// Both forms report the failure with a toast whose text ends with "not sent.".
				assertTrue(ShadowToast.getTextOfLatestToast().endsWith("not sent."));
			}
		} finally {
			// Restored in finally because system properties are shared by the whole JVM, and later
			// tests send to the real port.
			System.setProperty("zallavo.smtp.port", port);
		}
	}

	private static void type(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
	}
}
