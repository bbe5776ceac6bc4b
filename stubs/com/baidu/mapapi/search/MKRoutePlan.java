// Stand-in for the Baidu Map SDK 2.x search (Baidu's servers, not rebuilt here): a plan of routes.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKRoutePlan {
	final ArrayList<MKRoute> routes = new ArrayList<MKRoute>();

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
