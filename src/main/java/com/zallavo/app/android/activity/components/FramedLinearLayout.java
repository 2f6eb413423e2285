/*
 * LinearLayout that outlines its clip area with a one-pixel light grey rectangle. Only the
 * single-argument constructor adds a child, a BlurShadowView set to the outer blur style.
 */
package com.zallavo.app.android.activity.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FramedLinearLayout extends LinearLayout
{

	public FramedLinearLayout(Context context)
	{
		super(context);
	
		addView(new BlurShadowView(context).getBlurMaskFitler(2));
	}
	
	public FramedLinearLayout(Context context, AttributeSet attr, int defStyle) 
	{
		super(context, attr, defStyle);
	
	}
	
	public FramedLinearLayout(Context context, AttributeSet attr)
	{
		super(context, attr);
	}
	

	@Override
	protected void onDraw(Canvas canvas)
	{
		// A new stroke Paint is built on each draw. The outline starts at x 0 but is inset one
		// pixel at the top, right and bottom.
		Paint paint = new Paint();
		paint.setARGB(255, 199, 199, 199);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);

		Rect r = canvas.getClipBounds();
		Rect outline = new Rect(0, 1, r.right - 1, r.bottom - 1);
		canvas.drawRect(outline, paint);
	}

}
