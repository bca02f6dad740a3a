/*
 * Item source for a wheel view: item count, text for each index, and maximum length.
 */
package com.elvonex.android.elehui.view;

public interface WheelAdapter
{
	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();
}
