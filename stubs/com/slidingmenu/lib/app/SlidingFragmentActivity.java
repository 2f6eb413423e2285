// Stand-in for the SlidingMenu library's SlidingFragmentActivity: content and behind view share one SlidingMenu root.
package com.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	/** Created on first use: the activity has no resources before onCreate. */
	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	/** The menu root becomes the window content, so findViewById reaches content and behind view. */
	private void attachMenu() {
		if (getSlidingMenu().getParent() == null) {
			super.setContentView(slidingMenu);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu().getContentFrame(), false));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		attachMenu();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		setContentView(view);
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu().getMenuFrame(), false));
	}

	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
		attachMenu();
	}
}
