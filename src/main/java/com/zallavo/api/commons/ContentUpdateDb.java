/*
 * Same content set as ContentUpdate, but with images held as Android Drawable objects instead of
 * URLs and the ad detail held as a Spanned instead of a URL, while advertiserUrl stays a String.
 * Nothing here converts between the two classes; whoever fills this holder supplies ready-made
 * Drawables and text. All fields start null or 0 and setters assign without checks.
 */
package com.zallavo.api.commons;

import android.graphics.drawable.Drawable;
import android.text.Spanned;

import com.zallavo.api.geo.LatLon;

public class ContentUpdateDb {
	
	/**
	 * Default 0, as in ContentUpdate; a holder that was never given an id reports 0.
	 */
	private long id = 0;
	/**
	 * Drawables are kept by reference, so the same Drawable object can end up shared with whatever
	 * else holds it.
	 */
	private Drawable zallavoLogo = null;
	private Drawable menuIcon = null;
	private Drawable historyMenuIcon = null;
	private Drawable wallpaperPortrait = null;
	private Drawable wallpaperLandscape = null;
	private LatLon imagePosition = null;
	private String imageCopyright = null;
	private String imageTitle = null;
	
	private String adTitle = null;
	private String adSubTitle = null;
	/**
	 * Styled text for the ad detail, stored as given; a null here means no detail content was set.
	 */
	private Spanned adDetailContent = null;
	private String advertiserName = null;
	private String advertiserUrl = null;
	/**
	 * The advertiser logo, like the other images, is a Drawable rather than the URL string
	 * ContentUpdate keeps.
	 */
	private Drawable advertiserLogo = null;
	
	/**
	 * Validity bounds copied as plain longs with no ordering check between them.
	 */
	private long validFrom = 0;
	private long validTo = 0;

	public final long getId() {
		return id;
	}
	public final void setId(long id) {
		this.id = id;
	}
	public final Drawable getZallavoLogo() {
		return zallavoLogo;
	}
	public final void setZallavoLogo(Drawable zallavoLogo) {
		this.zallavoLogo = zallavoLogo;
	}
	public final Drawable getMenuIcon() {
		return menuIcon;
	}
	public final void setMenuIcon(Drawable menuIcon) {
		this.menuIcon = menuIcon;
	}
	public final Drawable getHistoryMenuIcon() {
		return historyMenuIcon;
	}
	public final void setHistoryMenuIcon(Drawable historyMenuIcon) {
		this.historyMenuIcon = historyMenuIcon;
	}
	public final Drawable getWallpaperPortrait() {
		return wallpaperPortrait;
	}
	public final void setWallpaperPortrait(Drawable wallpaperPortrait) {
		this.wallpaperPortrait = wallpaperPortrait;
	}
	public final Drawable getWallpaperLandscape() {
		return wallpaperLandscape;
	}
	public final void setWallpaperLandscape(Drawable wallpaperLandscape) {
		this.wallpaperLandscape = wallpaperLandscape;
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
	public final Spanned getAdDetailContent() {
		return adDetailContent;
	}
	public final void setAdDetailContent(Spanned adDetailContent) {
		this.adDetailContent = adDetailContent;
	}
	public final String getAdvertiserName() {
		return advertiserName;
	}
	public final void setAdvertiserName(String advertiserName) {
		this.advertiserName = advertiserName;
	}
	public final String getAdvertiserUrl() {
		return advertiserUrl;
	}
	public final void setAdvertiserUrl(String advertiserUrl) {
		this.advertiserUrl = advertiserUrl;
	}
	public final Drawable getAdvertiserLogo() {
		return advertiserLogo;
	}
	public final void setAdvertiserLogo(Drawable advertiserLogo) {
		this.advertiserLogo = advertiserLogo;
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
