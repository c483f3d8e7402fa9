package com.fenberel.ui.adapter;

/**
 * The numbers min..max as the items of a WheelView: item 0 is min.
 */
public class NumericWheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/**
	 * 0 when max is below min.
	 */
	public int getItemsCount() {
		return Math.max(0, maxValue - minValue + 1);
	}

	/**
	 * The number at index as text, or null outside 0..getItemsCount()-1.
	 */
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}
}
