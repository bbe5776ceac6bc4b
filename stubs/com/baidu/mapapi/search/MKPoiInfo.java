// Stand-in for the Baidu Map SDK 2.x search (Baidu's servers, not rebuilt here): one place found.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String uid;
	public String name;
	public String city;
	public String address;
	public GeoPoint pt;
}
