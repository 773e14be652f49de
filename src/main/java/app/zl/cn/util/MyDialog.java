/*
 * A Dialog built with the caller's theme, with its layout already in place once it is constructed.
 */
package app.zl.cn.util;

import android.app.Dialog;
import android.content.Context;

import app.zl.cn.R;

/**
 * 答错时显示正确答案和所选答案的对话框
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
		// Set here so the caller can look up tv_da, tv_exda and tv_finish before show().
		setContentView(R.layout.dialog_answer);
	}
}
