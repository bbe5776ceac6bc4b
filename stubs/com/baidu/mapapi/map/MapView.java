// Stand-in for the Baidu Map SDK 2.x MapView (a renderer, not rebuilt here): keeps the centre, zoom, size, overlays
// and layers, draws no tiles; tells its MKMapViewListener of the first layout (load finish) and of a drag (move
// finish); hands a tap to a shown PopupOverlay, else to the marker under it, else to each ItemizedOverlay.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private static final int TOUCH_SLOP = 10;

	GeoPoint center = new GeoPoint(39915000, 116404000);
	float zoom = 12;
	boolean clickEnabled = true;
	MKMapViewListener listener;
	final ArrayList<PopupOverlay> popups = new ArrayList<PopupOverlay>();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private boolean satellite = false;
	private boolean traffic = false;
	private boolean loaded = false;
	private float downX, downY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public float getZoomLevel() {
		return zoom;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * This only stores the flag, whereas the Baidu SDK switches the map to satellite imagery.
	 */
	public void setSatellite(boolean satellite) {
		this.satellite = satellite;
	}

	public boolean isSatellite() {
		return satellite;
	}

	/**
	 * This only stores the flag, whereas the Baidu SDK lays live traffic over the map.
	 */
	public void setTraffic(boolean traffic) {
		this.traffic = traffic;
	}

	public boolean isTraffic() {
		return traffic;
	}

	/**
	 * These are empty here, whereas the Baidu SDK pauses its map rendering in onPause and resumes
	 * it in onResume.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
		popups.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("map_center_lat", center.getLatitudeE6());
		outState.putInt("map_center_lon", center.getLongitudeE6());
		outState.putFloat("map_zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state.containsKey("map_zoom")) {
			center = new GeoPoint(state.getInt("map_center_lat"), state.getInt("map_center_lon"));
			zoom = state.getFloat("map_zoom");
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!loaded && w > 0 && h > 0) {
			loaded = true;
			post(new Runnable() {
				public void run() {
					if (listener != null) {
						listener.onMapLoadFinish();
					}
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (Math.hypot(dx, dy) > TOUCH_SLOP) {
				center = projection.fromPixels(Math.round(getWidth() / 2f - dx), Math.round(getHeight() / 2f - dy));
				if (listener != null) {
					listener.onMapMoveFinish();
				}
			} else if (clickEnabled) {
				tap((int) event.getX(), (int) event.getY());
			}
			return true;
		default:
			return true;
		}
	}

	private void tap(int x, int y) {
		for (PopupOverlay popup : new ArrayList<PopupOverlay>(popups)) {
			if (popup.tap(x, y)) {
				return;
			}
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof ItemizedOverlay) {
				ItemizedOverlay overlay = (ItemizedOverlay) overlays.get(i);
				int index = overlay.hitItem(x, y);
				if (index >= 0) {
					overlay.onTap(index);
					return;
				}
			}
		}
		GeoPoint pt = projection.fromPixels(x, y);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			if (overlay instanceof ItemizedOverlay) {
				((ItemizedOverlay) overlay).onTap(pt, this);
			}
		}
	}
}
