/*
 * Draws one stop of a route as a vertical strip: line segments above and below the centre, a
 * ringed dot at the centre and a small triangle at the right edge. setType decides which segments
 * appear and which one is dashed. setColor gives the stop colour as a colour string. onDraw
 * rebuilds every paint setting from those fields on each pass, so a setter's change appears only
 * on the next draw.
 */
package com.zallavo.app.android.activity.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.zallavo.app.android.R;
import com.zallavo.app.android.activity.RouteSearchActivity;

public class TransportConnectionView extends View {

	/**
	 * ORIGIN drops the top segment and DESTINATION drops the bottom one. INTERMEDIATE, or a null
	 * type, keeps both segments and adds a white dot inside the centre circle.
	 */
	public static enum StopType {
		ORIGIN, DESTINATION, INTERMEDIATE
	};

	private Paint innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint outerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint topLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint bottomLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private RouteSearchActivity.DepartArrival departArrival;
	private StopType stopType;
	private String color;

	public TransportConnectionView(Context context) {
		super(context);
	}

	public TransportConnectionView(Context context, String color) {
		super(context);
	}

	public TransportConnectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// A non-empty colour string overrides the silver default. Color.parseColor throws
		// IllegalArgumentException for a string it can't parse.
		int color = getResources().getColor(R.color.zallavoSilver); 
				
		if (this.color != null && !this.color.isEmpty()) {
			color = Color.parseColor(this.color);
		}

		setBackgroundColor(getResources().getColor(android.R.color.transparent));

		innerCirclePaint.setColor(color);
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		
		int triangleHeight = 30;
		
		// The triangle's tip sits 15 pixels in from the right edge at h/4 + h/4. For h = 100 that
		// is y 50, and a height of 30 reaches 15 pixels right, exactly to w.
		Point point = new Point();
		point.x = w - 15;
		point.y = h / 4 + h / 4;
		
		Path equilateralTrianglePath = getEquilateralTriangle(point, triangleHeight);
		
		
		canvas.drawPath(equilateralTrianglePath, innerCirclePaint);

		Point topPoint = new Point(w / 2, 0);
		Point centerPoint = new Point(w / 2, h / 2);
		Point bottomPoint = new Point(w / 2, h);
		
		float dashPathInteval = 6;

		// DEPART dashes the upper segment (6 on, 6 off) in zallavoSilver_50 and draws the lower
		// one solid in the stop colour. Any other value, null included, swaps the two.
		if (departArrival == RouteSearchActivity.DepartArrival.DEPART) {
			topLinePaint.setStyle(Paint.Style.STROKE);
			topLinePaint.setPathEffect(new DashPathEffect(new float[] { dashPathInteval, dashPathInteval }, dashPathInteval));
			topLinePaint.setColor(getResources().getColor(R.color.zallavoSilver_50));
			
			bottomLinePaint.setStyle(Paint.Style.STROKE);
			bottomLinePaint.setPathEffect(null);
			bottomLinePaint.setColor(color);
			
		} else {
			topLinePaint.setStyle(Paint.Style.STROKE);
			topLinePaint.setPathEffect(null);
			topLinePaint.setColor(color);
			
			bottomLinePaint.setStyle(Paint.Style.STROKE);
			bottomLinePaint.setPathEffect(new DashPathEffect(new float[] { dashPathInteval, dashPathInteval }, dashPathInteval));
			bottomLinePaint.setColor(getResources().getColor(R.color.zallavoSilver_50));
		}
		
		topLinePaint.setStrokeWidth(6);
		bottomLinePaint.setStrokeWidth(6);
		
		
		// A null stopType equals neither ORIGIN nor DESTINATION, so both segments are drawn for
		// it.
		if (stopType != StopType.ORIGIN) {
			Path topLinePath = new Path();
			topLinePath.moveTo(topPoint.x, topPoint.y);
			topLinePath.lineTo(centerPoint.x, centerPoint.y);
			canvas.drawPath(topLinePath, topLinePaint);
		}

		if (stopType != StopType.DESTINATION) {
			Path bottomLinePath = new Path();
			bottomLinePath.moveTo(centerPoint.x, centerPoint.y);
			bottomLinePath.lineTo(bottomPoint.x, bottomPoint.y);
			canvas.drawPath(bottomLinePath, bottomLinePaint);
		}

		// The 12-pixel coloured circle over the 16-pixel white one leaves a 4-pixel white ring
		// that covers where the two segments meet.
		outerCirclePaint.setColor(getResources().getColor(R.color.zallavoWhite));
		
		canvas.drawCircle(w / 2, h / 2, 16, outerCirclePaint);
		canvas.drawCircle(w / 2, h / 2, 12, innerCirclePaint);
		if (stopType == StopType.ORIGIN || stopType == StopType.DESTINATION) {
			
		} else {
			canvas.drawCircle(w / 2, h / 2, 8, outerCirclePaint);
		}
	}

	public void setColor(String color) {	
		this.color = color;
	}
	
	public void setType(RouteSearchActivity.DepartArrival departArrival, StopType stopType) {
		this.departArrival = departArrival;
		this.stopType = stopType;
	}
	
	/**
	 * Builds a left-pointing triangle from the start point and two corners half the width to its
	 * right, above and below it. With width 30 those corners are (x+15, y-15) and (x+15, y+15).
	 * The path is left open, but the fill style closes it when drawn.
	 */
	private Path getEquilateralTriangle(Point startPoint, int width) {
		Point leftPoint = startPoint;
		Point topRightPoint = new Point(startPoint.x + width / 2, startPoint.y - width / 2);
		Point bottomRightPoint = new Point(startPoint.x + width / 2, startPoint.y + width / 2);
		
		Path path = new Path();
		path.moveTo(leftPoint.x, leftPoint.y);
		path.lineTo(topRightPoint.x, topRightPoint.y);
		path.lineTo(bottomRightPoint.x, bottomRightPoint.y);
		return path;
	}
}
