// Stand-in for the Baidu Map SDK 2.x (a renderer, not rebuilt here): a popup of bitmaps side by side, centred above
// a point; MapView hands a tap on part i to the listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private final MapView mapView;
	private final PopupClickListener listener;
	private Bitmap[] bitmaps;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
		mapView.popups.add(this);
	}

	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		this.bitmaps = bitmaps;
		this.point = point;
		this.yOffset = yOffset;
		mapView.refresh();
	}

	public void hidePop() {
		bitmaps = null;
		mapView.refresh();
	}

	/** Hands a tap on a part of the shown popup to the listener; false where the tap misses it. */
	boolean tap(int x, int y) {
		if (bitmaps == null) {
			return false;
		}
		Point p = mapView.getProjection().toPixels(point, null);
		int width = 0, height = 0;
		for (Bitmap b : bitmaps) {
			width += b.getWidth();
			height = Math.max(height, b.getHeight());
		}
		int bottom = p.y - yOffset;
		if (y < bottom - height || y >= bottom) {
			return false;
		}
		int left = p.x - width / 2;
		for (int i = 0; i < bitmaps.length; i++) {
			if (x >= left && x < left + bitmaps[i].getWidth()) {
				listener.onClickedPopup(i);
				return true;
			}
			left += bitmaps[i].getWidth();
		}
		return false;
	}
}
