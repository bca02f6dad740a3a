// Stand-in for the map SDK (com.baidu.mapapi): a driving route. The stand-in has no route search,
// so nothing makes one; only the getters the app reads are here.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteLine extends RouteLine {

	private int lightNum;
	private int congestionDistance;
	private final List<String> wayPoints = new ArrayList<String>();

	public int getLightNum() {
		return lightNum;
	}

	/** Metres. */
	public int getCongestionDistance() {
		return congestionDistance;
	}

	public List<String> getWayPoints() {
		return wayPoints;
	}
}
