// Stand-in for the map SDK (com.baidu.mapapi): the places a suggestion search found.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {

	public static class SuggestionInfo {
		public String key;
	}

	List<SuggestionInfo> suggestions;

	/** Null when nothing was found. */
	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
