/*
 * Fills its clip area, inset one pixel on every side, with a single shared Paint. The constructor
 * makes that paint green and anti-aliased. getBlurMaskFitler then puts a blur mask filter and a
 * red shadow on it, and returns the view itself, so the result can go straight into addView.
 */
package com.zallavo.app.android.activity.components;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class BlurShadowView extends View 
{
	
	Paint paint = new Paint();
	
	Context context;
	
	public BlurShadowView(Context context)
	{
		super(context);

		this.context = context;
		
		paint.setColor(Color.GREEN);
		paint.setAntiAlias(true);
		invalidate();
	}
	
	/**
	 * @param type 
	 * 1 = INNER<br>
	 * 2 = OUTER<br>
	 * 3 = SOLID<br>
	 * 4 = NORMAL<br>
	 * 	 
	 */
	public View getBlurMaskFitler(int type) {
		invalidate();
		paint.setAntiAlias(true);
		// Each of the four cases uses a 15-pixel blur radius and the same red shadow (radius 10,
		// offset 10 by 5). Any other type leaves the paint's filter and shadow as they were.
		switch (type) {
			case 1:	 
					paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.INNER));
					paint.setShadowLayer(10f, 10.0f, 5.0f, Color.RED);
					break;
			case 2:
				 	paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.OUTER));
				 	paint.setShadowLayer(10f, 10.0f, 5.0f, Color.RED);
					break;
			case 3:	
					paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
					paint.setShadowLayer(10f, 10.0f, 5.0f, Color.RED);
					break;
			case 4:
					paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
					paint.setShadowLayer(10f, 10.0f, 5.0f, Color.RED);
					break;
	
			default:
				break;
		}
		return this;
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		// The rectangle runs from (1,1) to one pixel short of the clip's right and bottom edges: a
		// clip 100 pixels wide gives x from 1 to 99.
		Rect r = canvas.getClipBounds();
		Rect outline = new Rect(1, 1, r.right - 1, r.bottom - 1);
		canvas.drawRect(outline, paint);
	}

}
