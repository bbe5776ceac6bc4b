/*
 * Tests the park layer of MapActivity. It loads parks and bike stations for the visible box,
 * chooses a marker by park state, merges new answers after a map move, shows a popup and the
 * entrances of a tapped park, and opens ParkInfo from the popup. A final test round-trips
 * MapUtil's coordinate conversions. The assertions depend on the parks the server returns, read
 * both through the ParkOverlay items and through AppSettings.mapParks.
 */
package cn.com.vellera.changshu.map;

import static cn.com.vellera.changshu.map.MapTestSupport.idleUntil;
import static cn.com.vellera.changshu.map.MapTestSupport.parkOverlay;
import static cn.com.vellera.changshu.map.MapTestSupport.tapItem;
import static cn.com.vellera.changshu.map.MapTestSupport.tapPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.vellera.changshu.AppSettings;
import cn.com.vellera.changshu.R;
import cn.com.vellera.changshu.entity.ParkItem;
import cn.com.vellera.util.MapUtil;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ParksTest {

	/**
	 * Parks and bike stations share the ParkOverlay, so this list holds both kinds of title.
	 */
	private static ArrayList<String> titles(MapView map) {
		ArrayList<String> titles = new ArrayList<String>();
		for (OverlayItem item : parkOverlay(map).getAllItem()) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	/**
	 * Returns the drawable resource the marker was created from, read through its shadow. It
	 * returns 0 when no item has the title, so the caller's equality check then fails.
	 */
	private static int markerOf(MapView map, String title) {
		for (OverlayItem item : parkOverlay(map).getAllItem()) {
			if (item.getTitle().equals(title)) {
				return shadowOf(item.getMarker()).getCreatedFromResId();
			}
		}
		return 0;
	}

	@Test
	public void loadsTheParksInViewAndTheBikeStations() throws Exception {
		MapView map = (MapView) MapTestSupport.startMap().findViewById(R.id.bmapView);
		ArrayList<String> titles = titles(map);
		// Ten items lie in the first view box, parks and bike stations together.
		assertEquals(10, titles.size());
		assertTrue(titles.contains("方塔停车场"));
		assertTrue(titles.contains("火车站公共自行车站"));
		// only the asked box comes back
		assertFalse(titles.contains("北门大街停车场"));
		assertEquals(R.drawable.park_green, markerOf(map, "方塔停车场"));
		assertEquals(R.drawable.park_white_ban, markerOf(map, "南门停车场"));
		assertEquals(R.drawable.bike, markerOf(map, "琴川公共自行车站"));
		// a colour outside P1001..P1006 falls back to red
		assertEquals(R.drawable.park_red, markerOf(map, "县南街停车场"));
	}

	@Test
	public void reopenedAfterExitTheMapShowsItsParksAgain() throws Exception {
		// The first activity finishes before the second starts, so the second has to show its
		// parks again, and the test waits until it does.
		MapTestSupport.startMap().finish();
		MapView map = (MapView) Robolectric.buildActivity(MapActivity.class).setup().get().findViewById(R.id.bmapView);
		idleUntil(() -> titles(map).size() == 10);
		assertEquals(10, titles(map).size());
	}

	@Test
	public void aMapMoveAddsNewParksAndUpdatesKnownOnes() throws Exception {
		MapView map = (MapView) MapTestSupport.startMap().findViewById(R.id.bmapView);
		// The last park with this name wins. If none matches, known stays null and the next line
		// throws.
		ParkItem known = null;
		for (ParkItem park : AppSettings.mapParks) {
			known = park.getParkName().equals("书院街停车场") ? park : known;
		}
		// 99 differs from the server's value, so the 22 asserted later proves that the same object
		// was updated in place.
		known.setFreePark(99);
		// drag the map down: the view moves north, over 北门大街
		MapTestSupport.touch(map, 160, 100, 160, 300);
		idleUntil(() -> titles(map).contains("北门大街停车场"));
		// 11 is the first 10 plus 北门大街, so parks already known are not added a second time.
		assertEquals(11, titles(map).size());
		assertEquals(11, AppSettings.mapParks.size());
		assertEquals(22, known.getFreePark());
	}

	@Test
	public void aTapShowsThePopupAndTheParksEntrances() throws Exception {
		MapView map = (MapView) MapTestSupport.startMap().findViewById(R.id.bmapView);
		ParkOverlay parks = parkOverlay(map);
		// popupText is a private field of the overlay, read through reflection.
		TextView popupText = ReflectionHelpers.getField(parks, "popupText");

		tapItem(map, parks, "方塔公共自行车站");
		assertEquals("方塔公共自行车站\n车位总数:30,可借车数:12", popupText.getText().toString());
		// A bike station shows no entrances, and popup part 2 only toasts that it has no details.
		assertEquals(0, AppSettings.inoutOverlay.getAllItem().size());
		tapPopup(map, 2);
		assertEquals("暂无详细信息", ShadowToast.getTextOfLatestToast());

		tapItem(map, parks, "方塔停车场");
		assertEquals("方塔停车场\n总:120个,  空:34个", popupText.getText().toString());
		// This park has three entrances. Their markers are resource drawables, checked for the
		// first and the third.
		assertEquals(3, AppSettings.inoutOverlay.getAllItem().size());
		assertEquals(R.drawable.park_entry_north, shadowOf(AppSettings.inoutOverlay.getItem(0).getMarker()).getCreatedFromResId());
		assertEquals(R.drawable.park_op_west, shadowOf(AppSettings.inoutOverlay.getItem(2).getMarker()).getCreatedFromResId());
	}

	@Test
	public void popupDetailsOpenParkInfo() throws Exception {
		MapActivity activity = MapTestSupport.startMap();
		MapView map = (MapView) activity.findViewById(R.id.bmapView);
		// Popup part 2 of a park starts ParkInfo through an intent, which is then used to build
		// that activity.
		tapItem(map, parkOverlay(map), "琴川广场地下停车场");
		tapPopup(map, 2);
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertEquals(ParkInfo.class.getName(), it.getComponent().getClassName());

		ParkInfo info = Robolectric.buildActivity(ParkInfo.class, it).setup().get();
		assertEquals("琴川广场地下停车场", ((TextView) info.findViewById(R.id.park_info_mingcheng)).getText().toString());
		assertEquals("地址：琴川广场", ((TextView) info.findViewById(R.id.park_info_dizhi)).getText().toString());
		assertEquals("白天价格：6元/小时", ((TextView) info.findViewById(R.id.park_info_baitian)).getText().toString());
		assertEquals("晚上价格：3元/小时", ((TextView) info.findViewById(R.id.park_info_wanshang)).getText().toString());
		assertEquals("空车位：156个", ((TextView) info.findViewById(R.id.park_info_free)).getText().toString());
		assertEquals("总车位：300个", ((TextView) info.findViewById(R.id.park_info_total)).getText().toString());
		assertEquals("简介：地下两层", ((TextView) info.findViewById(R.id.park_info_jianjie)).getText().toString());
		ImageView img = (ImageView) info.findViewById(R.id.park_info_img);
		// the park's image from its IMG address, 160 pixels wide, replaces the 120-pixel placeholder
		idleUntil(() -> img.getDrawable().getIntrinsicWidth() == 160);
		assertEquals(160, img.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void conversionsRoundTripWithinAMetre() {
		double[][] points = { { 31.653, 120.752 }, { 39.915, 116.404 }, { 22.54, 114.06 } };
		for (double[] g : points) {
			// Converts each point and truncates it to E6 integers, as a GeoPoint needs.
			GeoPoint b = new GeoPoint((int) (MapUtil.gLat2bLat(g[0], g[1]) * 1E6), (int) (MapUtil.gLon2bLon(g[0], g[1]) * 1E6));
			// Requires a shift of more than 0.001 degrees, so a conversion that did nothing could
			// not pass the round trip.
			assertTrue(Math.abs(b.getLatitudeE6() / 1E6 - g[0]) > 0.001);
			GeoPoint back = MapUtil.bGeoPoint2gGeoPoint(b);
			// The way back must land within 1E-5 degrees of the starting latitude and longitude.
			assertEquals(g[0], back.getLatitudeE6() / 1E6, 1E-5);
			assertEquals(g[1], back.getLongitudeE6() / 1E6, 1E-5);
		}
	}
}
