/*
 * A base Activity that keeps the app-wide activity registry and statistics hooks in step with the
 * lifecycle. Subclasses get registration on create, removal on destroy, and paired statistics
 * calls on resume and pause.
 */
package cn.com.vellera.lib.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.com.vellera.lib.BaseAppSettings;
import cn.com.vellera.lib.utils.StatisticsUtil;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseAppSettings.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtil.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatisticsUtil.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseAppSettings.delActivity(this);
	}
}
