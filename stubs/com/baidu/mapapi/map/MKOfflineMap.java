// Stand-in for the Baidu Map SDK 2.x offline maps (Baidu's servers, not rebuilt here): searchCity over a small city
// table; start(cityID) "downloads" in ten steps on the main thread, telling the listener each step up to 100%.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	private static final String[][] CITIES = { { "2241", "常熟", "18432000" }, { "224", "苏州", "35840000" },
			{ "131", "北京", "61440000" }, { "289", "上海", "52224000" } };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<Integer, MKOLUpdateElement> updates = new HashMap<Integer, MKOLUpdateElement>();
	private MKOfflineMapListener listener;

	public boolean init(MapController controller, MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> searchCity(String city) {
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		for (String[] row : CITIES) {
			if (row[1].equals(city)) {
				MKOLSearchRecord record = new MKOLSearchRecord();
				record.cityID = Integer.parseInt(row[0]);
				record.cityName = row[1];
				record.size = Integer.parseInt(row[2]);
				records.add(record);
			}
		}
		return records.isEmpty() ? null : records;
	}

	public boolean start(final int cityID) {
		String cityName = null;
		for (String[] row : CITIES) {
			if (Integer.parseInt(row[0]) == cityID) {
				cityName = row[1];
			}
		}
		if (cityName == null) {
			return false;
		}
		final MKOLUpdateElement update = new MKOLUpdateElement();
		update.cityID = cityID;
		update.cityName = cityName;
		updates.put(cityID, update);
		// Progress here comes only from timers, one step every 200 ms on the main thread, so the
		// ratio reaches 100 after two seconds; the Baidu SDK reports real download progress from
		// its servers.
		for (int step = 1; step <= 10; step++) {
			final int ratio = step * 10;
			handler.postDelayed(new Runnable() {
				public void run() {
					update.ratio = ratio;
					if (listener != null) {
						listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
					}
				}
			}, step * 200L);
		}
		return true;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return updates.get(cityID);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
