// Stand-in for the Android wheel widget's WheelView: shows its adapter's current item; a tap on the upper or lower half turns it by one.
package kankan.wheel.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.R;
import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends FrameLayout {

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		try {
			setBackgroundResource(R.drawable.wheel_bg);
			setForeground(getResources().getDrawable(R.drawable.wheel_val));
		} catch (Resources.NotFoundException e) {
			// the app has no wheel drawables: plain wheel
		}
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		showCurrentItem();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** A cyclic wheel wraps the index around, another one clamps it; a change notifies the changing listeners. */
	public void setCurrentItem(int index, boolean animated) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index == currentItem) {
			return;
		}
		int oldValue = currentItem;
		currentItem = index;
		showCurrentItem();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, currentItem);
		}
	}

	/** Turns item by item, so the listeners hear every step; time is ignored. */
	public void scroll(int itemsToScroll, int time) {
		int step = itemsToScroll > 0 ? 1 : -1;
		for (int i = 0; i < Math.abs(itemsToScroll); i++) {
			int before = currentItem;
			setCurrentItem(currentItem + step);
			if (currentItem == before) {
				break;
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	private void showCurrentItem() {
		removeAllViews();
		View item = viewAdapter == null ? null : viewAdapter.getItem(currentItem, null, this);
		if (item != null) {
			addView(item);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			scroll(event.getY() < getHeight() / 2 ? -1 : 1, 0);
		}
		return isEnabled();
	}
}
