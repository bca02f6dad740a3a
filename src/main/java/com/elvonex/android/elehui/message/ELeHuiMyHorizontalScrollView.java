/*
 * Shows a one-row, sideways-scrolling strip of views built from a HorizontalScrollViewAdapter,
 * held in a horizontal LinearLayout. initDatas and clear both reach that container through
 * getContainer. On first use, getContainer adopts a LinearLayout given as the first child in
 * layout XML, or else builds one.
 */
package com.elvonex.android.elehui.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elvonex.android.elehui.message.adapter.HorizontalScrollViewAdapter;

/**
 * 聊天页底部的图片横条：把适配器的每一项从左到右排在一行里，可左右滑动。
 */
public class ELeHuiMyHorizontalScrollView extends HorizontalScrollView {

	/**
	 * Resolved lazily by getContainer and then kept; it is null until the first initDatas or
	 * clear.
	 */
	private LinearLayout mContainer;

	public ELeHuiMyHorizontalScrollView(Context context) {
		this(context, null);
	}

	public ELeHuiMyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 放图片的横排容器：XML 里给的那个 LinearLayout，没有就建一个。 */
	private LinearLayout getContainer() {
		if (mContainer == null) {
			if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
				mContainer = (LinearLayout) getChildAt(0);
			} else {
				// A HorizontalScrollView holds only one direct child, so any other child is
				// removed before the new container is added.
				removeAllViews();
				mContainer = new LinearLayout(getContext());
				mContainer.setOrientation(LinearLayout.HORIZONTAL);
				addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		return mContainer;
	}

	/** 换成适配器的全部项，并滚回最左。 */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		LinearLayout container = getContainer();
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each item is built fresh with a null convertView, so every call rebuilds all items.
			View view = adapter.getView(i, null, container);
			container.addView(view);
		}
		scrollTo(0, 0);
	}

	/** 清空横条。 */
	public void clear() {
		getContainer().removeAllViews();
	}
}
