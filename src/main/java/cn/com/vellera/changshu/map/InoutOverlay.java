/*
 * Shows entrance and exit markers on a Baidu map and turns a tap on one into a route request.
 * Tapping marker number index looks up that entry in AppSettings.inoutList. It then starts
 * RoutePlanActivity with the current position from AppSettings as the start and the entry's
 * coordinates as the end. Taps on the map outside any marker are not handled.
 */
package cn.com.vellera.changshu.map;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.vellera.changshu.AppSettings;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.HashMap;

public class InoutOverlay extends ItemizedOverlay {
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	private View popupInfo = null;
	private View popupLeft = null;
	private View popupRight = null;
	private Button button = null;
	private MapActivity mapActivity = null;
	
	private int itemIndex = 0;
	public InoutOverlay(MapActivity mapActivity, Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
		this.mapActivity = mapActivity;
	}
	
	@Override
	public boolean onTap(int index) {
		AppSettings.progressBar.show();
		// The popup is hidden only if one has been set, so that it does not stay over the map when
		// the route screen opens.
		if (pop != null) {
			pop.hidePop();
		}
		System.out.println("PopupClickListener<<<<更新item位置"+this.itemIndex);
		// This assumes the overlay items were added in the same order as AppSettings.inoutList, so
		// that a tap index points at the matching entry.
		HashMap<String, String> inout = AppSettings.inoutList.get(index);
		Intent it = new Intent(mapActivity, RoutePlanActivity.class);
		it.putExtra("startName", "我的位置");
		it.putExtra("startPointLat", AppSettings.bMapLat);
		it.putExtra("startPointLon", AppSettings.bMapLon);
		it.putExtra("endName", "出入口");
		// Double.parseDouble throws if COORD_LAT or COORD_LONG is missing (null) or is not numeric
		// text.
		it.putExtra("endPointLat", Double.parseDouble(inout.get("COORD_LAT")));
		it.putExtra("endPointLon", Double.parseDouble(inout.get("COORD_LONG")));
		mapActivity.startActivity(it);
		return true;

	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mMapView) {
		// Returning false tells the map that the tap was not consumed.
		return false;
	}
}
