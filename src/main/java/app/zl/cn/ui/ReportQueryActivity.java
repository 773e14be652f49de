/*
 * Looks up the handling status of a report by phone number. Tapping tv_seach posts the field's
 * text, and onResult writes a status line into tv_jds. The text watcher clears that line once the
 * field is edited below 11 characters, so an old answer does not sit beside a changed entry.
 * Asyn's what code 1 links doInBackground to onResult.
 */
package app.zl.cn.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.zl.cn.R;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseActivity;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.JBJDBean;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.net.Result;

import java.util.HashMap;
import java.util.Map;

public class ReportQueryActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_seach;
	private TextView tv_seach, tv_jds;
	private LinearLayout ll_jds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_query);
		setTitle(R.string.txt_title08);
		init();
	}

	public void init() {
		initView();
	}

	private void initView() {
		ll_jds = (LinearLayout) findViewById(R.id.ll_jds);
		tv_jds = (TextView) findViewById(R.id.tv_jds);
		et_seach = (EditText) findViewById(R.id.et_seach);
		et_seach.addTextChangedListener(textWatcher);
		tv_seach = (TextView) findViewById(R.id.tv_seach);
		tv_seach.setOnClickListener(this);

	}

	/**
	 * 文本改变的监控
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.d("TAG", "onTextChanged--------------->");

			// Example: deleting one character from an 11-character entry leaves 10, so the last
			// result is blanked; edits that keep 11 or more characters leave it in place.
			if (et_seach.getText().toString().length() < 11) {
			      tv_jds.setText("");
				}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_seach:
			// Only an empty field is stopped here; any other text, of any length, is sent.
			if (et_seach.getText().toString().equals("")) {
				Toast.makeText(mContext, "手机号不能为空！", Toast.LENGTH_LONG).show();
			} else {
				new Asyn().execute(1);
			}

			break;

		default:
			break;
		}
	}

	class Asyn extends AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);

		}

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(int what, String... params) throws AppException {
			Object obj = null;
			switch (what) {
			case 1:
				Map<String, String> map2 = new HashMap<String, String>();
				// The field text is read when the task runs, not when the button was pressed.
				map2.put("phone", et_seach.getText().toString());
				obj = BaseApplication.mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=kaoshi&a=report_query", map2,
						JBJDBean.class.getSimpleName());
				break;

			}
			return obj;
		}

		@Override
		protected void onPreResult(boolean isNetError, int what) {
			super.onPreResult(isNetError, what);

		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object obj) {
			super.onResult(what, obj);
			switch (what) {
			case 1:
				Result<JBJDBean> re2 = (Result<JBJDBean>) obj;
				// Type 1 picks the message from the score: "1" shows the received message, "2"
				// shows the handled message, and any other score leaves the previous text
				// unchanged. Any other type shows the no-information message.
				if (re2.getType() == 1) {
					if (re2.getScore().equals("1")) {
						tv_jds.setText("你的举报我们已经收到，正在处理中，感谢支持！");
					} else if (re2.getScore().equals("2")) {
						tv_jds.setText("已经办理！");
					}
				} else {
					tv_jds.setText("对不起，没有相关信息");
				}

				break;
			}
		}

	}

}
