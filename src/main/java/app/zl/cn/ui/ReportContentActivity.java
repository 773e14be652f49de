/*
 * Sends a report. Tapping submit checks that the content and the phone number are filled in, then
 * Asyn shows a progress dialog and posts both values to AddBaoLiao in the background. It hides the
 * dialog once the reply is in. A reply of type 1 opens the success screen and closes this one; any
 * other reply shows its message.
 */
package app.zl.cn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseActivity;
import app.zl.cn.entity.JBJDBean;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.net.Result;
import app.zl.cn.net.URLs;

import java.util.HashMap;
import java.util.Map;

/**
 * 举报表单：举报内容和联系电话
 */
public class ReportContentActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_content, et_phone;
	private TextView tv_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_content);
		setTitle(R.string.txt_title08);
		et_content = (EditText) findViewById(R.id.et_content);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// Only an exactly empty text is refused; a field of spaces passes this check.
			if (et_content.getText().toString().equals("")) {
				showText("举报内容不能为空!");
			} else if (et_phone.getText().toString().equals("")) {
				showText("手机号不能为空!");
			} else {
				new Asyn().execute(1);
			}
			break;
		}
	}

	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			showProgressDialog(ReportContentActivity.this, "提交中…");
		}

		@Override
		protected Object doInBackground(int what, String... params) throws AppException {
			Map<String, String> map = new HashMap<String, String>();
			map.put("content", et_content.getText().toString());
			map.put("phone", et_phone.getText().toString());
			// The map keys are the field names the server receives.
			return mApplication.task.CommonPostList(URLs.Action.AddBaoLiao, map,
					JBJDBean.class.getSimpleName());
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			// Dismissing here, ahead of onResult, means no dialog is left open when the success
			// screen starts.
			super.onPreResult(isSuccess, what);
			dismissProgressDialog(ReportContentActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object obj) {
			super.onResult(what, obj);
			Result<JBJDBean> re = (Result<JBJDBean>) obj;
			// Type 1 means success, like the reply Flag 1 in the tests; any other type carries a
			// message for the user.
			if (re.getType() == 1) {
				startActivity(new Intent(mContext, ReportNotesSuccesActivity.class));
				finish();
			} else {
				showText(re.getMsg());
			}
		}
	}
}
