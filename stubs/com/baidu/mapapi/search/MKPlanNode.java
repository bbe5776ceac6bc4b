// Stand-in for the Baidu Map SDK 2.x search (Baidu's servers, not rebuilt here): a route's start or end.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public String name;
	public GeoPoint pt;
}
