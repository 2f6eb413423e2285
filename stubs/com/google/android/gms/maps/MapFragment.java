// Stand-in for Google Play services' MapFragment: a framework fragment holding a GoogleMap that draws nothing.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		if (map == null) {
			map = new GoogleMap(view);
		}
		map.view = view;
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (map != null) {
			map.release();
		}
	}

	/** The map, once the fragment's view has been made; null before. */
	public GoogleMap getMap() {
		return map;
	}
}
