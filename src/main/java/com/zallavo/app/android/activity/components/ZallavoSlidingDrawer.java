package com.zallavo.app.android.activity.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical drawer in the shape of SlidingDrawer. The first child is the handle and the second
 * child the content. The content starts hidden; a tap on the handle shows or hides it below the
 * handle and tells the listeners.
 */
public class ZallavoSlidingDrawer extends LinearLayout {

	public static interface OnDrawerOpenListener {
		public void onDrawerOpened();
	}

	public static interface OnDrawerCloseListener {
		public void onDrawerClosed();
	}

	private View handle;
	private View content;
	private boolean opened = false;

	private OnDrawerOpenListener onDrawerOpenListener;
	private OnDrawerCloseListener onDrawerCloseListener;

	public ZallavoSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// closed, the handle sits at the bottom of the drawer's space
		setGravity(Gravity.BOTTOM);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		handle = getChildAt(0);
		content = getChildAt(1);
		content.setVisibility(View.GONE);

		handle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (opened) {
					close();
				} else {
					open();
				}
			}
		});
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
		this.onDrawerOpenListener = onDrawerOpenListener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
		this.onDrawerCloseListener = onDrawerCloseListener;
	}

	public View getContent() {
		return content;
	}

	private void open() {
		if (opened) {
			return;
		}
		opened = true;
		content.setVisibility(View.VISIBLE);
		if (onDrawerOpenListener != null) {
			onDrawerOpenListener.onDrawerOpened();
		}
	}

	/**
	 * Does nothing when the drawer is already closed.
	 */
	public void close() {
		if (!opened) {
			return;
		}
		opened = false;
		content.setVisibility(View.GONE);
		if (onDrawerCloseListener != null) {
			onDrawerCloseListener.onDrawerClosed();
		}
	}
}
