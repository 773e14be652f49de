/*
 * Base for pages that live outside any Fragment. A subclass builds its view and passes it to
 * setContentView, after which getView and findViewById work on it. The lifecycle methods are empty
 * hooks for subclasses to override.
 */
package app.zl.cn.flipper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.zl.cn.app.BaseApplication;

/**
 * 不依附Fragment的页面基类：持有内容视图，并把标题设到所在的Activity上
 */
public abstract class BaseView implements ViewContext {

	protected Context mContext;
	protected Activity mActivity;
	private View mView;

	public BaseView(BaseApplication application, Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	public void setContentView(View view) {
		mView = view;
	}

	@Override
	public View getView() {
		return mView;
	}

	public View findViewById(int id) {
		// Before setContentView, mView is null and this throws NullPointerException.
		return mView.findViewById(id);
	}

	public void SetTopTitle(String title) {
		mActivity.setTitle(title);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}
}
