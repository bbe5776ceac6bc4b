package cn.com.vellera.changshu.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.vellera.changshu.AppSettings;
import cn.com.vellera.changshu.R;
import cn.com.vellera.changshu.entity.ParkItem;
import cn.com.vellera.lib.utils.Util;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.HashMap;

public class ParkOverlay extends ItemizedOverlay {
	/**
	 * Static, so there is one popup for all ParkOverlay instances, and each new constructor
	 * replaces it.
	 */
	public static PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	private View popupInfo = null;
	private View popupLeft = null;
	private View popupRight = null;
	private Button button = null;
	private MapActivity mapActivity = null;
	
	private int itemIndex = 0;
	public ParkOverlay(MapActivity mapActivity, Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
		this.mapActivity = mapActivity;
		initParkPopup();
	}
	
	@Override
	public boolean onTap(int index) {

		OverlayItem item = getItem(index);
		// Kept for the popup click handler. The index must line up with AppSettings.mapParks
		// order.
		this.itemIndex = index;
		System.out.println("onTap<<<index<<<<"+index);
		ParkItem parkItem = AppSettings.mapParks.get(index);
		String text;
		// Icon type 1 gets the short total/free wording, and the same type decides below whether
		// the detail page opens.
		if (parkItem.getIconType() == 1) {
			text = parkItem.getParkName() + "\n总:" + parkItem.getTotalPark() + 
					"个,  空:" + parkItem.getFreePark() + "个";
		}
		else {
			text = parkItem.getParkName() + "\n车位总数:" + parkItem.getTotalPark() + 
					",可借车数:" + parkItem.getFreePark();
		}
		System.out.println("text<<<<<<"+text);
		popupText.setText(text);
		
		Bitmap[] bitMaps = {
			Util.getBitmapFromView(popupLeft),
			Util.getBitmapFromView(popupInfo),
			Util.getBitmapFromView(popupRight)
		};
		pop.showPopup(bitMaps, item.getPoint(), 32);
		
		// The previous park's entry and exit markers are cleared first, so only the tapped park's
		// markers show.
		AppSettings.inoutOverlay.removeAll();
		AppSettings.inoutList = parkItem.getInoutList();
		// Refresh even with no markers, so the cleared overlay is redrawn.
		if (AppSettings.inoutList == null || AppSettings.inoutList.size() <=0) {
			mMapView.refresh();
			return true;
		}

		
		for (HashMap<String, String> hashMap : AppSettings.inoutList) {
			// Degrees are scaled to the integer microdegrees GeoPoint takes: 31.65 becomes
			// 31650000, and the cast drops any finer fraction. A missing or non-numeric key throws
			// here.
			GeoPoint point = new GeoPoint((int)(Double.parseDouble(hashMap.get("COORD_LAT"))*1E6),  
	                  (int)(Double.parseDouble(hashMap.get("COORD_LONG"))*1E6));  
			OverlayItem item2 = new OverlayItem(point, hashMap.get("Type"), "");  
			item2.setMarker(this.getInoutDrawable(Integer.parseInt(hashMap.get("Type")), 
					Integer.parseInt(hashMap.get("DERICTION"))));
			AppSettings.inoutOverlay.addItem(item2);  
		}
		mMapView.refresh();
		return true;

	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mMapView) {
		if (pop != null) {
			pop.hidePop();
		}
		return false;
	}
	
	/**
	 * Type 0, 1 and 2 pick the entry, exit and op icons, and direct 1 to 4 picks north, south,
	 * west or east. Any other pair leaves the id at 0, which names no resource.
	 */
	public Drawable getInoutDrawable(int type, int direct){
		int drawableID = 0;
		if (type == 0) {
			if (direct == 1) {
				drawableID = R.drawable.park_entry_north;
			}
			else if (direct == 2) {
				drawableID = R.drawable.park_entry_south;
			}
			else if (direct == 3) {
				drawableID = R.drawable.park_entry_west;
			}
			else if (direct == 4) {
				drawableID = R.drawable.park_entry_east;
			}
		}
		else if (type == 1 ) {
			if (direct == 1) {
				drawableID = R.drawable.park_exit_north;
			}
			else if (direct == 2) {
				drawableID = R.drawable.park_exit_south;
			}
			else if (direct == 3) {
				drawableID = R.drawable.park_exit_west;
			}
			else if (direct == 4) {
				drawableID = R.drawable.park_exit_east;
			}
		}
		else if (type == 2 ) {
			if (direct == 1) {
				drawableID = R.drawable.park_op_north;
			}
			else if (direct == 2) {
				drawableID = R.drawable.park_op_south;
			}
			else if (direct == 3) {
				drawableID = R.drawable.park_op_west;
			}
			else if (direct == 4) {
				drawableID = R.drawable.park_op_east;
			}
		}
		
		Drawable d = mapActivity.getResources().getDrawable(drawableID);
		// Bounds at the intrinsic size so the marker draws at its natural size.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}
	
	private void initParkPopup() {
		viewCache = mapActivity.getLayoutInflater().inflate(R.layout.popup_park, null);
		popupInfo = viewCache.findViewById(R.id.popinfo);
		popupLeft = viewCache.findViewById(R.id.popleft);
		popupRight = viewCache.findViewById(R.id.popright);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);
		
		PopupClickListener popListener = new PopupClickListener() {
			
			@Override
			public void onClickedPopup(int index) {
				if (index == 0) {
					AppSettings.progressBar.show();
					pop.hidePop();
					System.out.println("PopupClickListener<<<<更新item位置"+itemIndex);
					ParkItem parkItem = AppSettings.mapParks.get(itemIndex);
					Intent it = new Intent(mapActivity, RoutePlanActivity.class);
					it.putExtra("startName", "我的位置");
					it.putExtra("startPointLat", AppSettings.bMapLat);
					it.putExtra("startPointLon", AppSettings.bMapLon);
					it.putExtra("endName", parkItem.getParkName());
					it.putExtra("endPointLat", parkItem.getLat());
					it.putExtra("endPointLon", parkItem.getLon());
					mapActivity.startActivity(it);
				}
				else if (index == 2) {
					pop.hidePop();
					System.out.println("<<<<更新图标");
					Intent it = new Intent(mapActivity, ParkInfo.class);
					it.putExtra("index", itemIndex);
					ParkItem parkItem = AppSettings.mapParks.get(itemIndex);
					// Only icon type 1 parks open the detail page, and the others get a toast
					// instead.
					if (parkItem.getIconType() == 1) {
						AppSettings.progressBar.show();
						mapActivity.startActivity(it);
					}
					else {
						Toast.makeText(mapActivity, "暂无详细信息", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		
		pop = new PopupOverlay(mMapView, popListener);
	}
}
