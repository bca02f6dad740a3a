/*
 * A FrameLayout that declares a page-switch listener interface and adds no behaviour beyond its
 * two constructors.
 */
package com.elvonex.android.elehui.adbannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 轮播图的容器视图。这里只有 FlowIndicator 用到的部分：类本身和切换监听接口。
 */
public class ViewFlow extends FrameLayout {

	/** 切到另一页时调用 */
	public interface ViewSwitchListener {
		/**
		 * view and position describe the page switched to.
		 */
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
