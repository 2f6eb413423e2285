/*
 * ListView with a transparent selector and cache colour hint. Its overScrollBy clamps the vertical
 * delta and passes tilt a value for each child in part of the visible range, scaled by that
 * child's place in the loop.
 */
package com.zallavo.app.android.activity.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ZallavoListView extends ListView {

	public ZallavoListView(Context context, AttributeSet attrs) {
		    super(context, attrs);

		    this.setSelector(android.R.color.transparent);
		    this.setCacheColorHint(android.R.color.transparent);
		}
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
			int maxOverScrollY, boolean isTouchEvent) {
		int firstVisiblePosition = getFirstVisiblePosition();
	    int lastVisiblePosition = getLastVisiblePosition();
	    // deltaY is clamped to the range -60 to 60 before it is scaled.
	    if (deltaY > 60) {
	        deltaY = 60;
	    }
	    if (deltaY < -60) {
	        deltaY = -60;
	    }
	    // One over the number of visible rows minus one: rows 0 to 4 give 0.25. With one visible
	    // row the divisor is 0, and float division yields Infinity.
	    float factor = 1.f / (lastVisiblePosition - firstVisiblePosition);

	    // Worked case with rows 0 to 4 and deltaY 60: the loop covers only pos 4, with i 1, so
	    // tilt gets 60 × 1 × 0.25 = 15.
	    if (deltaY > 0) {
	        int i = 1;
	        for (int pos = lastVisiblePosition - firstVisiblePosition * 2;
	                pos <= lastVisiblePosition - firstVisiblePosition;
	                pos++) {

	            View view = getChildAt(pos);
	            if (view != null) {
	                tilt(view, deltaY * i * factor);
	            }
	            i++;
	        }
	    } else {
	        // Worked case with rows 0 to 4 and deltaY -60: pos runs 0 to 2, giving -45, -30 and
	        // -15, so the first row gets the largest share.
	        int i = 1;
	        for (int pos = firstVisiblePosition;
	                pos <= lastVisiblePosition / 2;
	                pos++) {

	            View view = getChildAt(pos);
	            if (view != null) {
	                tilt(view, deltaY * (1.f - i * factor));
	            }
	            i++;
	        }
	    }
	    return true;
	}
	
	public void tilt(View view, float deg) {
	}
}
