package com.zallavo.app.android.activity.route.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zallavo.app.android.R;

import java.util.List;

/**
 * The pages of the route result list. The title of a page follows from its fragment's class, so
 * it does not depend on the order the activity adds them in.
 */
public class RouteResultListViewPagerFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private Context context;

	public RouteResultListViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
		super(fm);
		this.fragments = fragments;
		this.context = context;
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
		Fragment fragment = fragments.get(position);
		if (fragment instanceof ComfortableRoutesFragment) {
			return context.getString(R.string.route_result_page_title_comfortable);
		} else if (fragment instanceof FastestRoutesFragment) {
			return context.getString(R.string.route_result_page_title_fastest);
		} else if (fragment instanceof CheapestRoutesFragment) {
			return context.getString(R.string.route_result_page_title_cheapest);
		}
		return "";
	}
}
