/*
 * Shared, process-wide state that activities read and write directly instead of passing it around.
 * ParkApplication creates mBMapManager at startup, and RoutePlanActivity hands it to its search.
 * city_xian names the city for the offline-map lookup and for both ends of a driving search.
 * Nothing here is synchronized, so it is meant to be touched from the UI thread.
 */
package cn.com.vellera.changshu;

import android.app.ProgressDialog;

import cn.com.vellera.changshu.entity.BikeItem;
import cn.com.vellera.changshu.entity.ParkItem;
import cn.com.vellera.changshu.map.InoutOverlay;
import cn.com.vellera.lib.BaseAppSettings;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;

public class AppSettings extends BaseAppSettings {
	public static String city_xian = "常熟";
	/**
	 * Zoom level applied to new map views, such as the one RoutePlanActivity shows.
	 */
	public static float mapZoomLevel = 15;
	public static GeoPoint centrePoint = null;
	public static BMapManager mBMapManager = null;
	public static ProgressDialog progressBar = null;

	// 出入口覆盖物
	public static InoutOverlay inoutOverlay = null;
	public static ArrayList<HashMap<String, String>> inoutList = null;
	// 地图上的停车场和自行车点
	public static ArrayList<ParkItem> mapParks = new ArrayList<ParkItem>();
	public static ArrayList<BikeItem> mapBikes = new ArrayList<BikeItem>();
	/**
	 * Starts false, and nothing in this class sets it.
	 */
	public static boolean isLoadedBikes = false;

	public static boolean isLandscape = false;
	// 定位坐标
	public static double bMapLat = 0;
	public static double bMapLon = 0;
	public static double aMapLat = 0;
	public static double aMapLon = 0;
}
