/*
 * A Dialog built with the caller's theme, with its layout already in place once it is constructed.
 */
package app.zl.cn.util;

import android.app.Dialog;
import android.content.Context;

import app.zl.cn.R;

/**
 * 交卷或退出确认对话框
 */
public class MySubmitDialog extends Dialog {

	public MySubmitDialog(Context context, int theme) {
		super(context, theme);
		// Set here so the caller can look up tv_titles, tv_fini and tv_jxdt before show().
		setContentView(R.layout.dialog_submit);
	}
}
