/*
 * Tests routing from a tapped park. Popup part 0 or an entrance marker starts RoutePlanActivity
 * with start and end names and coordinates, and that activity draws a RouteOverlay from the device
 * location to the chosen end. With no known location the route activity toasts that nothing was
 * found and draws nothing.
 */
package cn.com.vellera.changshu.map;

import static cn.com.vellera.changshu.map.MapTestSupport.parkOverlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.com.vellera.changshu.AppSettings;
import cn.com.vellera.changshu.R;
import cn.com.vellera.changshu.entity.ParkItem;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {
	private MapActivity activity;
	private MapView map;

	/**
	 * The location is set after freshApp. startMap runs freshApp again, and freshApp does not
	 * touch the LocationManager, so the location survives. 31.659119 gives E6 31659119, the same
	 * as the map's start centre.
	 */
	private void tapPark(boolean withFix) throws Exception {
		MapTestSupport.freshApp();
		if (withFix) {
			MapTestSupport.setFix(31.659119, 120.758903);
		}
		activity = MapTestSupport.startMap();
		map = (MapView) activity.findViewById(R.id.bmapView);
		MapTestSupport.tapItem(map, parkOverlay(map), "方塔停车场");
	}

	/**
	 * Idles after setup so the route answer reaches the new activity before the caller reads its
	 * overlays.
	 */
	private static MapView routeMap(Intent it) {
		MapView routeMap = (MapView) Robolectric.buildActivity(RoutePlanActivity.class, it).setup().get().findViewById(R.id.bmapView);
		shadowOf(Looper.getMainLooper()).idle();
		return routeMap;
	}

	@Test
	public void popupRouteDrawsTheRouteFromMyLocationToThePark() throws Exception {
		tapPark(true);
		MapTestSupport.tapPopup(map, 0);
		// The progress bar is showing while the route is being looked up.
		assertTrue(AppSettings.progressBar.isShowing());
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertEquals(RoutePlanActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("我的位置", it.getStringExtra("startName"));
		assertEquals("方塔停车场", it.getStringExtra("endName"));

		MapView routeMap = routeMap(it);
		RouteOverlay route = (RouteOverlay) routeMap.getOverlays().get(0);
		// The first park in mapParks is expected to be the tapped 方塔停车场.
		ParkItem park = AppSettings.mapParks.get(0);
		assertEquals(31659119, route.getItem(0).getPoint().getLatitudeE6());
		assertEquals(120758903, route.getItem(0).getPoint().getLongitudeE6());
		// The route's end matches the park's coordinates after truncating them to E6 with an int
		// cast.
		assertEquals((int) (park.getLat() * 1E6), route.getItem(1).getPoint().getLatitudeE6());
		assertEquals((int) (park.getLon() * 1E6), route.getItem(1).getPoint().getLongitudeE6());
		assertEquals(31659119, routeMap.getMapCenter().getLatitudeE6());
	}

	@Test
	public void anEntranceTapRoutesToThatEntrance() throws Exception {
		tapPark(true);
		// Entrance item 1 pairs with inoutList entry 1. The tap lands 5 pixels above the marker's
		// point.
		OverlayItem entrance = AppSettings.inoutOverlay.getItem(1);
		MapTestSupport.tap(map, entrance.getPoint(), 0, -5);
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertEquals("出入口", it.getStringExtra("endName"));
		assertEquals(Double.parseDouble(AppSettings.inoutList.get(1).get("COORD_LAT")), it.getDoubleExtra("endPointLat", 0), 1E-9);

		GeoPoint end = ((RouteOverlay) routeMap(it).getOverlays().get(0)).getItem(1).getPoint();
		assertEquals(entrance.getPoint().getLatitudeE6(), end.getLatitudeE6());
		assertEquals(entrance.getPoint().getLongitudeE6(), end.getLongitudeE6());
	}

	@Test
	public void withoutAFixNoRouteIsFound() throws Exception {
		tapPark(false);
		MapTestSupport.tapPopup(map, 0);
		// Without a location the route activity still starts, but it toasts and adds no overlay.
		MapView routeMap = routeMap(shadowOf(activity).getNextStartedActivity());
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		assertEquals(0, routeMap.getOverlays().size());
	}
}
