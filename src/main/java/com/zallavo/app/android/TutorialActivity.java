/*
 * Runs a six-page tutorial in a ViewPager with a circle indicator, back and forward arrows, and a
 * done button that closes the screen. onCreate builds the step fragments in order, hands them to
 * TutorialViewPagerFragmentAdapter and wires every control. Arrow clicks, swipes and
 * updateArrowsVisibility all work from the pager's current item. visiblePageIndex holds the last
 * selected page, so each page-change event can report which page the user left, and the done click
 * reports it too. Analytics sessions open in onStart and close in onStop, and both exits play the
 * same slide transition.
 */
package com.zallavo.app.android;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.zallavo.app.android.activity.tutorial.fragement.TutorialStep1Fragment;
import com.zallavo.app.android.activity.tutorial.fragement.TutorialStep2Fragment;
import com.zallavo.app.android.activity.tutorial.fragement.TutorialStep3Fragment;
import com.zallavo.app.android.activity.tutorial.fragement.TutorialStep4Fragment;
import com.zallavo.app.android.activity.tutorial.fragement.TutorialStep5Fragment;
import com.zallavo.app.android.activity.tutorial.fragement.TutorialStep6Fragment;
import com.zallavo.app.android.utils.AnalyticsTracker;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TutorialActivity extends FragmentActivity {

	/**
	 * Last page reported as selected. The page listener reads it as the page being left before
	 * overwriting it, and the done button sends it as the event value.
	 */
	private int visiblePageIndex;
	/**
	 * Kept as a field because updateArrowsVisibility toggles it as well as the two arrows that are
	 * passed in as arguments.
	 */
	private Button tutorialDoneButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		// The boolean resource lets device configurations lock this screen to portrait.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		final ViewPager tutorialViewPager 						= (ViewPager)findViewById(R.id.tutorialViewpager);
		// List order is page order: index 0 is step 1 and index 5 is step 6, and the adapter's
		// getCount is this list's size.
		List<Fragment> fragments 							= new Vector<Fragment>();
		TutorialStep1Fragment tutorialStep1 	= new TutorialStep1Fragment();
		fragments.add(tutorialStep1);
		TutorialStep2Fragment tutorialStep2 	= new TutorialStep2Fragment();
		fragments.add(tutorialStep2);
		TutorialStep3Fragment tutorialStep3 	= new TutorialStep3Fragment();
		fragments.add(tutorialStep3);
		TutorialStep4Fragment tutorialStep4 	= new TutorialStep4Fragment();
		fragments.add(tutorialStep4);
		TutorialStep5Fragment tutorialStep5 	= new TutorialStep5Fragment();
		fragments.add(tutorialStep5);
		TutorialStep6Fragment tutorialStep6 	= new TutorialStep6Fragment();
		fragments.add(tutorialStep6);

		final TutorialViewPagerFragmentAdapter tutorialViewPagerFragmentAdapter = new TutorialViewPagerFragmentAdapter(super.getSupportFragmentManager(), fragments);
		tutorialViewPager.setAdapter(tutorialViewPagerFragmentAdapter);
		tutorialViewPager.setCurrentItem(0);
		// Matches the item just set, so the first page change is reported as coming from page 0.
		visiblePageIndex = 0;
		
		final CirclePageIndicator circleIndicator = (CirclePageIndicator) findViewById(R.id.tutorialIndicator);
		circleIndicator.setViewPager(tutorialViewPager);
		
		final ImageButton tutorial_backwards_button = (ImageButton) findViewById(R.id.tutorial_backwards_button2);
		final ImageButton tutorial_forward_button = (ImageButton) findViewById(R.id.tutorial_forward_button);
		
		// Must be assigned before the updateArrowsVisibility call below, which sets its
		// visibility.
		tutorialDoneButton = (Button) findViewById(R.id.tutorialDoneButton);
		// Applies the page-0 state at once: back arrow and done button hidden, forward arrow
		// shown.
		updateArrowsVisibility(tutorialViewPager.getCurrentItem(), tutorialViewPagerFragmentAdapter.getCount(), tutorial_backwards_button, tutorial_forward_button);
		
		tutorial_backwards_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Syncs visiblePageIndex with the pager first, so the page listener reports the
				// page actually being left.
				visiblePageIndex = tutorialViewPager.getCurrentItem();
				// The back arrow is hidden on page 0, so a click here starts from page 1 or later.
				tutorialViewPager.setCurrentItem(visiblePageIndex - 1);
				updateArrowsVisibility(tutorialViewPager.getCurrentItem(), tutorialViewPagerFragmentAdapter.getCount(), tutorial_backwards_button, tutorial_forward_button);
			}
		});

		tutorial_forward_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				visiblePageIndex = tutorialViewPager.getCurrentItem();
				// The forward arrow is hidden on the last page, so a click here starts from page 4
				// or earlier.
				tutorialViewPager.setCurrentItem(visiblePageIndex + 1);
				updateArrowsVisibility(tutorialViewPager.getCurrentItem(), tutorialViewPagerFragmentAdapter.getCount(), tutorial_backwards_button, tutorial_forward_button);
			}
		});
		
		tutorialViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				updateArrowsVisibility(page, tutorialViewPagerFragmentAdapter.getCount(), tutorial_backwards_button, tutorial_forward_button);
				circleIndicator.setCurrentItem(page);
				// Reports before the assignment below. Swapping the two lines would make both
				// values equal: a move from page 2 to 3 would log 3 and 3 instead of 2 and 3.
				trackPageChange(visiblePageIndex, page);
				visiblePageIndex = page;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {		}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {		}
		});
		
		tutorialDoneButton.setTypeface(FontProvider.getInstance(getApplicationContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR));
		tutorialDoneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The done button is visible only on the last page, so the value sent is normally
				// 5, the index of step 6.
				AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(AnalyticsTracker.CATEGORY_HELP, 
						AnalyticsTracker.ACTION_TUTORIAL_FINISHED_CLICKED,
						null, visiblePageIndex, null);
				TutorialActivity.this.finish();
			}
		});
	}
	
	/**
	 * Picks one of three states from the page index. For six pages, page 0 shows forward only,
	 * pages 1 to 4 show both arrows, and page 5 shows back plus done. The first-page check runs
	 * first, so with a count of 1, page 0 takes the first branch and the done button stays hidden.
	 */
	private void updateArrowsVisibility(int currentPage, int pagesCount, ImageButton tutorial_backwards_button, ImageButton tutorial_forward_button) {
		if (currentPage == 0) {
			tutorial_backwards_button.setVisibility(View.GONE);
			tutorial_forward_button.setVisibility(View.VISIBLE);
			tutorialDoneButton.setVisibility(View.GONE);
		}
		else if (currentPage == pagesCount - 1) {
			tutorial_backwards_button.setVisibility(View.VISIBLE);
			tutorial_forward_button.setVisibility(View.GONE);
			tutorialDoneButton.setVisibility(View.VISIBLE);
		}
		else {
			tutorial_backwards_button.setVisibility(View.VISIBLE);
			tutorial_forward_button.setVisibility(View.VISIBLE);
			tutorialDoneButton.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Sends both pages as string properties and also sends newPage as the numeric event value.
	 */
	private void trackPageChange(int currentPage, int newPage) {
		Map<String, String> props = new HashMap<String, String>();
		props.put("currentPage", String.valueOf(currentPage));
		props.put("newPage", String.valueOf(newPage));
		AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(AnalyticsTracker.CATEGORY_HELP, 
				AnalyticsTracker.ACTION_TUTORIAL_PAGE_CHANGED,
				null, newPage, props);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called right after the superclass handles back, so the slide animation replaces the
		// default exit transition.
		overridePendingTransition(R.anim.slide_left_right, R.anim.slide_right_left);
	}
	
	@Override
	public void finish() {
		super.finish();
		// finish plays the same slide, so the done button and any other finish call exit the way
		// back does.
		overridePendingTransition(R.anim.slide_left_right, R.anim.slide_right_left);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with stopSession in onStop, so each visible period of this screen forms one
		// analytics session.
		AnalyticsTracker.getInstance(TutorialActivity.this).startSession(TutorialActivity.this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AnalyticsTracker.getInstance(TutorialActivity.this).stopSession(TutorialActivity.this);
	}
}
