// Stand-in for the Baidu Map SDK 2.x (a renderer, not rebuilt here): the markers of a place search's results.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

public class PoiOverlay extends ItemizedOverlay {
	private final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
	}

	public void setData(ArrayList<MKPoiInfo> data) {
		removeAll();
		pois.clear();
		for (MKPoiInfo info : data) {
			if (info.pt != null) {
				pois.add(info);
				addItem(new OverlayItem(info.pt, info.name, info.address));
			}
		}
	}

	public MKPoiInfo getPoi(int index) {
		return pois.get(index);
	}

	@Override
	protected boolean onTap(int index) {
		return true;
	}
}
