// Stand-in for the map SDK (com.baidu.mapapi): the result of a POI search. The app issues none.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {
}
