// Stand-in for the Baidu location SDK (a device, not rebuilt here): the client's options, which it ignores.
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
