/*
 * Shows a long toast through the stored application context, so callers need no Activity.
 */
package cn.com.vellera.lib.utils;

import android.widget.Toast;

import cn.com.vellera.lib.BaseAppSettings;

public class ToastUtil {

	public static void show(String info){
		Toast.makeText(BaseAppSettings.applicationContext, info, Toast.LENGTH_LONG).show();
	}
	
}
