// Stand-in for the map SDK (com.baidu.mapapi): the result of an indoor POI search. The app issues
// none.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
