// Stand-in for the map SDK (com.baidu.mapapi): a route. The stand-in has no route search, so
// nothing makes one; only the getters the app reads are here.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine {

	private int duration;
	private int distance;
	private String title;
	private String starting;
	private String terminal;
	private final List<Object> steps = new ArrayList<Object>();

	/** Seconds. */
	public int getDuration() {
		return duration;
	}

	/** Metres. */
	public int getDistance() {
		return distance;
	}

	public String getTitle() {
		return title;
	}

	public List<Object> getAllStep() {
		return steps;
	}

	public String getStarting() {
		return starting;
	}

	public String getTerminal() {
		return terminal;
	}
}
