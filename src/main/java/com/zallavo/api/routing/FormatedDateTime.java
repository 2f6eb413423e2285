package com.zallavo.api.routing;

import java.io.Serializable;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A point in time as the server formats it for display: date, time and time zone.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class FormatedDateTime implements Serializable {

	private static final long serialVersionUID = 1L;
	private String date;
	private String time;
	private String timeZone;

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getTimeZone() {
		return timeZone;
	}

	public final void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
}
