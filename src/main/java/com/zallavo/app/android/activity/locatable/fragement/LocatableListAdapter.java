/*
 * Array adapter that puts each string into a locatable_list_item row and sets only its name text,
 * bolding the highlight term through HTML. Rows are recycled, with a ViewHolder stored in each
 * row's tag so the child views are found only once per inflated row.
 */
package com.zallavo.app.android.activity.locatable.fragement;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallavo.app.android.R;

public class LocatableListAdapter extends ArrayAdapter<String>  {
	
	private final Activity context;
	private final String[] locatables;
	
	private final String highlightTerm;
	
	static class ViewHolder {
	    public ImageView imageView;
	    public TextView locatableName;
	    public TextView locationName;
	}
	
	public LocatableListAdapter(Activity context, String[] locatables, String highlightTerm) {
		super(context, R.layout.locatable_list_item, locatables);
		this.context = context;
		this.locatables = locatables;
		this.highlightTerm = highlightTerm;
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
	        // A recycled row already carries the holder set when it was first inflated.
	        viewHolder = (ViewHolder) rowView.getTag();
	    }
	    
	    String originalText = locatables[position];
	    // String.replace is case-sensitive and replaces every occurrence, so term "an" in "Banana"
	    // gives "B<b>an</b><b>an</b>a". The text is not HTML-escaped, so markup characters in a
	    // name are read as markup by Html.fromHtml.
	    String htmlText = originalText.replace(highlightTerm, "<b>" + highlightTerm + "</b>");
	    viewHolder.locatableName.setText(Html.fromHtml(htmlText));
	    	  
	    return rowView;
	}
}
