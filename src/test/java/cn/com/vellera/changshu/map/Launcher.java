/*
 * Prints what the started map shows once its bikes have loaded: the centre, zoom and size, then
 * each itemized overlay with every item's title and coordinates.
 */
package cn.com.vellera.changshu.map;

import cn.com.vellera.changshu.AppSettings;
import cn.com.vellera.changshu.R;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: starts the app in its host, Robolectric, with the park server stand-in, lets the map load and prints
 * what the screen holds. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		MapTestSupport.freshApp();
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		// idleUntil gives up after its time limit without failing, so a load that never finishes
		// still prints whatever is on the map.
		MapTestSupport.idleUntil(() -> AppSettings.isLoadedBikes);
		MapView map = (MapView) activity.findViewById(R.id.bmapView);
		System.out.println("== " + activity.getString(R.string.app_name) + ": " + activity.getClass().getSimpleName());
		// E6 values divided by 1E6 give degrees, so 31659119 prints as 31.659119.
		System.out.println("centre " + map.getMapCenter().getLatitudeE6() / 1E6 + ", "
				+ map.getMapCenter().getLongitudeE6() / 1E6 + "  zoom " + map.getZoomLevel()
				+ "  size " + map.getWidth() + "x" + map.getHeight());
		for (Overlay overlay : map.getOverlays()) {
			// Only ItemizedOverlay instances have items to list; other overlays are skipped.
			if (overlay instanceof ItemizedOverlay) {
				System.out.println(overlay.getClass().getSimpleName() + ":");
				for (OverlayItem item : ((ItemizedOverlay) overlay).getAllItem()) {
					System.out.println("  " + item.getTitle() + "  (" + item.getPoint().getLatitudeE6() / 1E6 + ", "
							+ item.getPoint().getLongitudeE6() / 1E6 + ")");
				}
			}
		}
	}
}
