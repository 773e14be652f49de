/*
 * Builds the right menu in code as a list of three titles, each of which starts its own screen
 * when tapped.
 */
package app.zl.cn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.zl.cn.ui.CollectionActivity;
import app.zl.cn.ui.SearchActivity;
import app.zl.cn.ui.SettingActivity;

/**
 * 右侧个人菜单：搜索、我的收藏、设置
 */
public class RightMenuFragment extends Fragment {

	private static final String[] TITLES = { "搜索", "我的收藏", "设置" };
	/**
	 * This array runs parallel to TITLES and the tapped position indexes both, so tapping 1, 我的收藏,
	 * starts CollectionActivity. A new entry needs a title and a screen at the same index.
	 */
	private static final Class<?>[] SCREENS = { SearchActivity.class, CollectionActivity.class, SettingActivity.class };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, TITLES));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(getActivity(), SCREENS[position]));
			}
		});
		return listView;
	}
}
