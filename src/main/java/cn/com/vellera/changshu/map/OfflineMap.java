/*
 * Looks up the configured city's offline map package when the screen opens and enables a button
 * that starts its download. The SDK then reports progress back to this listener.
 */
package cn.com.vellera.changshu.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.vellera.changshu.AppSettings;
import cn.com.vellera.changshu.R;
import cn.com.vellera.lib.activity.BaseActivity;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;

import java.util.ArrayList;

// 离线地图：下载本市离线地图并显示进度
public class OfflineMap extends BaseActivity implements MKOfflineMapListener {
	private MKOfflineMap mOffline = null;
	private TextView stateView = null;
	private int cityID = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_map);
		stateView = (TextView) findViewById(R.id.offline_state);

		mOffline = new MKOfflineMap();
		// Registers this activity as the listener, so download events arrive at
		// onGetOfflineMapState.
		mOffline.init(null, this);
		ArrayList<MKOLSearchRecord> records = mOffline.searchCity(AppSettings.city_xian);
		// With no match, cityID stays -1 and the start button is disabled, so start is never
		// called with it.
		if (records == null) {
			Toast.makeText(this, "未找到" + AppSettings.city_xian + "的离线地图", Toast.LENGTH_SHORT).show();
			findViewById(R.id.offline_start).setEnabled(false);
			return;
		}
		// Only the first search result is used.
		cityID = records.get(0).cityID;
		stateView.setText(records.get(0).cityName);

		findViewById(R.id.offline_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOffline.start(cityID);
			}
		});
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Only download-update events change the label, and the state value is passed as the city
		// id when looking up progress.
		if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			if (update != null) {
				stateView.setText(update.cityName + " " + update.ratio + "%");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the offline engine before the activity is torn down. mOffline is assigned
		// before any early return in onCreate, so it is never null here.
		mOffline.destroy();
		super.onDestroy();
	}
}
