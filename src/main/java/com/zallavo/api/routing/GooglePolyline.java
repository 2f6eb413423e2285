/*
 * Holds the drawing data for one polyline: encoded point and level strings, a zoom factor and
 * level count, plus display styling that defaults to colour "#007cc3", full opacity and weight 3.
 * Two setters range-check their input and throw IllegalArgumentException, which leaves the old
 * value in place. The other setters store whatever they are given.
 */
package com.zallavo.api.routing;

import java.io.Serializable;

public class GooglePolyline implements Serializable {
	
	private static final long serialVersionUID = 4914746030603818154L;
	
	private String encodedPoints;
	private String encodedLevels;
	private int zoomFactor;
	private int numLevels;
	private String color = "#007cc3";
	private float opacity = 1f;
	private int lineWeight = 3;
	
	public final String getColor() {
		return color;
	}
	
	public final void setColor(String color) {
		this.color = color;
	}

	public final float getOpacity() {
		return opacity;
	}
	
	public final void setOpacity(float opacity) {
		// The test is negated so that NaN is rejected, because both comparisons are false for it;
		// values such as 1.5 or -0.1 are rejected too, while 0 and 1 themselves pass.
		if (!(opacity >= 0 && opacity <= 1)) { //[0,1]
			throw new IllegalArgumentException(("Your value is for setting the the Route Geometry Opacity is " + opacity + ". " + 
					"The Route Geometry Opacity supports a value in the range between 0 and 1."));
		}
		this.opacity = opacity;
	}

	public final int getLineWeight() {
		return lineWeight;
	}

	public final void setLineWeight(int lineWeight) {
		this.lineWeight = lineWeight;
	}

	public final String getEncodedPoints() {
		return encodedPoints;
	}

	public final void setEncodedPoints(String encodedPoints) {
		this.encodedPoints = encodedPoints;
	}

	public final String getEncodedLevels() {
		return encodedLevels;
	}

	public final void setEncodedLevels(String encodedLevels) {
		this.encodedLevels = encodedLevels;
	}

	public final int getZoomFactor() {
		return zoomFactor;
	}

	public final void setZoomFactor(int zoomFactor) throws IllegalArgumentException {
		// Bounds are inclusive: 18 is stored, while 19 throws and the field keeps its previous
		// value.
		if(zoomFactor < 0 || zoomFactor > 18) { //[0,18]
			throw new IllegalArgumentException(("Your value is for setting the Google Zoom Factor is " + zoomFactor + ". " + 
					"The Google Zoom Factor supports a value in the range between 0 and 18."));
		}
		this.zoomFactor = zoomFactor;
	}

	public final int getNumLevels() {
		return numLevels;
	}

	public final void setNumLevels(int numLevels) {
		this.numLevels = numLevels;
	}
}
