/*
 * Checks that MapActivity, started without freshApp, opens centred on fixed E6 coordinates. It
 * also checks that AppSettings holds the ParkApplication as its application context.
 */
package cn.com.vellera.changshu.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.vellera.changshu.AppSettings;
import cn.com.vellera.changshu.ParkApplication;
import cn.com.vellera.changshu.R;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	@Test
	public void startsOnChangshu() {
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		// The cast also checks that bmapView is inflated as a MyLocationMapView.
		MyLocationMapView map = (MyLocationMapView) activity.findViewById(R.id.bmapView);
		GeoPoint centre = map.getMapCenter();
		assertEquals(31659119, centre.getLatitudeE6());
		assertEquals(120758903, centre.getLongitudeE6());
		assertTrue(AppSettings.applicationContext instanceof ParkApplication);
	}
}
