package com.zallavo.api.locatable;

import com.zallavo.api.request.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The {@code LocatableResponse} is responsible to deliver all information of
 * an {@code Locatable} object.
 */

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LocatableResponse extends ServiceResponse {

	/**
	 * List of matching {@code locatable} objects. A list of {@code locatable}
	 * objects matching to a {@link LocatableRequest} .
	 */
	private List<Locatable> locatables = null;

	/**
	 * Empty Contructor.
	 */
	public LocatableResponse() {
		super();
	}

	/**
	 * The constructor of an response. The attribute the requestReference used to
	 * set the {@link #getRequestReference()}, which references to the incoming
	 * {@link LocatableRequest}.
	 * 
	 * @param requestReference
	 *            the requestReference is used to set
	 *            {@link #getRequestReference()}, which references to the incoming
	 *            {@link LocatableRequest}.
	 */
	public LocatableResponse(final long requestReference) {
		// The parent's no-argument constructor still runs implicitly before the reference is set.
		this.setRequestReference(requestReference);
	}

	/**
	 * @return A list of {@link Locatable} objects matching to a
	 *         {@link LocatableRequest}.
	 */
	public final List<Locatable> getLocatables() {
		// May return null when nothing was set or added. NON_NULL then omits the field, so an
		// empty result has no locatables entry instead of an empty list.
		return locatables;
	}

	/**
	 * Sets a list of {@code locatable} objects matching to a {@link LocatableRequest}.
	 * 
	 * @param locatable
	 *            List of {@code locatable} objects matching to a {@link LocatableRequest}.
	 */
	public final void setLocatables(final List<Locatable> locatable) {
		// Stores the caller's list itself. Later addLocatable calls append to that same list, so
		// it must be modifiable.
		this.locatables = locatable;
	}

	public final void addLocatable(final Locatable locatable) {
		// The list is created on the first add, so the first result also makes the field appear in
		// JSON.
		if (this.locatables == null) {
			this.locatables = new ArrayList<Locatable>();
		}
		this.locatables.add(locatable);
	}
}
