// Stand-in for Umeng's update SDK (an update server, not rebuilt here): it always answers that there is no update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "no update");
	}
}
