/*
 * Sets up global state when the process starts and finishes tracked activities on terminate.
 * onCreate must run before any screen uses mBMapManager.
 */
package cn.com.vellera.changshu;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;

public class ParkApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppSettings.applicationContext = this;
		AppSettings.mBMapManager = new BMapManager(this);
	}

	// 退出程序：关闭所有打开的Activity
	@Override
	public void onTerminate() {
		// Iterates over a copy, so the loop stays valid even if finishing an activity removes it
		// from activityList through delActivity.
		for (Activity activity : new ArrayList<Activity>(AppSettings.activityList)) {
			activity.finish();
		}
		super.onTerminate();
	}
}
