/*
 * Renders LocatableParcelable rows. The name appears in blue, with the first case-insensitive
 * match of the highlight term in bold, and below it the location name when that adds something.
 * Rows are recycled through a ViewHolder kept in each row's tag, so typeface, name text and
 * location visibility are set again on every getView call. Every text part is HTML-escaped before
 * Html.fromHtml turns the assembled markup into styled text.
 */
package com.zallavo.app.android.activity.locatable.fragement;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavo.app.android.R;
import com.zallavo.app.android.model.locatable.LocatableParcelable;
import com.zallavo.app.android.utils.CustomFont;
import com.zallavo.app.android.utils.FontProvider;

public class LocatableListAdapter2 extends ArrayAdapter<LocatableParcelable>  {
	
	private final Activity context;
	private final LocatableParcelable[] locatables;
	
	private final String highlightTerm;
	
	private Typeface fontSegoeUi;
	
	static class ViewHolder {
	    public ImageView imageView;
	    public TextView locatableName;
	    public TextView locationName;
	}
	
	public LocatableListAdapter2(Activity context, LocatableParcelable[] locatables, String highlightTerm) {
		super(context, R.layout.locatable_list_item, locatables);
		this.context = context;
		this.locatables = locatables;
		this.highlightTerm = highlightTerm;

		// Loaded once per adapter and applied to both text views of every row.
		fontSegoeUi = FontProvider.getInstance(getContext()).getTypeface(CustomFont.SEGOE_UI_REGULAR);
	}
				
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // reuse views
	    View rowView = convertView;
	    ViewHolder viewHolder;
	    
	    if (rowView == null) {
	        LayoutInflater inflater = context.getLayoutInflater();
	        rowView = inflater.inflate(R.layout.locatable_list_item, null, true);
	        // configure view holder
	        viewHolder = new ViewHolder();
	        viewHolder.imageView = (ImageView) rowView.findViewById(R.id.locatableListItemIcon);
	        viewHolder.locatableName = (TextView) rowView.findViewById(R.id.locatableListItemLocatableName);
	        viewHolder.locationName = (TextView) rowView.findViewById(R.id.locatableListItemLocationName);
	        rowView.setTag(viewHolder);
	    } else {
	        viewHolder = (ViewHolder) rowView.getTag();
	    }
	    
	    viewHolder.locatableName.setTypeface(fontSegoeUi);
	    viewHolder.locationName.setTypeface(fontSegoeUi);
	    
	    LocatableParcelable locatable = locatables[position];
	    
	    String originalName = locatable.getLocatable().getName();
	    
	    StringBuffer html = new StringBuffer();
	    
	    // case-insensitive search for the first occurrence of the term to highlight
	    int firstIndex = originalName.toLowerCase().indexOf(highlightTerm.toLowerCase());
	    
	    if (firstIndex > -1) {
	    	String beforeReplacementElement = originalName.substring(0, firstIndex);
	    	String afterReplacementElement = originalName.substring(firstIndex + highlightTerm.length(), originalName.length());
	    	String highlightedReplacementElement = originalName.substring(firstIndex, firstIndex + highlightTerm.length());
	    	
	    	// Escaping makes characters such as "&" or "<" in a name display literally instead of
	    	// being read as markup.
	    	html.append("<font color=\"#3397d6\">" + TextUtils.htmlEncode(beforeReplacementElement) + "</font>");
	    	html.append("<strong>");
	    	html.append(TextUtils.htmlEncode(highlightedReplacementElement));
	    	html.append("</strong>");
	    	html.append("<font color=\"#3397d6\">" + TextUtils.htmlEncode(afterReplacementElement) + "</font>");
	    } else {
	    	// With no match the whole name is shown in blue with no bold part.
	    	html.append("<font color=\"#3397d6\">" + TextUtils.htmlEncode(originalName) + "</font>");
	    }
	    
	    viewHolder.locatableName.setText(Html.fromHtml(html.toString()));
	    
 	    // The second line shows the location's name when it is non-empty and differs from the
 	    // locatable name; otherwise it is hidden, also on a recycled row.
 	    if (locatable.getLocatable().getLocation() != null && locatable.getLocatable().getLocation().getName() != null && !locatable.getLocatable().getLocation().getName().isEmpty()) {
 	    	if (!locatable.getLocatable().getName().equals(locatable.getLocatable().getLocation().getName())) {
 	    		// 16 px right padding, applied only when the location line is shown.
 	    		viewHolder.locationName.setPadding(0, 0, 16, 0);
 	    		viewHolder.locationName.setVisibility(View.VISIBLE);
 	    		viewHolder.locationName.setText(locatable.getLocatable().getLocation().getName());
 	    	} else {
 	    		viewHolder.locationName.setVisibility(View.GONE);
 	    	}
 	    } else {
 	    	viewHolder.locationName.setVisibility(View.GONE);
 	    }
  
	    	  
	    return rowView;
	}
}
