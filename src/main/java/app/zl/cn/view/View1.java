/*
 * Inflates view1_layout once when constructed and returns that same root view from getView.
 */
package app.zl.cn.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.zl.cn.R;

public class View1 {
	private Context mContext;
	private View rootView;
	public View1(Context context) {
		mContext=context;
		rootView=LayoutInflater.from(context).inflate(R.layout.view1_layout, null);
	}
	public View getView() {
		return rootView;
	}
}
