/*
 * Tests MapActivity's place search. The search button swaps in the second search bar; a key shows
 * the city's results and centres on the first. Typing fills suggestions, results only in another
 * city are named in a toast, an empty key closes the bar, and a tap on a result asks for its
 * details. Each test starts with freshApp and the search bar already open.
 */
package cn.com.vellera.changshu.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import cn.com.vellera.changshu.AppSettings;
import cn.com.vellera.changshu.R;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private MapActivity activity;
	private MapView map;

	@Before
	public void start() throws Exception {
		MapTestSupport.freshApp();
		activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		map = (MapView) activity.findViewById(R.id.bmapView);
		// Opens the search bar; the first test checks that searchBar1 is hidden and searchBar2
		// shown.
		activity.findViewById(R.id.btn_sercher).performClick();
	}

	/**
	 * Child 1 of searchBar2 is taken as the button that runs the search, so reordering that layout
	 * breaks every test here.
	 */
	private void search(String key) {
		((AutoCompleteTextView) activity.findViewById(R.id.searchkey)).setText(key);
		((ViewGroup) activity.findViewById(R.id.searchBar2)).getChildAt(1).performClick();
	}

	/**
	 * Returns the first MyPoiOverlay on the map, or null when no search has added one.
	 */
	private MyPoiOverlay results() {
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof MyPoiOverlay) {
				return (MyPoiOverlay) overlay;
			}
		}
		return null;
	}

	@Test
	public void searchShowsTheCitysResultsAndMovesToTheFirst() {
		assertEquals(View.GONE, activity.findViewById(R.id.searchBar1).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.searchBar2).getVisibility());
		search("公园");
		// The progress bar shows until idling delivers the answer, which then hides it.
		assertTrue(AppSettings.progressBar.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppSettings.progressBar.isShowing());
		assertEquals(2, results().getAllItem().size());
		assertEquals("虞山公园", results().getItem(0).getTitle());
		// The map moves to the first result's E6 coordinates.
		assertEquals(31661944, map.getMapCenter().getLatitudeE6());
		assertEquals(120742500, map.getMapCenter().getLongitudeE6());
		// the next search's results replace these
		search("汽车站");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("常熟汽车站", results().getItem(0).getTitle());
	}

	@Test
	public void typingFillsTheSuggestions() throws Exception {
		AutoCompleteTextView key = (AutoCompleteTextView) activity.findViewById(R.id.searchkey);
		key.setText("火车站");
		shadowOf(Looper.getMainLooper()).idle();
		// the drop-down filters by prefix: show it all
		((ArrayAdapter<?>) key.getAdapter()).getFilter().filter("");
		// Suggestions arrive asynchronously; this polls until both are in the adapter.
		MapTestSupport.idleUntil(() -> key.getAdapter().getCount() == 2);
		assertEquals(2, key.getAdapter().getCount());
		assertEquals("常熟火车站", key.getAdapter().getItem(0));
		assertEquals("苏州火车站", key.getAdapter().getItem(1));
	}

	@Test
	public void resultsOnlyInAnotherCityAreNamed() {
		search("拙政园");
		shadowOf(Looper.getMainLooper()).idle();
		// The toast names the other city, and no result overlay is added.
		assertEquals("在苏州,找到结果", ShadowToast.getTextOfLatestToast());
		assertNull(results());
	}

	@Test
	public void nothingFound() {
		search("不存在的地方");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyFieldClosesTheSearchBar() {
		// An empty key starts no search: no progress bar, and the first search bar comes back.
		search("");
		assertFalse(AppSettings.progressBar.isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.searchBar1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.searchBar2).getVisibility());
	}

	@Test
	public void aTapOnAResultAsksForItsDetails() {
		search("汽车站");
		shadowOf(Looper.getMainLooper()).idle();
		MapTestSupport.tapItem(map, results(), "常熟汽车站");
		// The tap reaches MyPoiOverlay.onTap, which asks for the result's details; the detail
		// answer shows this toast.
		assertEquals("成功，查看详情页面", ShadowToast.getTextOfLatestToast());
	}
}
