/*
 * Serializable pair that pairs a quantity type string with an int amount; it is the element type
 * of Price's quantity list.
 */
package com.zallavo.api.commons;

import java.io.Serializable;

public class PriceQuantity implements Serializable {
	private static final long serialVersionUID = 350488033074428139L;
	private String quantityType = null;
	/**
	 * An int default of 0, so an unset amount cannot be told apart from a quantity of zero.
	 */
	private int quantityAmount = 0;

	public PriceQuantity() {
	}

	public final String getQuantityType() {
		return quantityType;
	}

	/**
	 * The parameter name differs from the field, but the value lands in quantityType.
	 */
	public final void setQuantityType(String priceQuantityType) {
		this.quantityType = priceQuantityType;
	}

	public final int getQuantityAmount() {
		return quantityAmount;
	}

	public final void setQuantityAmount(int quantityAmount) {
		this.quantityAmount = quantityAmount;
	}

	

}
