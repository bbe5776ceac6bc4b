// Stand-in for the Baidu Map SDK 2.x (a renderer, not rebuilt here): markers on the map; MapView hands it the taps
// on a marker (its bounds, centred below the marker's point; 24 pixels square where there is none).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay extends Overlay {
	protected MapView mMapView;
	private final Drawable defaultMarker;
	private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mMapView = mapView;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	public ArrayList<OverlayItem> getAllItem() {
		return items;
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}

	/** The top-most item whose marker covers the pixel, or -1. */
	int hitItem(int x, int y) {
		Point p = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			OverlayItem item = items.get(i);
			Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
			Rect bounds = marker != null ? marker.getBounds() : new Rect();
			int w = bounds.width() > 0 ? bounds.width() : 24;
			int h = bounds.height() > 0 ? bounds.height() : 24;
			mMapView.getProjection().toPixels(item.getPoint(), p);
			if (x >= p.x - w / 2 && x < p.x + w - w / 2 && y >= p.y - h && y < p.y) {
				return i;
			}
		}
		return -1;
	}
}
