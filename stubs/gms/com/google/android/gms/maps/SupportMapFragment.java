/*
 * Stand-in for Google's SupportMapFragment (the map renderer is not rebuilt here): a support
 * Fragment whose view is blank and whose map is the stand-in GoogleMap.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	public GoogleMap getMap() {
		if (map == null) {
			map = new GoogleMap(getActivity());
		}
		return map;
	}
}
