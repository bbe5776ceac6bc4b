/*
 * Robolectric tests of MapActivity's controls: the zoom buttons, the my-location button, the layer
 * dialog, pressing back twice to exit, and turning the device. Each test starts from freshApp and
 * an activity that is fully set up with its main looper idled. Zoom, location and layer state
 * outlive an activity, in static AppSettings fields and the ParkPrefsFile preferences. That is why
 * a test can call startMap again and expect the new activity to pick up what the old one left.
 */
package cn.com.vellera.changshu.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import cn.com.vellera.changshu.AppSettings;
import cn.com.vellera.changshu.R;
import cn.com.vellera.util.MapUtil;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
	/**
	 * Kept so the rotation test can drive a configuration change and save the instance state of
	 * the same activity.
	 */
	private ActivityController<MapActivity> controller;
	private MapActivity activity;
	private MapView map;

	@Before
	public void start() throws Exception {
		// freshApp sets mapZoomLevel to 15 and bMapLat/bMapLon to 0, and the numbers asserted
		// below start from those values.
		MapTestSupport.freshApp();
		startMap();
	}

	/**
	 * May run more than once in a test; each call replaces activity and map, so later assertions
	 * check the newest activity. Idling runs the work the activity posted to the main looper.
	 */
	private void startMap() {
		controller = Robolectric.buildActivity(MapActivity.class).setup();
		activity = controller.get();
		map = (MapView) activity.findViewById(R.id.bmapView);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends a whole key press, a down event followed by an up event, to the activity.
	 */
	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void zoomButtonsZoomTheMap() {
		activity.findViewById(R.id.btn_zoom_up).performClick();
		// One step up from freshApp's zoom of 15 gives 16. Two steps down from 16 give 14, and
		// AppSettings.mapZoomLevel follows the map each time.
		assertEquals(16f, map.getZoomLevel(), 0);
		assertEquals(16f, AppSettings.mapZoomLevel, 0);
		activity.findViewById(R.id.btn_zoom_down).performClick();
		activity.findViewById(R.id.btn_zoom_down).performClick();
		assertEquals(14f, AppSettings.mapZoomLevel, 0);
	}

	@Test
	public void myLocationMovesTheMapToTheFix() {
		// Gives the shadow LocationManager a last known GPS location. The button toasts at once
		// and moves the map only after the looper is idled.
		MapTestSupport.setFix(31.6452, 120.7321);
		activity.findViewById(R.id.btn_myloaction_main).performClick();
		assertEquals("正在定位……", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// E6 values are degrees times one million: 31.6452 becomes 31645200.
		assertEquals(31645200, map.getMapCenter().getLatitudeE6());
		assertEquals(120732100, map.getMapCenter().getLongitudeE6());
		assertEquals(31.6452, activity.myLocationOverlay.getMyLocation().latitude, 1E-9);
		assertEquals(31.6452, AppSettings.bMapLat, 1E-9);
		assertEquals(120.7321, AppSettings.bMapLon, 1E-9);
		// bMapLat/bMapLon hold the raw GPS values, while aMapLat/aMapLon must equal what
		// MapUtil.gLat2bLat and gLon2bLon return for them.
		assertEquals(MapUtil.gLat2bLat(31.6452, 120.7321), AppSettings.aMapLat, 1E-9);
		assertEquals(MapUtil.gLon2bLon(31.6452, 120.7321), AppSettings.aMapLon, 1E-9);

		// the next start moves to the fix by itself
		MapTestSupport.setFix(31.66, 120.76);
		startMap();
		assertEquals(31660000, map.getMapCenter().getLatitudeE6());
	}

	@Test
	public void withoutAFixTheMapStaysWhereItIs() {
		activity.findViewById(R.id.btn_myloaction_main).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no known location the centre stays at the start value, the one MapActivityTest
		// checks, and bMapLat keeps freshApp's 0.
		assertEquals(31659119, map.getMapCenter().getLatitudeE6());
		assertEquals(0, AppSettings.bMapLat, 0);
	}

	@Test
	public void layersAreToggledStoredAndRestored() {
		activity.findViewById(R.id.btn_shitu).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("图层", shadowOf(dialog).getTitle().toString());
		assertEquals("卫星图", shadowOf(dialog).getItems()[0].toString());
		assertEquals("交通图", shadowOf(dialog).getItems()[1].toString());
		// Item 0 is the satellite layer. Checking it turns the layer on, leaves traffic off and
		// stores satellite_flag as true.
		shadowOf(dialog).clickOnItem(0);
		assertTrue(map.isSatellite());
		assertFalse(map.isTraffic());
		assertTrue(activity.getSharedPreferences("ParkPrefsFile", 0).getBoolean("satellite_flag", false));

		// A new activity reads the stored flag, so satellite is on again and the dialog opens with
		// item 0 checked.
		startMap();
		assertTrue(map.isSatellite());
		activity.findViewById(R.id.btn_shitu).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.getListView().isItemChecked(0));
		assertFalse(dialog.getListView().isItemChecked(1));
		// unchecking turns the layer off and stores false
		shadowOf(dialog).clickOnItem(0);
		assertFalse(map.isSatellite());
		assertFalse(activity.getSharedPreferences("ParkPrefsFile", 0).getBoolean("satellite_flag", true));
	}

	@Test
	public void backTwiceWithinTwoSecondsClosesEveryActivity() throws Exception {
		// A second open activity shows that the exit finishes more than MapActivity.
		OfflineMap other = Robolectric.buildActivity(OfflineMap.class).setup().get();
		back();
		assertEquals("再按一次退出常熟停车", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// a second back after 2 s only toasts again
		Thread.sleep(2100);
		back();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
		// Comes right after the toast of the previous press, within the two seconds, so this press
		// finishes both activities.
		back();
		assertTrue(activity.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void turningTheDeviceKeepsTheMap() {
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Only the orientation changes; AppSettings.isLandscape must follow it.
		controller.configurationChange(landscape);
		assertTrue(AppSettings.isLandscape);

		// A drag from (160,100) to (260,300) moves the centre away from the start, so the restored
		// centre shows that the saved state was used.
		MapTestSupport.touch(map, 160, 100, 260, 300);
		GeoPoint moved = map.getMapCenter();
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		// A new activity is created and restored from the bundle the first one saved.
		MapView restored = (MapView) Robolectric.buildActivity(MapActivity.class).create(saved).start()
				.restoreInstanceState(saved).get().findViewById(R.id.bmapView);
		assertEquals(moved.getLatitudeE6(), restored.getMapCenter().getLatitudeE6());
		assertEquals(moved.getLongitudeE6(), restored.getMapCenter().getLongitudeE6());
	}
}
