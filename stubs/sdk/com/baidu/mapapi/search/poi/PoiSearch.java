// Stand-in for the map SDK (com.baidu.mapapi): the POI search. The app only creates it, registers
// its listener and destroys it, and issues no search, so the stand-in has no search method.
package com.baidu.mapapi.search.poi;

public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
