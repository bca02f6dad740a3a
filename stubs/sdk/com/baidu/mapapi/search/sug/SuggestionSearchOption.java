// Stand-in for the map SDK (com.baidu.mapapi): what a suggestion search asks for.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {

	String keyword;
	String city;

	public SuggestionSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public SuggestionSearchOption city(String city) {
		this.city = city;
		return this;
	}
}
