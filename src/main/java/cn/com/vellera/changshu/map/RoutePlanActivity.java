/*
 * Shows one driving route between two points passed in the launching Intent. onCreate sets up the
 * map, registers a search listener, builds start and end nodes from the extras, and then fires the
 * search. The result comes back asynchronously to onGetDrivingRouteResult, which draws it.
 * Searching needs AppSettings.mBMapManager, which ParkApplication creates.
 */
package cn.com.vellera.changshu.map;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.vellera.changshu.AppSettings;
import cn.com.vellera.changshu.R;
import cn.com.vellera.lib.activity.BaseActivity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

// 驾车路线：从起点到停车场或出入口
public class RoutePlanActivity extends BaseActivity {
	private MapView mMapView = null;
	private MKSearch mSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_plan);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.getController().setZoom(AppSettings.mapZoomLevel);

		mSearch = new MKSearch();
		// The search is bound to the shared manager, so it fails if ParkApplication.onCreate has
		// not run.
		mSearch.init(AppSettings.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				// A nonzero error code or a null result just shows a toast and leaves the map
				// empty.
				if (error != 0 || res == null) {
					Toast.makeText(RoutePlanActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				RouteOverlay routeOverlay = new RouteOverlay(RoutePlanActivity.this, mMapView);
				// Only the first route of the first plan is drawn, and any alternatives are
				// ignored.
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				// Clearing first makes a new result replace the old one instead of stacking on it.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
				// Centres the map on the route's start point.
				mMapView.getController().animateTo(res.getStart().pt);
			}

			// The listener interface requires these callbacks, but only driving searches are
			// issued here, so they do nothing.
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
			}
		});

		Intent it = getIntent();
		// Extras are read by name: startName, startPointLat and startPointLon, and the same for
		// the end. Missing coordinates default to 0.
		MKPlanNode stNode = new MKPlanNode();
		stNode.name = it.getStringExtra("startName");
		// Degrees become integer microdegrees, and the cast truncates toward zero. For example,
		// 31.654321 becomes 31654321.
		stNode.pt = new GeoPoint((int) (it.getDoubleExtra("startPointLat", 0) * 1E6),
				(int) (it.getDoubleExtra("startPointLon", 0) * 1E6));
		MKPlanNode enNode = new MKPlanNode();
		enNode.name = it.getStringExtra("endName");
		enNode.pt = new GeoPoint((int) (it.getDoubleExtra("endPointLat", 0) * 1E6),
				(int) (it.getDoubleExtra("endPointLon", 0) * 1E6));
		// The start and end are searched within the same city.
		mSearch.drivingSearch(AppSettings.city_xian, stNode, AppSettings.city_xian, enNode);
	}

	@Override
	protected void onDestroy() {
		// Map and search are released before super.onDestroy; destory is the SDK's own method
		// name.
		mMapView.destroy();
		mSearch.destory();
		super.onDestroy();
	}
}
