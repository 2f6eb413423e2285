// Stand-in for the SlidingMenu library: the content with a menu shown over it on toggle, no sliding.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout above;
	private final FrameLayout behind;
	private int mode = LEFT;
	private int behindOffset;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowDrawable;
	private int shadowWidth;
	private boolean menuShowing;
	private OnOpenedListener onOpenedListener;
	private OnClosedListener onClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		behind = new FrameLayout(context);
		// The menu lies over the content; clickable so touches don't fall through to it.
		behind.setClickable(true);
		behind.setVisibility(View.GONE);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Puts view in the content frame; the frame inflates with it as parent. */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	public ViewGroup getContentFrame() {
		return above;
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public ViewGroup getMenuFrame() {
		return behind;
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutBehind();
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		layoutBehind();
	}

	private void layoutBehind() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (mode == RIGHT) {
			params.leftMargin = behindOffset;
		} else {
			params.rightMargin = behindOffset;
		}
		behind.setLayoutParams(params);
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Shows the menu when hidden and hides it when shown; animate is ignored. */
	public void toggle(boolean animate) {
		menuShowing = !menuShowing;
		behind.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
		if (menuShowing && onOpenedListener != null) {
			onOpenedListener.onOpened();
		} else if (!menuShowing && onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}
}
