/*
 * Indicator contract bound to a ViewFlow, which receives its view-switch events and its scroll
 * offsets.
 */
package com.elvonex.android.elehui.adbannerview;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow.
	 */
	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
