/*
 * Base for list adapters over a List<T>, where the position doubles as the item id. clear and
 * addAll change the caller's own list directly and do not notify, so callers call
 * notifyDataSetChanged themselves.
 */
package app.zl.cn.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，持有调用方传入的列表本身
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected List<T> mList;

	public BaseAdapter(Context context, List<T> list) {
		// A null list becomes a fresh empty one, so getCount gives 0 instead of failing.
		mList = list == null ? new ArrayList<T>() : list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		mList.clear();
	}

	public void addAll(List<T> list) {
		mList.addAll(list);
	}
}
