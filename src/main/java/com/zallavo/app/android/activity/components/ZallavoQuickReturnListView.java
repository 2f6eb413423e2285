package com.zallavo.app.android.activity.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the route result pages. The quick-return header above it is handled by the route
 * fragments, so this is a plain ListView for the layouts.
 */
public class ZallavoQuickReturnListView extends ListView {

	public ZallavoQuickReturnListView(Context context) {
		super(context);
	}

	public ZallavoQuickReturnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZallavoQuickReturnListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
