/*
 * Builds the left menu in code as a plain list of the seven titles. A tap hands the position and
 * its title to the host activity, which switches the content.
 */
package app.zl.cn.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 左侧菜单：七个栏目，点击后由所在的Activity切换内容
 */
public class MenuFragment extends Fragment {

	private static final String[] TITLES = { "首页", "高层声音", "学思践悟", "监督曝光", "党纪法规", "说案明纪", "清风文苑" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, TITLES));
		// The host activity must implement SLMenuListOnItemClickListener, or the cast fails with
		// ClassCastException on the first tap; position runs from 0 to 6 and indexes TITLES.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((SLMenuListOnItemClickListener) getActivity()).selectItem(position, TITLES[position]);
			}
		});
		return listView;
	}

	public interface SLMenuListOnItemClickListener {
		void selectItem(int position, String title);
	}
}
