/*
 * Serves a fixed list of fragments to a ViewPager by position and supplies page titles and icon
 * resources for page indicators.
 */
package com.zallavo.app.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class TutorialViewPagerFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	
	private List<Fragment> fragments;
	/**
	 * Static, so setPageTitels(String[]) replaces the titles for every adapter instance, not just
	 * this one.
	 */
	private static String[] titels = new String[]{"Schritt 1", "Schritt 2", "Schritt 3"};
	private int[] icons = new int[]{R.drawable.icon_convinent,
																R.drawable.icon_convinent, 
																R.drawable.icon_convinent, 
																R.drawable.icon_convinent};

	public TutorialViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles repeat through the modulo: with three titles, position 4 gets titels[1], the
		// second title.
		return titels[position % titels.length];
	}
	
	public void setPageTitels(String[] titels) {
		TutorialViewPagerFragmentAdapter.titels = titels;
	}
	
	/**
	 * Despite sharing the method name, this overload takes drawable ids and replaces only this
	 * instance's icons.
	 */
	public void setPageTitels(int[] iconDrawables) {
		icons = iconDrawables;
	}

	@Override
	public int getIconResId(int index) {
		// Indexes the array directly, so index must lie within the icons array.
		return icons[index];
	}
}
