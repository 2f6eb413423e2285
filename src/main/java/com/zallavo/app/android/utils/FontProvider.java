/*
 * Loads seven typefaces from the app's assets once and hands them out by CustomFont constant
 * through one shared instance. getInstance stores the Context before calling the private
 * constructor, which reads that static Context to open each font file, so the order of those two
 * lines matters.
 */
package com.zallavo.app.android.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontProvider {

	private static Context context = null;
	
	private static FontProvider fontProvider = null;
	
	private Typeface fontSegoeUiRegular;
	private Typeface fontSegoeUiSemiBold;
	private Typeface fontSegoeUiBold;
	private Typeface fontSegoeUiLight;
	private Typeface bentonSansRegular;
	private Typeface bentonSansBold;
	private Typeface futuraMedium;
	
	/**
	 * Only the first call's Context is kept; later callers get the same instance and their
	 * argument is ignored.
	 */
	public static FontProvider getInstance(Context context) {
		if(FontProvider.fontProvider == null) {
			FontProvider.context = context;
			FontProvider.fontProvider = new FontProvider();
		}
		
		return FontProvider.fontProvider;
	}
	
	/**
	 * All asset reading happens here, once, during the first getInstance call, so lookups
	 * afterwards only return stored references.
	 */
	private FontProvider() {
		this.fontSegoeUiRegular = Typeface.createFromAsset(context.getAssets(),"fonts/SegoeWP.ttf");
		this.fontSegoeUiSemiBold = Typeface.createFromAsset(context.getAssets(),"fonts/SegoeWP-Semibold.ttf");
		this.fontSegoeUiBold = Typeface.createFromAsset(context.getAssets(),"fonts/segoeuib.ttf");
		this.fontSegoeUiLight = Typeface.createFromAsset(context.getAssets(),"fonts/segoeuil.ttf");
		this.bentonSansRegular = Typeface.createFromAsset(context.getAssets(),"fonts/BentonSans-Regular.otf");
		this.bentonSansBold = Typeface.createFromAsset(context.getAssets(),"fonts/bensbd-webfont.ttf");
		this.futuraMedium = Typeface.createFromAsset(context.getAssets(),"fonts/futura_md.ttf");
  	}

	/**
	 * Maps a constant to its preloaded typeface; a null argument throws NullPointerException from
	 * the switch.
	 */
	public Typeface getTypeface(CustomFont font) {
		Typeface typeface = null;
		
		switch(font) {
			case SEGOE_UI_REGULAR:
				typeface = this.fontSegoeUiRegular;
				break;
			case SEGOE_UI_BOLD:
				typeface = this.fontSegoeUiBold;
				break;
			case SEGOE_UI_SEMI_BOLD:
				typeface = this.fontSegoeUiSemiBold;
				break;
			case SEGOE_UI_LIGHT:
				typeface = this.fontSegoeUiLight;
				break;
			case BENTON_SANS_REGULAR:
				typeface = this.bentonSansRegular;
				break;
			case BENTON_SANS_BOLD:
				typeface = this.bentonSansBold;
				break;
			case FUTURA:
				typeface = this.futuraMedium;
				break;
			// Any constant without its own case falls back to Segoe UI regular.
			default:
				typeface = this.fontSegoeUiRegular;
				break;
		}
		
		return typeface;
	}
}
