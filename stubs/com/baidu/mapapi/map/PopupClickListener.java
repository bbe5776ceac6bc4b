// Stand-in for the Baidu Map SDK 2.x (not rebuilt here): a tap on part i of a shown PopupOverlay.
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
