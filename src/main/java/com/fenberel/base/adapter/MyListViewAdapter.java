/*
 * Abstract list adapter that treats a null list as empty and inflates the given row layout only
 * when no recycled view is supplied. It hands each row to initItemLayout for binding. The optional
 * listener receives the item count at construction and after each notifyDataSetChanged.
 */
package com.fenberel.base.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenberel.base.listener.ListViewCountChangedListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * MyListViewAdapter<L>
 * 
 * 对要显示的数据做统一判空
 * 
 * 此类是最终ListViewAdapter使用层
 * 
 */
public abstract class MyListViewAdapter<L> extends BaseAdapter {

	protected List<L> mList;
	/**
	 * 
	 * 用来 计算信息条目
	 */
	protected int count;
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected ImageLoader mImageLoader;
	protected Resources mResources;
	private int layoutId;
	private ListViewCountChangedListener listener;

	/**
	 * 
	 * mList 数据集合
	 * 
	 * context 上下文
	 * 
	 * layoutId ListView的每个条目布局id
	 * 
	 * listenr 数据的count 改变监听 用来使每个界面的无数据提示栏使用的 ，可不传
	 * 
	 * 
	 */

	public MyListViewAdapter(List<L> list, Context context, int layoutId, ListViewCountChangedListener listener) {
		this.mList = list;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.listener = listener;
		this.layoutId = layoutId;
		mImageLoader = ImageLoader.getInstance();
		mResources = mContext.getResources();

		// A null list counts as 0 items.
		this.count = list == null ? 0 : list.size();

		sendCountChanged(count);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Reports the count cached by the constructor or the last getCount call; it does not
		// re-read the list.
		sendCountChanged(count);
	}

	/**
	 * 
	 * Description:只能在本类使用，子类不能设置问题
	 */

	private void sendCountChanged(int count) {
		if (listener != null) {
			listener.onDataSetChanged(count);
		}
	}

	@Override
	public int getCount() {

		if (mList == null) {
			count = 0;
		} else {
			// Refreshes the cached count each time the ListView asks for it.
			count = mList.size();
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// Gives null for a null list; an out-of-range index is passed straight to List.get.
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Recycled views skip inflation, so initItemLayout must reset every field it sets.
			view = mInflater.inflate(layoutId, null);
		}

		initItemLayout(view, position);

		return view;
	}

	/**
	 * 
	 * 三步骤
	 * 
	 * 1就是获取子项的View降落绑定
	 * 
	 * 2.为0个或多个子项的View设置相关属性
	 * 
	 * 3.也有可能要为某一个界面做点击监听 此方法要在这里调用，才能绑定 View
	 * 
	 * 
	 * 
	 */

	protected abstract void initItemLayout(View view, int position);

}
