/*
 * Tests the offline map screen. Menu item 1 of MapActivity starts OfflineMap, which shows the
 * current city and downloads its map to 100%. For a city with no offline map it toasts and
 * disables the start button.
 */
package cn.com.vellera.changshu.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.com.vellera.changshu.AppSettings;
import cn.com.vellera.changshu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {

	@After
	public void backToChangshu() {
		// city_xian is static and the second test changes it, so it is set back after every test
		// to keep later tests on 常熟.
		AppSettings.city_xian = "常熟";
	}

	@Test
	public void theMenuDownloadsTheCitysOfflineMap() throws Exception {
		MapTestSupport.freshApp();
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(1);
		Intent it = shadowOf(activity).getNextStartedActivity();
		assertEquals(OfflineMap.class.getName(), it.getComponent().getClassName());

		OfflineMap offline = Robolectric.buildActivity(OfflineMap.class, it).setup().get();
		TextView state = (TextView) offline.findViewById(R.id.offline_state);
		assertEquals("常熟", state.getText().toString());
		offline.findViewById(R.id.offline_start).performClick();
		// Progress reaches the label asynchronously. The loop polls until the text ends in "
		// 100%", as in "常熟 100%".
		MapTestSupport.idleUntil(() -> state.getText().toString().endsWith(" 100%"));
		assertEquals("常熟 100%", state.getText().toString());
	}

	@Test
	public void aCityWithoutAnOfflineMapIsToldAndNotDownloaded() {
		AppSettings.city_xian = "张家港";
		OfflineMap offline = Robolectric.buildActivity(OfflineMap.class).setup().get();
		assertEquals("未找到张家港的离线地图", ShadowToast.getTextOfLatestToast());
		assertFalse(offline.findViewById(R.id.offline_start).isEnabled());
	}
}
