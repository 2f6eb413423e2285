// Stand-in for the ArcMenu widget: its items in a plain row instead of an arc, each calling its listener on click.
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ArcMenu extends LinearLayout {

	public ArcMenu(Context context) {
		super(context);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addItem(View item, OnClickListener listener) {
		item.setOnClickListener(listener);
		addView(item);
	}
}
