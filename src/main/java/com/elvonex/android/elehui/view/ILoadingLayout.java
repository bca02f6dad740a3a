/*
 * Contract for a pull-to-refresh header or footer: it holds a State, reacts to how far it has been
 * pulled, and reports its content height.
 */
package com.elvonex.android.elehui.view;

public interface ILoadingLayout {
	public enum State {
		/**
		 * 初始状态
		 */
		NONE,
		/**
		 * 重置
		 */
		RESET,
		/**
		 * 下拉刷新
		 */
		PULL_TO_REFRESH,
		/**
		 * 下拉后放手
		 */
		RELEASE_TO_REFRESH,
		/**
		 * 正在刷新
		 */
		REFRESHING,
		/**
		 * 正在加载
		 */
		@Deprecated
		LOADING,
		/**
		 * 没有更多数据
		 */
		NO_MORE_DATA;	}

	public State getState();

	public void setState(State state);

	public void onPull(float scaleOfLayout);

	/**
	 * 获取刷新view内容高度
	 * @return
	 */
	public int getContentSize();

}
