/*
 * Pull-to-refresh wrapper around a ListView created by the base constructor; the setters below
 * pass straight through to that list.
 */
package com.elvonex.android.elehui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView；列表本身由 getRefreshableView() 或 mListView 取得。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/** 里面的列表，同 getRefreshableView() */
	public ListView mListView;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Assigned after super returns, because the list is created during the base constructor.
		mListView = getRefreshableView();
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		// Called once, from the base constructor.
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setDividerHeight(int height) {
		mRefreshableView.setDividerHeight(height);
	}

	public void setSelection(int position) {
		mRefreshableView.setSelection(position);
	}
}
