/*
 * Success screen after a report form: it sets its layout and title, and its onClick opens
 * ReportContentActivity for a view with id tv_jb_id.
 */
package app.zl.cn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.app.BaseActivity;

/**
 * 举报表单成功页面
 */
public class ReportNotesSuccesActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_jb_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_note_sucess);
		setTitle(R.string.txt_title08);
	}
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
