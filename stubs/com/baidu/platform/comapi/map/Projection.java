// Stand-in for the Baidu Map SDK 2.x (a renderer and Baidu's servers, not rebuilt here): screen pixels <-> GeoPoint
// around the map's centre, 256 << zoom pixels to 360 degrees of longitude, latitude scaled by cos(latitude).
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	private final MapView mapView;

	public Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double lonPerPixel() {
		return 360.0 / (256 * Math.pow(2, mapView.getZoomLevel()));
	}

	private double latPerPixel() {
		return lonPerPixel() * Math.cos(Math.toRadians(mapView.getMapCenter().getLatitudeE6() / 1E6));
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getMapCenter();
		double lat = c.getLatitudeE6() / 1E6 - (y - mapView.getHeight() / 2.0) * latPerPixel();
		double lon = c.getLongitudeE6() / 1E6 + (x - mapView.getWidth() / 2.0) * lonPerPixel();
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	public Point toPixels(GeoPoint p, Point out) {
		GeoPoint c = mapView.getMapCenter();
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(mapView.getWidth() / 2.0 + (p.getLongitudeE6() - c.getLongitudeE6()) / 1E6 / lonPerPixel());
		out.y = (int) Math.round(mapView.getHeight() / 2.0 - (p.getLatitudeE6() - c.getLatitudeE6()) / 1E6 / latPerPixel());
		return out;
	}
}
