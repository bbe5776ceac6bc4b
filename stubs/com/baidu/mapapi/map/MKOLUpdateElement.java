// Stand-in for the Baidu Map SDK 2.x offline maps (Baidu's servers, not rebuilt here): a city's download state.
package com.baidu.mapapi.map;

public class MKOLUpdateElement {
	public int cityID;
	public String cityName;
	public int ratio;
}
