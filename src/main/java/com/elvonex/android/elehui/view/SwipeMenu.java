/*
 * Holds one row's menu as an ordered list of items plus the context they are built with.
 * getMenuItems returns the live list, so adding through it or through addMenuItem both change what
 * the row shows.
 */
package com.elvonex.android.elehui.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行左滑后露出的菜单：按加入顺序从左到右排列的菜单项。由 SwipeMenuCreator 填充。
 */
public class SwipeMenu {

	private final Context mContext;
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	public SwipeMenuItem getMenuItem(int index) {
		return mItems.get(index);
	}
}
