/*
 * Shows an exam result screen: the score, the counts of right and wrong answers and the wznum
 * value, all read as strings from the launching intent, with a back icon that closes the activity.
 */
package app.zl.cn.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.app.BaseActivity;

/**
 * 	考试结果页面显示
 */
public class ChengJiActivity extends BaseActivity implements View.OnClickListener {

	private ImageView tv_back_id;
	private TextView tv_fs; //得分
	private TextView tv_right; //答对题数
	private TextView tv_error; //答错题数
	private TextView tv_wz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_restul);
		setTitleBarHide();
		init();
	}

	public void init() {
		initView();
	}

	private void initView() {
		
		tv_back_id = (ImageView) findViewById(R.id.tv_back_id);
		tv_back_id.setOnClickListener(this);
		tv_fs = (TextView) findViewById(R.id.tv_fs);
		tv_fs.setText(getIntent().getStringExtra("fs"));
		tv_wz = (TextView) findViewById(R.id.tv_wz);
		// An empty wznum extra is shown as 0 rather than as a blank field.
		if (getIntent().getStringExtra("wznum").equals("")) {
			tv_wz.setText("0");
		}
		else {
			tv_wz.setText(getIntent().getStringExtra("wznum"));
		}
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText(getIntent().getStringExtra("right"));
		tv_error = (TextView) findViewById(R.id.tv_error);
		tv_error.setText(getIntent().getStringExtra("wrong"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon closes this screen and returns to the one that launched it.
		case R.id.tv_back_id:
			finish();
			break;

		default:
			break;
		}
	}

}
