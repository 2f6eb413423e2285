package com.zallavo.api.commons;

import com.zallavo.api.geo.LatLon;

public class ContentUpdate {
	
	/**
	 * Stays 0 until set, so a default instance cannot be told apart from one whose id really is 0.
	 */
	private long id = 0;
	/**
	 * The image fields below hold URLs only; nothing in this class fetches or checks them.
	 */
	private String zallavoLogoUrl = null;
	private String menuIconUrl = null;
	private String historyMenuIconUrl = null;
	private String wallpaperPortraitUrl = null;
	private String wallpaperLandscapeUrl = null;
	/**
	 * Position stored as a LatLon reference and handed back as the same object, so changing it
	 * through the getter's result changes this instance too.
	 */
	private LatLon imagePosition = null;
	private String imageCopyright = null;
	private String imageTitle = null;
	
	/**
	 * Ad and advertiser fields are independent; setting one does not require or clear any other.
	 */
	private String adTitle = null;
	private String adSubTitle = null;
	private String adDetailUrl = null;
	private String advertiserName = null;
	private String advertiserLogoUrl = null;
	private String advertiserUrl = null;
	
	/**
	 * Start and end of the validity window, both 0 by default; no setter checks that validFrom is
	 * not after validTo, so callers comparing against a clock must handle 0 and inverted ranges
	 * themselves.
	 */
	private long validFrom = 0;
	private long validTo = 0;

	public final long getId() {
		return id;
	}
	public final void setId(long id) {
		this.id = id;
	}
	public final String getZallavoLogoUrl() {
		return zallavoLogoUrl;
	}
	public final void setZallavoLogoUrl(String zallavoLogoUrl) {
		this.zallavoLogoUrl = zallavoLogoUrl;
	}
	public final String getMenuIconUrl() {
		return menuIconUrl;
	}
	public final void setMenuIconUrl(String menuIconUrl) {
		this.menuIconUrl = menuIconUrl;
	}
	public final String getHistoryMenuIconUrl() {
		return historyMenuIconUrl;
	}
	public final void setHistoryMenuIconUrl(String historyMenuIconUrl) {
		this.historyMenuIconUrl = historyMenuIconUrl;
	}
	public final String getWallpaperPortraitUrl() {
		return wallpaperPortraitUrl;
	}
	public final void setWallpaperPortraitUrl(String wallpaperPortraitUrl) {
		this.wallpaperPortraitUrl = wallpaperPortraitUrl;
	}
	public final String getWallpaperLandscapeUrl() {
		return wallpaperLandscapeUrl;
	}
	public final void setWallpaperLandscapeUrl(String wallpaperLandscapeUrl) {
		this.wallpaperLandscapeUrl = wallpaperLandscapeUrl;
	}
	public final LatLon getImagePosition() {
		return imagePosition;
	}
	public final void setImagePosition(LatLon imagePosition) {
		this.imagePosition = imagePosition;
	}
	public final String getImageCopyright() {
		return imageCopyright;
	}
	public final void setImageCopyright(String imageCopyright) {
		this.imageCopyright = imageCopyright;
	}
	public final String getImageTitle() {
		return imageTitle;
	}
	public final void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}
	public final String getAdTitle() {
		return adTitle;
	}
	public final void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}
	public final String getAdSubTitle() {
		return adSubTitle;
	}
	public final void setAdSubTitle(String adSubTitle) {
		this.adSubTitle = adSubTitle;
	}
	public final String getAdDetailUrl() {
		return adDetailUrl;
	}
	public final void setAdDetailUrl(String adDetailUrl) {
		this.adDetailUrl = adDetailUrl;
	}
	public final String getAdvertiserName() {
		return advertiserName;
	}
	public final void setAdvertiserName(String advertiserName) {
		this.advertiserName = advertiserName;
	}
	public final String getAdvertiserLogoUrl() {
		return advertiserLogoUrl;
	}
	public final void setAdvertiserLogoUrl(String advertiserLogoUrl) {
		this.advertiserLogoUrl = advertiserLogoUrl;
	}
	public final String getAdvertiserUrl() {
		return advertiserUrl;
	}
	public final void setAdvertiserUrl(String advertiserUrl) {
		this.advertiserUrl = advertiserUrl;
	}
	public final long getValidFrom() {
		return validFrom;
	}
	public final void setValidFrom(long validFrom) {
		this.validFrom = validFrom;
	}
	public final long getValidTo() {
		return validTo;
	}
	public final void setValidTo(long validTo) {
		this.validTo = validTo;
	}
	
}
