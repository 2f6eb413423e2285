// Stand-in for Google Analytics v3's StandardExceptionParser: a one-line description of an exception.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
	}

	/** "Class (@method:file:line) {thread}", from the innermost cause. */
	public String getDescription(String threadName, Throwable throwable) {
		Throwable cause = throwable;
		while (cause.getCause() != null) {
			cause = cause.getCause();
		}
		StringBuilder description = new StringBuilder(cause.getClass().getSimpleName());
		StackTraceElement[] trace = cause.getStackTrace();
		if (trace.length > 0) {
			description.append(" (@").append(trace[0].getMethodName()).append(':').append(trace[0].getFileName())
					.append(':').append(trace[0].getLineNumber()).append(')');
		}
		return description.append(" {").append(threadName).append('}').toString();
	}
}
