// Stand-in for the Baidu Map SDK 2.x (a renderer, not rebuilt here): a route on the map, as markers at its ends.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends ItemizedOverlay {

	public RouteOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
	}

	public void setData(MKRoute route) {
		removeAll();
		addItem(new OverlayItem(route.getStart(), "起点", ""));
		addItem(new OverlayItem(route.getEnd(), "终点", ""));
	}
}
