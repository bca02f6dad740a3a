// Stand-in for the map SDK (com.baidu.mapapi): the suggestion search. With no map data at hand it
// suggests the place the keyword names, in the city given, and answers on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class SuggestionSearch {

	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void requestSuggestion(SuggestionSearchOption option) {
		final SuggestionResult result = new SuggestionResult();
		String keyword = option.keyword == null ? "" : option.keyword.trim();
		if (keyword.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
			info.key = TextUtils.isEmpty(option.city) || keyword.startsWith(option.city) ? keyword
					: option.city + keyword;
			result.suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
			result.suggestions.add(info);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
	}

	/** Stops the search: answers still on their way are dropped. */
	public void destroy() {
		listener = null;
	}
}
