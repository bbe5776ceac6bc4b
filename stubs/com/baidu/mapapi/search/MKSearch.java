// Stand-in for the Baidu Map SDK 2.x search (Baidu's servers, not rebuilt here): place and suggestion searches
// over the small place table places.txt beside it (city,name,lat,lon), and driving routes drawn straight from start
// to end. It answers on the main thread, through the listener given to init().
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.Consumer;

public class MKSearch {
	public static final int ERROR_RESULT_NOT_FOUND = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public void destory() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	/** Hands an answer to the listener on the main thread, unless the search was destroyed first. */
	private void answer(final Consumer<MKSearchListener> call) {
		handler.post(() -> {
			if (listener != null) {
				call.accept(listener);
			}
		});
	}

	private static ArrayList<MKPoiInfo> places() {
		ArrayList<MKPoiInfo> places = new ArrayList<MKPoiInfo>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				MKSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split(",");
				MKPoiInfo info = new MKPoiInfo();
				info.uid = String.valueOf(places.size());
				info.city = f[0];
				info.name = f[1];
				info.address = f[0] + f[1];
				info.pt = new GeoPoint((int) (Double.parseDouble(f[2]) * 1E6), (int) (Double.parseDouble(f[3]) * 1E6));
				places.add(info);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return places;
	}

	public int poiSearchInCity(String city, String key) {
		final MKPoiResult res = new MKPoiResult();
		for (MKPoiInfo info : places()) {
			if (!info.name.contains(key)) {
				continue;
			}
			if (info.city.equals(city)) {
				res.pois.add(info);
			} else {
				MKCityListInfo other = null;
				for (MKCityListInfo c : res.cities) {
					if (c.city.equals(info.city)) {
						other = c;
					}
				}
				if (other == null) {
					other = new MKCityListInfo();
					other.city = info.city;
					res.cities.add(other);
				}
				other.num++;
			}
		}
		if (!res.pois.isEmpty()) {
			res.cities.clear();
		}
		final boolean found = !res.pois.isEmpty() || !res.cities.isEmpty();
		answer(l -> l.onGetPoiResult(found ? res : null, 0, found ? 0 : ERROR_RESULT_NOT_FOUND));
		return 0;
	}

	public int suggestionSearch(String key, String city) {
		final MKSuggestionResult res = new MKSuggestionResult();
		for (MKPoiInfo info : places()) {
			if (info.name.contains(key)) {
				MKSuggestionInfo suggestion = new MKSuggestionInfo();
				suggestion.key = info.name;
				suggestion.city = info.city;
				res.suggestions.add(suggestion);
			}
		}
		answer(l -> l.onGetSuggestionResult(res, 0));
		return 0;
	}

	public int poiDetailSearch(String uid) {
		boolean known = false;
		for (MKPoiInfo info : places()) {
			known |= info.uid.equals(uid);
		}
		final int error = known ? 0 : ERROR_RESULT_NOT_FOUND;
		answer(l -> l.onGetPoiDetailSearchResult(0, error));
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		MKDrivingRouteResult result = null;
		// A start or end given only by name, with no point or a point of zero, gets not-found
		// here, and the city arguments are ignored; the Baidu SDK can resolve a named node within
		// its city.
		if (!isUnknown(start.pt) && !isUnknown(end.pt)) {
			result = new MKDrivingRouteResult();
			result.start = start;
			MKRoutePlan plan = new MKRoutePlan();
			plan.routes.add(new MKRoute(start.pt, end.pt, distance(start.pt, end.pt)));
			result.plans.add(plan);
		}
		final MKDrivingRouteResult res = result;
		answer(l -> l.onGetDrivingRouteResult(res, res != null ? 0 : ERROR_RESULT_NOT_FOUND));
		return 0;
	}

	private static boolean isUnknown(GeoPoint p) {
		return p == null || (p.getLatitudeE6() == 0 && p.getLongitudeE6() == 0);
	}

	// 两点间的大圆距离，单位米
	private static int distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6), lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}
}
