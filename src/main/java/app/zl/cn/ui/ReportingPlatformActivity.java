/*
 * Report centre menu with two rows: rl_jb opens the report notes screen and rl_chx opens the
 * report status query. Both rows share this activity's onClick, which picks the target by view id
 * and leaves this screen on the back stack.
 */
package app.zl.cn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.zl.cn.R;
import app.zl.cn.app.BaseActivity;

/**
 * 举报中心
 */
public class ReportingPlatformActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_jb, rl_chx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reporting_platform);
		setTitle(R.string.txt_title08);
		init();
	}

	public void init() {
		initView();
	}

	private void initView() {
		rl_jb = (RelativeLayout) findViewById(R.id.rl_jb);
		rl_chx = (RelativeLayout) findViewById(R.id.rl_chx);
		rl_jb.setOnClickListener(this);
		rl_chx.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_jb:
			Intent intent = new Intent(this, ReportNotesActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_chx:
			Intent intent2 = new Intent(this, ReportQueryActivity.class);
			startActivity(intent2);
			break;
		}

	}
}
