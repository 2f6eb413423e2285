/*
 * Serializable price record: class, currency code and symbol, a numeric amount, plain and HTML
 * labels, type and quality strings, a list of quantities, the Provider it came from and a
 * timestamp. Fields start as null or 0 and setters store arguments as given. Its nested
 * PriceQuantity and Provider types are Serializable too; the Serializable status of
 * FormatedDateTime cannot be determined from these files.
 */
package com.zallavo.api.commons;

import com.zallavo.api.routing.FormatedDateTime;

import java.io.Serializable;
import java.util.List;

public class Price implements Serializable {
	/**
	 * Fixed serial version; changing the fields without updating it can break reading previously
	 * serialized instances.
	 */
	private static final long serialVersionUID = 6951104598378464582L;
	private String priceClass = null;
	private String currenyCode = null;
	private String currenySymbol = null;
	/**
	 * Stored as a double, defaulting to 0, so an amount that was never set reads the same as a
	 * price of zero.
	 */
	private double amount = 0;
	private String priceLabelText = null;
	/**
	 * Two separate renderings of the label; neither is derived from the other or from amount.
	 */
	private String priceLabelHtml = null;
	private String priceType = null;
	private String priceQuality = null;
	/**
	 * The list reference is stored and returned as is, so edits made through either side show up
	 * in this Price.
	 */
	private List<PriceQuantity> priceQuantity = null;
	private Provider priceSource = null;
	/**
	 * Left null until set.
	 */
	private FormatedDateTime timestamp = null;

	public Price() {
	}
	
	public final String getPriceClass() {
		return priceClass;
	}

	public final void setPriceClass(String priceClass) {
		this.priceClass = priceClass;
	}

	public final String getCurrenyCode() {
		return currenyCode;
	}

	public final void setCurrenyCode(String currenyCode) {
		this.currenyCode = currenyCode;
	}

	public final String getCurrenySymbol() {
		return currenySymbol;
	}

	public final void setCurrenySymbol(String currenySymbol) {
		this.currenySymbol = currenySymbol;
	}

	public final double getAmount() {
		return amount;
	}

	public final void setAmount(double amount) {
		this.amount = amount;
	}

	public final String getPriceLabelText() {
		return priceLabelText;
	}

	public final void setPriceLabelText(String priceLabelText) {
		this.priceLabelText = priceLabelText;
	}

	public final String getPriceLabelHtml() {
		return priceLabelHtml;
	}

	public final void setPriceLabelHtml(String priceLabelHtml) {
		this.priceLabelHtml = priceLabelHtml;
	}

	public final String getPriceType() {
		return priceType;
	}

	public final void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public final String getPriceQuality() {
		return priceQuality;
	}

	public final void setPriceQuality(String priceQuality) {
		this.priceQuality = priceQuality;
	}

	public final List<PriceQuantity> getPriceQuantity() {
		return priceQuantity;
	}

	public final void setPriceQuantity(List<PriceQuantity> priceQuantity) {
		this.priceQuantity = priceQuantity;
	}

	public final Provider getPriceSource() {
		return priceSource;
	}

	public final void setPriceSource(Provider priceSource) {
		this.priceSource = priceSource;
	}

	public final FormatedDateTime getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(FormatedDateTime timestamp) {
		this.timestamp = timestamp;
	}

	

}
