// Stand-in for the Baidu Map SDK 2.x search (Baidu's servers, not rebuilt here): another city that has results.
package com.baidu.mapapi.search;

public class MKCityListInfo {
	public String city;
	public int num;
}
