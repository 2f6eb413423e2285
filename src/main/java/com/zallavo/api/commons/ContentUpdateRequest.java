/*
 * Request sent for new content, extending ServiceRequest with the timestamp of the last update and
 * the id of the content currently held; both default to 0 when never set.
 */
package com.zallavo.api.commons;

import com.zallavo.api.request.ServiceRequest;

public class ContentUpdateRequest extends ServiceRequest {
	
	/**
	 * 0 is also the value of a request whose caller never set it.
	 */
	private long lastUpdateTimestamp = 0;
	private long currentContentId = 0;

	public final long getLastUpdateTimestamp() {
		return lastUpdateTimestamp;
	}

	public final void setLastUpdateTimestamp(long lastUpdateTimestamp) {
		this.lastUpdateTimestamp = lastUpdateTimestamp;
	}

	public final long getCurrentContentId() {
		return currentContentId;
	}

	public final void setCurrentContentId(long currentContentId) {
		this.currentContentId = currentContentId;
	}
	
		
}
