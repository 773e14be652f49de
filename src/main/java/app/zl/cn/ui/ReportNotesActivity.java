/*
 * Landing screen for a report: it shows its layout and title, and a tap on the tv_jb_id text opens
 * ReportContentActivity.
 */
package app.zl.cn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.app.BaseActivity;

public class ReportNotesActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_jb_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_notes);
		setTitle(R.string.txt_title08);
		init();
	}

	public void init() {
		initView();
	}

	private void initView() {
		tv_jb_id = (TextView) findViewById(R.id.tv_jb_id);
		tv_jb_id.setOnClickListener(this);
	}

	/**
	 * Each tap starts a new ReportContentActivity while this screen stays on the back stack.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_jb_id:
			Intent intent2= new Intent(this,ReportContentActivity.class);
			startActivity(intent2);
			break;
		}
		
		
	}
}
