package com.zallavo.app.android.activity.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the animated view half a turn about its vertical axis. At the halfway point fromView is
 * hidden and toView is shown, so the second half shows toView turning in. Passing the same view
 * twice just flips it in place. The centre is half the width and height given to initialize.
 */
public class FlipAnimation extends Animation {

	private Camera camera;

	private View fromView;
	private View toView;

	private float centerX;
	private float centerY;

	private boolean swapped = false;

	public FlipAnimation(View fromView, View toView) {
		this.fromView = fromView;
		this.toView = toView;

		setDuration(500);
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width / 2f;
		centerY = height / 2f;
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// 0 to 90 degrees for the first half, then -90 to 0 so toView does not show mirrored
		float degrees = (float) (180.0 * interpolatedTime);
		if (interpolatedTime >= 0.5f) {
			degrees -= 180.f;
			if (!swapped) {
				swapped = true;
				fromView.setVisibility(View.GONE);
				toView.setVisibility(View.VISIBLE);
			}
		}

		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
