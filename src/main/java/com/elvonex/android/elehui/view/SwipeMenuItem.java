/*
 * A settings holder that SwipeMenuListView reads once to build one menu button. Its pixel width
 * both sizes the button and adds to the row's total swipe distance. Title colour and size keep
 * fixed defaults, since there are no setters for them.
 */
package com.elvonex.android.elehui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 滑动菜单里的一项：背景、宽度（像素）、图标和文字。
 */
public class SwipeMenuItem {

	private final Context mContext;
	private Drawable background;
	private int width;
	private Drawable icon;
	private String title;
	private int titleColor = 0xff555555;
	private int titleSize = 14;// sp

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(int resId) {
		// Resolves the drawable at call time, so the item's context must already have resources
		// and the id must exist.
		this.icon = mContext.getResources().getDrawable(resId);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}
}
