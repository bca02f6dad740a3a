/*
 * A ListView measured against a huge AT_MOST height, so it reports the full height of all its rows
 * instead of scrolling.
 */
package com.elvonex.android.elehui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的 ListView：高度撑到放下所有行，用在 ScrollView 里。
 */
public class TagsListView extends ListView {

	public TagsListView(Context context) {
		super(context);
	}

	public TagsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size within MeasureSpec's size bits, which the mode bits would
		// otherwise overwrite.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
