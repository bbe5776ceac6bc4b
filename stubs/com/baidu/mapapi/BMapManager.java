// Stand-in for the Baidu Map SDK 2.x (not rebuilt here): the map engine's manager, which holds nothing here.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}
}
