/*
 * Base for screens. onCreate stores the activity as mContext and mActivity and keeps the cast
 * application, so subclasses may use them only after calling super.onCreate. It also offers toasts
 * and one reusable progress dialog.
 */
package app.zl.cn.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 界面基类
 */
public class BaseActivity extends Activity {

	protected Context mContext;
	protected Activity mActivity;
	protected BaseApplication mApplication;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		mApplication = (BaseApplication) getApplication();
	}

	/** 隐藏标题栏，在setContentView之后调用 */
	public void setTitleBarHide() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	public void showText(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(Activity activity, String msg) {
		// The dialog is made once, bound to the first activity passed in; later calls only change
		// its message.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(activity);
		}
		mProgressDialog.setMessage(msg);
		// Showing is skipped while the activity is finishing, though the message is still set for
		// a later call.
		if (!activity.isFinishing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog(Activity activity) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
