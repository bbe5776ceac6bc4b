// Stand-in for the Baidu Map SDK 2.x search (Baidu's servers, not rebuilt here): a driving search's plans.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKDrivingRouteResult {
	MKPlanNode start;
	final ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();

	public MKPlanNode getStart() {
		return start;
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
