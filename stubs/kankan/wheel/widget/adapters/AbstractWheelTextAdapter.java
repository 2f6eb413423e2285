// Stand-in for the Android wheel widget's AbstractWheelTextAdapter: items from a layout (or a TextView) showing getItemText.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** No layout: the item is a plain TextView. As text resource: the item view itself is the text. */
	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public int getItemResource() {
		return itemResourceId;
	}

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public int getItemTextResource() {
		return itemTextResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			// With item resource NO_RESOURCE this stub builds a centred TextView, while the
			// library returns no view for NO_RESOURCE and builds a styled TextView only for
			// TEXT_VIEW_ITEM_RESOURCE.
			if (itemResourceId == NO_RESOURCE) {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				view = text;
			} else {
				view = inflater.inflate(itemResourceId, parent, false);
			}
		}
		View text = itemTextResourceId == NO_RESOURCE ? view : view.findViewById(itemTextResourceId);
		if (text instanceof TextView) {
			((TextView) text).setText(getItemText(index));
		}
		return view;
	}
}
