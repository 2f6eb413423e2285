package com.zallavo.api.locatable;

import com.zallavo.api.request.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A {@code LocatableSuggestionResponse} contains all suggestions for a given
 * {@code LocatableRequest}.
 */

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LocatableSuggestionResponse extends ServiceResponse {

	/**
	 * A list of {@link LocatableSuggestion} objects matching to a
	 * {@link LocatableRequest}.
	 */
	private List<LocatableSuggestion> locatableSuggestions = null;

	/**
	 * Empty Contructor.
	 */
	public LocatableSuggestionResponse() {
		super();
	}

	/**
	 * The constructor of an {@link ServiceResponse}. The attribute the
	 * requestReference used to set the {@link #getRequestReference()}, which
	 * references to the incoming {@link LocatableRequest}.
	 * 
	 * @param requestReference
	 *            the requestReference is used to set
	 *            {@link #getRequestReference()}, which references to the incoming
	 *            {@link LocatableRequest}.
	 */
	public LocatableSuggestionResponse(final long requestReference) {
		// The parent's no-argument constructor still runs implicitly before the request reference
		// is set.
		this.setRequestReference(requestReference);
	}

	/**
	 * @return A list of {@link LocatableSuggestion} objects matching to a
	 *         {@link LocatableRequest}.
	 */
	public final List<LocatableSuggestion> getLocatableSuggestions() {
		// Null until a list is set or a suggestion is added. Because of NON_NULL, a response with
		// no suggestions has no such field in its JSON rather than an empty array.
		return locatableSuggestions;
	}

	/**
	 * Sets a list of {@link LocatableSuggestion} objects matching to a
	 * {@link LocatableRequest}.
	 * 
	 * @param locatableSuggestions
	 *            List of {@link LocatableSuggestion} objects matching to a
	 *            {@link LocatableRequest}.
	 */
	public final void setLocatableSuggestions(
			final List<LocatableSuggestion> locatableSuggestions) {
		// Keeps the caller's list as is. addLocatableSuggestions appends into that list, so it
		// must accept additions.
		this.locatableSuggestions = locatableSuggestions;
	}

	public final void addLocatableSuggestions(
			final LocatableSuggestion locatableSuggestion) {
		// The list is only created on the first add, so a fresh response keeps the field null.
		if (this.locatableSuggestions == null) {
			this.locatableSuggestions = new ArrayList<LocatableSuggestion>();
		}
		this.locatableSuggestions.add(locatableSuggestion);
	}

}
