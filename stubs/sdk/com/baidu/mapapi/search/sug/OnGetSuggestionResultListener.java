// Stand-in for the map SDK (com.baidu.mapapi): hears the results of suggestion searches.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

	void onGetSuggestionResult(SuggestionResult result);
}
