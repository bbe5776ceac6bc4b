/*
 * Forwards activity resume and pause to MobclickAgent so that callers depend on one wrapper
 * instead of the SDK.
 */
package cn.com.vellera.lib.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

// 统计：友盟
public class StatisticsUtil {

	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}

	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}
}
