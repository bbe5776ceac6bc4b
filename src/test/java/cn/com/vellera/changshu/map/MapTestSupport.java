package cn.com.vellera.changshu.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.com.vellera.changshu.Apis;
import cn.com.vellera.changshu.AppSettings;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.ParkServer;

/** Helpers for running the app in Robolectric: the park server stand-in, the main looper, taps on the map. */
public class MapTestSupport {

	/** Starts the park server stand-in and forgets what an earlier test left in the app's static state. */
	public static void freshApp() throws Exception {
		ParkServer.startFor(Apis.SERVER);
		AppSettings.mapParks.clear();
		AppSettings.mapBikes.clear();
		AppSettings.isLoadedBikes = false;
		AppSettings.centrePoint = null;
		// 15 is the zoom level every test expects at start.
		AppSettings.mapZoomLevel = 15;
		// 0 means no fix has been stored; tests assert on this value.
		AppSettings.bMapLat = AppSettings.bMapLon = 0;
		// an earlier test's activities finish, so that answers still on their way to them are dropped
		for (Activity old : AppSettings.activityList) {
			old.finish();
		}
		// The list starts empty for the next test's activities.
		AppSettings.activityList.clear();
	}

	/** Gives the device a last known GPS location. */
	public static void setFix(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Starts MapActivity as the launcher does and waits until its parks and bikes are loaded. */
	public static MapActivity startMap() throws Exception {
		freshApp();
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		idleUntil(() -> AppSettings.isLoadedBikes);
		return activity;
	}

	public static ParkOverlay parkOverlay(MapView map) {
		for (Object overlay : map.getOverlays()) {
			if (overlay instanceof ParkOverlay) {
				return (ParkOverlay) overlay;
			}
		}
		return null;
	}

	/** Taps the marker of the item with this title. */
	public static void tapItem(MapView map, ItemizedOverlay overlay, String title) {
		for (OverlayItem item : overlay.getAllItem()) {
			if (item.getTitle().equals(title)) {
				// Taps 5 pixels above the item's point, inside its marker image.
				tap(map, item.getPoint(), 0, -5);
				return;
			}
		}
		throw new AssertionError("no marker " + title);
	}

	/** Taps part i of the park popup that is shown. */
	public static void tapPopup(MapView map, int part) {
		// The popup's private fields give the image of each part and the point it hangs over.
		Bitmap[] bitmaps = ReflectionHelpers.getField(ParkOverlay.pop, "bitmaps");
		GeoPoint point = ReflectionHelpers.getField(ParkOverlay.pop, "point");
		// The parts sit side by side, centred on the point. The x offset is the part's left edge
		// plus half its width minus half the total width: with widths 40, 60 and 40, part 2 gives
		// 100 + 20 - 70 = 50.
		int width = 0, left = 0;
		for (int i = 0; i < bitmaps.length; i++) {
			width += bitmaps[i].getWidth();
			left += i < part ? bitmaps[i].getWidth() : 0;
		}
		// The popup sits yOffset above the point; the tap aims at the middle of the part's height.
		int y = (int) ReflectionHelpers.getField(ParkOverlay.pop, "yOffset") + bitmaps[part].getHeight() / 2;
		tap(map, point, left + bitmaps[part].getWidth() / 2 - width / 2, -y);
	}

	/** Runs the main looper (its clock too) until the condition holds, for up to 10 seconds of real time. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// This runs up to 500 rounds of 100 ms of looper time plus a 20 ms sleep, so about 10 s of
		// real time. The sleep lets background threads deliver their answers. It returns without
		// failing when the time runs out, so callers assert afterwards.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** A finger down and up on the pixel of the point. */
	public static void tap(MapView map, GeoPoint point, int dx, int dy) {
		android.graphics.Point p = map.getProjection().toPixels(point, null);
		touch(map, p.x + dx, p.y + dy, p.x + dx, p.y + dy);
	}

	public static void touch(MapView map, float x0, float y0, float x1, float y1) {
		long now = SystemClock.uptimeMillis();
		// The same start and end point makes a tap; different points make a drag. The up event
		// comes 50 ms after the down.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
