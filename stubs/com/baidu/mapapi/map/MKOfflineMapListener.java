// Stand-in for the Baidu Map SDK 2.x offline maps (Baidu's servers, not rebuilt here): what a download tells.
package com.baidu.mapapi.map;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
