/*
 * Serves a fixed list of views as ViewPager pages. instantiateItem adds the view at a position to
 * the container and returns that same view as the page key, and isViewFromObject matches by
 * identity. destroyItem removes the view so it can be added again when the page returns.
 */
package app.zl.cn.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以给定视图为页的ViewPager适配器
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<? extends View> mListViews;

	public MyPagerAdapter(List<? extends View> listViews, int type) {
		mListViews = listViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
