/*
 * Serves a fixed list of fragments as ViewPager pages. FragmentPagerAdapter calls getItem only for
 * positions whose fragment is not yet in the FragmentManager, so later changes to the list may not
 * show.
 */
package app.zl.cn.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 以给定Fragment为页的ViewPager适配器
 */
public class FragAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
