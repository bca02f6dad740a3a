/*
 * Builds its tabs in code: the constructor adds one vertical item per entry in TAGS, an icon over
 * a label, and the items share the row width equally. Each click goes through setCurrentTab, which
 * updates selection state, label colours and icons, then fires the listener. mCurrentTab starts at
 * -1, so until a tab is chosen every icon uses the normal image.
 */
package com.elvonex.android.elehui.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.skin.util.SkinUtil;

/**
 * 首页底部的四个标签：消息、日程、通讯录、我的。点一个标签（或 setCurrentTab）选中它，
 * 并把它的 tag（"message"、"agenda"、"address"、"self"）交给 OnTabChangeListener。
 * 图标取自选中的皮肤（<名字>_select.png / <名字>_nomol.png），没有皮肤时用同名内置图。
 */
public class TabView extends LinearLayout {

	public interface OnTabChangeListener {
		void onTabChange(String tag);
	}

	/**
	 * TAGS, LABELS and ICONS are parallel arrays indexed by tab position. They must stay the same
	 * length, because the loops run to TAGS.length and index the others.
	 */
	private static final String[] TAGS = {"message", "agenda", "address", "self"};
	private static final String[] LABELS = {"消息", "日程", "通讯录", "我的"};
	/** 皮肤图片名前缀 */
	private static final String[] ICONS = {"msg", "agenda", "address", "self"};
	private static final int COLOR_SELECTED = 0xffe44d2a;
	private static final int COLOR_NORMAL = 0xff888888;

	private final ImageView[] mIcons = new ImageView[TAGS.length];
	private final TextView[] mLabels = new TextView[TAGS.length];
	/**
	 * -1 means no tab is selected; setTabSkin then picks the _nomol image for every tab.
	 */
	private int mCurrentTab = -1;
	private OnTabChangeListener mListener;

	public TabView(Context context) {
		this(context, null);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		// Sizes are given in dp and converted to pixels. On a density-2.0 screen, iconSize is 52
		// px and padding is 8 px.
		float density = getResources().getDisplayMetrics().density;
		int iconSize = (int) (26 * density);
		int padding = (int) (4 * density);
		for (int i = 0; i < TAGS.length; i++) {
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, padding, 0, padding);
			mIcons[i] = new ImageView(context);
			item.addView(mIcons[i], new LinearLayout.LayoutParams(iconSize, iconSize));
			mLabels[i] = new TextView(context);
			mLabels[i].setText(LABELS[i]);
			mLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mLabels[i].setTextColor(COLOR_NORMAL);
			item.addView(mLabels[i]);
			// Copy of i for the anonymous listener, which can only capture an effectively final
			// local.
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
			// Width 0 with weight 1 gives each of the four items a quarter of the row.
			addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		mListener = listener;
	}

	/** 选中第 index 个标签（0 消息 … 3 我的）并通知监听。 */
	public void setCurrentTab(int index) {
		// An out-of-range index returns at once, with no state change and no callback.
		if (index < 0 || index >= TAGS.length) {
			return;
		}
		mCurrentTab = index;
		for (int i = 0; i < TAGS.length; i++) {
			// getChildAt(i) lines up with the tab index only because the constructor adds the
			// items first and in order; adding another child before them would shift these
			// indices.
			getChildAt(i).setSelected(i == index);
			mLabels[i].setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
		}
		// Runs after mCurrentTab is updated, so the chosen tab gets its _select image.
		setTabSkin();
		// Fires on every call, including when the current tab is chosen again.
		if (mListener != null) {
			mListener.onTabChange(TAGS[index]);
		}
	}

	/** 按当前皮肤重设四个图标。 */
	public void setTabSkin() {
		for (int i = 0; i < TAGS.length; i++) {
			// For tab 0, this gives msg_select.png when it is selected and msg_nomol.png
			// otherwise.
			String name = ICONS[i] + (i == mCurrentTab ? "_select.png" : "_nomol.png");
			SkinUtil.setViewBackGroundRes(mIcons[i], name, null, null);
		}
	}
}
