package com.elvonex.android.elehui.view;

/**
 * Wheel adapter over an array: item i is items[i].toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	/** No maximum length given: the wheel measures its widest item. */
	public static final int DEFAULT_LENGTH = -1;

	private T[] items;
	private int length;

	public ArrayWheelAdapter(T[] items) {
		this(items, DEFAULT_LENGTH);
	}

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int index) {
		if (items == null || index < 0 || index >= items.length || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
