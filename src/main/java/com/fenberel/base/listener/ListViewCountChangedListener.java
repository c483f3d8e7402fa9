package com.fenberel.base.listener;

/**
 * list列表数据发生改变回调接口
 *
 */
public interface ListViewCountChangedListener {
	/**
	 * list列表数据发生改变
	 * @param size
	 */
	public void onDataSetChanged(int size);
	
}
