package com.zallavo.app.android.utils;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain text mail through an SMTP server, logged in with the given account. The server
 * is a setting: the system properties "zallavo.smtp.host" (default "localhost") and
 * "zallavo.smtp.port" (default 587).
 */
public class MailClient {

	private String user;
	private String password;

	private String[] to;
	private String from;
	private String subject;
	private String body;

	public MailClient(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Blocks until the server has taken the mail, so it must not run on the UI thread.
	 * 
	 * @return true when the mail was sent, false on an error
	 */
	public boolean send() {
		Properties props = new Properties();
		props.put("mail.smtp.host", System.getProperty("zallavo.smtp.host", "localhost"));
		props.put("mail.smtp.port", System.getProperty("zallavo.smtp.port", "587"));
		props.put("mail.smtp.auth", "true");
		// STARTTLS is used when the server offers it, else the mail goes in plain text
		props.put("mail.smtp.starttls.enable", "true");

		Session session = Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});

		try {
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(from));
			InternetAddress[] addressTo = new InternetAddress[to.length];
			for (int i = 0; i < to.length; i++) {
				addressTo[i] = new InternetAddress(to[i]);
			}
			message.setRecipients(Message.RecipientType.TO, addressTo);
			message.setSubject(subject);
			message.setSentDate(new Date());
			message.setText(body);

			Transport.send(message);
			return true;
		} catch (MessagingException e) {
			e.printStackTrace();
			return false;
		}
	}
}
