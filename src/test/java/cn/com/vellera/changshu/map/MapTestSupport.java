package cn.com.vellera.changshu.map;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.com.vellera.changshu.Apis;
import cn.com.vellera.changshu.AppSettings;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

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
		AppSettings.mapZoomLevel = 15;
		AppSettings.bMapLat = AppSettings.bMapLon = 0;
	}

	/** Runs the main looper (its clock too) until the condition holds, for up to 10 seconds of real time. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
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
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
