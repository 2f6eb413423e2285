// Stand-in for Google Play services' SupportMapFragment: a support fragment holding a GoogleMap that draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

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
