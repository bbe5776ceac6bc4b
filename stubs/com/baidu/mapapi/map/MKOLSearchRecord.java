// Stand-in for the Baidu Map SDK 2.x offline maps (Baidu's servers, not rebuilt here): a city found.
package com.baidu.mapapi.map;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public int size;
}
