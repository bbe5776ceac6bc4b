/*
 * Holds the application context and the list of open activities. addActivity and delActivity
 * maintain the list, and ParkApplication.onTerminate finishes everything still on it.
 */
package cn.com.vellera.lib;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class BaseAppSettings {
	public static Context applicationContext = null;
	// 打开的Activity，退出时全部关闭
	public static ArrayList<Activity> activityList = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public static void delActivity(Activity activity) {
		// Removing an activity that is not listed does nothing, and only the first occurrence of a
		// duplicate is removed.
		activityList.remove(activity);
	}
}
