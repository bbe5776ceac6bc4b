// Stand-in for the Baidu Map SDK 2.x search (Baidu's servers, not rebuilt here): the places found in the city, or
// the other cities that have some.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
	final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
	final ArrayList<MKCityListInfo> cities = new ArrayList<MKCityListInfo>();

	public int getCurrentNumPois() {
		return pois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public int getCityListNum() {
		return cities.size();
	}

	public MKCityListInfo getCityListInfo(int index) {
		return cities.get(index);
	}
}
