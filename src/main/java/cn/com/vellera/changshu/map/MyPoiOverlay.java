/*
 * Puts search results on the map; a tap on a result asks the search object passed in at
 * construction for that result's details, using its uid.
 */
package cn.com.vellera.changshu.map;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKSearch;

// 检索结果覆盖物，点击结果查询详情
public class MyPoiOverlay extends PoiOverlay {
	private MKSearch mSearch;

	public MyPoiOverlay(Activity activity, MapView mapView, MKSearch search) {
		super(activity, mapView);
		mSearch = search;
	}

	@Override
	protected boolean onTap(int i) {
		// The base overlay handles the tap first, then the detail search starts, and returning
		// true marks the tap as handled.
		super.onTap(i);
		mSearch.poiDetailSearch(getPoi(i).uid);
		return true;
	}
}
