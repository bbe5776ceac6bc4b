/*
 * Subclasses the SDK MapView unchanged, keeping the code constructor and the AttributeSet
 * constructor that XML layout inflation needs.
 */
package cn.com.vellera.changshu.map;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;

// 主界面地图
public class MyLocationMapView extends MapView {

	public MyLocationMapView(Context context) {
		super(context);
	}

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
