package com.zallavo.app.android.activity.route.fragments;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.zallavo.app.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows N fragments as N+2 pages: page 0 repeats the last fragment and page N+1 repeats the first,
 * so a swipe past either end lands on a copy before the pager jumps to the real page.
 */
public class CircularPagerAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> originalFragments;  
	private List<Fragment> circularFragments;  
	private int[] pageIDsArray;  
	private static String[] titels = {"günstig","schnell","bequem"};
	private int[] icons = {R.drawable.icon_convinent,R.drawable.icon_convinent,R.drawable.icon_convinent};
	private int count;
	private int currentPage;



	public CircularPagerAdapter(final ViewPager pager, FragmentManager fm,  
		    List<Fragment> fragments, int visiblePage) {
		super(fm);
		currentPage=visiblePage;
		
		this.originalFragments = fragments;
		int actualNoOfIDs = fragments.size();
		// Two extra pages for the end copies, e.g. 3 fragments give 5 pages: last, f0, f1, f2,
		// first.
		count = actualNoOfIDs + 2;
		// add a temp fragment at the begining and end of the  
		// circularPageIDArray  
		circularFragments = new ArrayList<Fragment>(count);  
		// Prefilling to full size lets the index-based remove and add below replace slots; add(j +
		// 1) on a shorter list would throw.
		for(int i=0;i<count;i++){
			circularFragments.add(new Fragment());
		}
		for(int j=0;j<actualNoOfIDs;j++){
			circularFragments.remove(j + 1);  
			circularFragments.add(j + 1, fragments.get(j));
		}
		
		//two virtual fields
		//first virtual
		circularFragments.remove(0);
		// Needs at least one fragment, otherwise get(-1) throws.
		// The copies are new fragments of the same class and arguments: a fragment can be added only once.
		circularFragments.add(0,Fragment.instantiate(pager.getContext(), fragments.get(actualNoOfIDs -1).getClass().getName(), fragments.get(actualNoOfIDs -1).getArguments()));
		//last virtual
		circularFragments.remove(count-1);
		circularFragments.add(count-1, Fragment.instantiate(pager.getContext(), fragments.get(0).getClass().getName(), fragments.get(0).getArguments()));
		
		// visiblePage counts the copy at 0, so 1 shows the first real fragment. The pager takes
		// this adapter first, as it ignores a current item while it has none.
		pager.setAdapter(this);
		pager.setCurrentItem(currentPage);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage=position;
			}
									
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				Log.d("ViewPager", "onPageScrollStateChanged: " + state);
				// only jump once the scroll has settled
				if(state == ViewPager.SCROLL_STATE_IDLE) { 
					// The jump is without animation, so the copy is swapped for its real page
					// unseen: 0 goes to pageCount - 2, pageCount - 1 goes to 1.
					int pageCount = getCount();
					// need to jump to first or end, if the currentPage is at
					// end or first
					
					if(currentPage == 0) {   
						// last fragment: at circularIDsArray has a dummy  
						// placeholder for 0th position  
						pager.setCurrentItem(pageCount - 2, false);    
					} else if(currentPage == pageCount - 1) {  
						// first fragment: at circularIDsArray has a dummy  
						// placeholder for N+1 (i.e last) position.  
						pager.setCurrentItem(1, false);    
					}  
				}
			}
		});  
		}  
		@Override  
		public int getCount() {   
		return count;  
		}
		
	@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
			
		}
	@Override
		public void finishUpdate(View container) {
			
		}
	@Override
		public boolean isViewFromObject(View view, Object object) {
			boolean isViewFromObject = false;
			if(object instanceof Fragment) {   
				Fragment fragment = (Fragment) object;   
				if (view == fragment.getView()) {
					isViewFromObject = true;   
				}  
			}  
			return isViewFromObject; 
		}
	@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}
	@Override
		public Parcelable saveState() {
			return null;
		}
	@Override
		public void startUpdate(View container) {
			
		}
	@Override
	public Fragment getItem(int position) {
		return circularFragments.get(position); 
		}
	
	@Override  
	public CharSequence getPageTitle(final int position) {   
		// With 3 titles and 3 fragments, page 1 shows the first fragment, so each page takes the
		// title before its position and each copy the title of the page it mirrors: pages 0 and 3
		// both use index 2.
		return titels[(position + titels.length - 1)%titels.length];
		}
	public void setPageTitels(final String[]headerArray){
		titels=headerArray;
	}
	public void setPageTitels(final int[]iconsArray){
		icons=iconsArray;
	}
	public int getIconResId(final int index) {
		// Not wrapped, so index must lie within the icons array.
		return icons[index];
	}
}
