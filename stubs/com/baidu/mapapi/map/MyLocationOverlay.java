// Stand-in for the Baidu Map SDK 2.x (a renderer, not rebuilt here): the overlay of the device's location; no marker or compass is drawn.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public LocationData getMyLocation() {
		return data;
	}

	public void setMarker(Drawable marker) {
	}

	public void enableCompass() {
	}

	protected boolean dispatchTap() {
		return false;
	}
}
