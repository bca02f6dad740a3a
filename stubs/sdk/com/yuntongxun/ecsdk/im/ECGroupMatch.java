// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): what a group search looks for.
package com.yuntongxun.ecsdk.im;

public class ECGroupMatch {

	public enum SearchType {
		GROUPID
	}

	private final SearchType searchType;
	private String keywords;

	public ECGroupMatch(SearchType searchType) {
		this.searchType = searchType;
	}

	public void setkeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getKeywords() {
		return keywords;
	}
}
