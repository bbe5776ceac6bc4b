/*
 * Shows bike stations as markers on a Baidu map, with a popup for the tapped station. A marker tap
 * fills the popup text with the station's name, total slots and free bikes, then shows the popup's
 * three views as bitmaps at the marker. Tapping the left part of the popup opens route planning
 * from the stored map position to that station. A tap elsewhere on the map hides the popup. Marker
 * indexes are looked up in AppSettings.mapBikes by position, so items must follow that list's
 * order.
 */
package cn.com.vellera.changshu.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.vellera.changshu.AppSettings;
import cn.com.vellera.changshu.R;
import cn.com.vellera.changshu.entity.BikeItem;
import cn.com.vellera.lib.utils.Util;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class BikeOverlay extends ItemizedOverlay {
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	private View popupInfo = null;
	private View popupLeft = null;
	private View popupRight = null;
	private Button button = null;
	private MapActivity mapActivity = null;
	
	/**
	 * Index of the last tapped marker, kept so the popup listener can find the same station later.
	 */
	private int itemIndex = 0;
	public BikeOverlay(MapActivity mapActivity, Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
		this.mapActivity = mapActivity;
		initParkPopup();
	}
	
	@Override
	public boolean onTap(int index) {

		OverlayItem item = getItem(index);
		this.itemIndex = index;
		BikeItem bikeItem = AppSettings.mapBikes.get(index);
		String text = bikeItem.getName() + "\n车位总数:" + bikeItem.getTotal() + ",可借车数:" + bikeItem.getFree();
		popupText.setText(text);
		
		// The array order sets the index passed to onClickedPopup: 0 is the left part and 2 the
		// right.
		Bitmap[] bitMaps = {
			Util.getBitmapFromView(popupLeft),
			Util.getBitmapFromView(popupInfo),
			Util.getBitmapFromView(popupRight)
		};
		pop.showPopup(bitMaps,	item.getPoint(), 32);
		return true;
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mMapView) {
		if (pop != null) {
			pop.hidePop();
		}
		return false;
	}
	
	private void initParkPopup() {
		// Inflated once and reused for every tap; only popupText changes between taps.
		viewCache = mapActivity.getLayoutInflater().inflate(R.layout.popup_park, null);
		popupInfo = viewCache.findViewById(R.id.popinfo);
		popupLeft = viewCache.findViewById(R.id.popleft);
		popupRight = viewCache.findViewById(R.id.popright);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);
		
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				// A tap on the middle part (index 1) does nothing.
				if (index == 0) {
					pop.hidePop();
					BikeItem bikeItem = AppSettings.mapBikes.get(itemIndex);
					Intent it = new Intent(mapActivity, RoutePlanActivity.class);
					it.putExtra("startName", "我的位置");
					it.putExtra("startPointLat", AppSettings.bMapLat);
					it.putExtra("startPointLon", AppSettings.bMapLon);
					it.putExtra("endName", bikeItem.getName());
					it.putExtra("endPointLat", bikeItem.getLat());
					it.putExtra("endPointLon", bikeItem.getLon());
					mapActivity.startActivity(it);
				}
				else if (index == 2) {
					pop.hidePop();
					System.out.println("<<<<更新图标");
					
				}
			}
		};
		
		pop = new PopupOverlay(mMapView, popListener);
	}
}
