/*
 * Jackson-serialized reply extending ServiceResponse that carries at most one ContentUpdate plus
 * the inherited request reference.
 */
package com.zallavo.api.commons;

import com.zallavo.api.request.ServiceResponse;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * NON_NULL makes Jackson leave out null properties, so a reply with no ContentUpdate has no such
 * field in its output.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ContentUpdateResponse extends ServiceResponse {
	
	/**
	 * The field has the same name as its type; in the setter the bare name refers to this field.
	 */
	private ContentUpdate ContentUpdate = null;

	/**
	 * No-argument constructor, which Jackson uses when it builds an instance while reading.
	 */
	public ContentUpdateResponse() {
	}

	/**
	 * Copies the caller's reference through the inherited setter so the reply can be matched to
	 * its request.
	 */
	public ContentUpdateResponse(long requestReference) {
		this.setRequestReference(requestReference);
	}

	public final ContentUpdate getContentUpdate() {
		return ContentUpdate;
	}

	public final void setContentUpdate(ContentUpdate contentUpdate) {
		ContentUpdate = contentUpdate;
	}
	
		
}
