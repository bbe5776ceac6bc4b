// Stand-in for the Baidu Map SDK 2.x (a renderer, not rebuilt here): moves and zooms its MapView (levels 3 to 19)
// and tells its MKMapViewListener when an animation (animateTo, zoomIn, zoomOut) is over.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public float setZoom(float zoom) {
		mapView.zoom = Math.max(3, Math.min(19, zoom));
		mapView.refresh();
		return mapView.zoom;
	}

	public boolean zoomIn() {
		setZoom(mapView.zoom + 1);
		animationFinished();
		return true;
	}

	public boolean zoomOut() {
		setZoom(mapView.zoom - 1);
		animationFinished();
		return true;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.refresh();
	}

	/**
	 * Jumps without animating, unlike Baidu's, then reports the animation over.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
		animationFinished();
	}

	public void enableClick(boolean enable) {
		mapView.clickEnabled = enable;
	}

	private void animationFinished() {
		if (mapView.listener != null) {
			mapView.listener.onMapAnimationFinish();
		}
	}
}
