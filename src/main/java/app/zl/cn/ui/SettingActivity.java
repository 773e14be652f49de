/*
 * Settings screen whose wired action is the phone row. Tapping it places a call to the stored
 * number, or shows a notice when the number is empty. initData fills the version label, the
 * push-notification checkbox, the phone text and the cache size. It reads views that must be bound
 * before it runs.
 */
package app.zl.cn.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseActivity;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.util.DataCleanManager;
import app.zl.cn.util.PreferenceHelper;
import app.zl.cn.util.StringUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Of these rows, initView looks up only layout_phone.
	 */
	RelativeLayout layout_clear,layout_update,layout_collection,layout_write,layout_search,layout_phone;//清除缓存
	CheckBox cb_message;
	TextView txt_version,txt_phone,txt_cache; 
	LinearLayout layout_setting;
	public boolean isScrollable = true;	
	private String phoneNumber = "0000-0000000";//电话号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		setTitle(R.string.txt_title08);
		init();
	}

	/**
	 * Returns true while layout_setting holds null.
	 */
	public boolean isDataEmpty() {
		return layout_setting == null;
	}

	public void init() {
		initView();
	}
 
	/**
	 * Binds the phone row and routes its clicks to this activity's onClick.
	 */
	private void initView() {
		layout_phone = (RelativeLayout) findViewById(R.id.layout_phone);		
		layout_phone.setOnClickListener(this);
	}

	private void initData() {
		try {  
		     // The version name comes from the package manager with flags 0. If the package lookup
		     // fails, the label shows a failure text.
		     PackageInfo manager = BaseApplication.mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0);  
		     String curVersionName = manager.versionName;  
		     txt_version.setText("版本号："+curVersionName);
		 } catch (PackageManager.NameNotFoundException e) {  
			 txt_version.setText("版本号：获取失败");
		     e.printStackTrace();  
		 }
		//消息推送
		boolean isNotification = PreferenceHelper.IsNotification(mApplication);		  
		// The checkbox mirrors the notification preference stored through PreferenceHelper.
		if(isNotification){
			cb_message.setChecked(true);
		}else{
			cb_message.setChecked(false);
		}  
		//电话
		txt_phone.setText(phoneNumber);
		//清除缓存
		String cache="";
		try {
		  // The size starts as an empty string, so any exception here leaves the cache label
		  // blank.
		  cache = DataCleanManager.getTotalCacheSize(mActivity);
		} catch (Exception e) {
		  e.printStackTrace();
		}
		txt_cache.setText(cache); 
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//电话
		case R.id.layout_phone:
			// A null or empty number shows a notice instead of starting a call.
			if (!StringUtils.isEmptyOrNull(phoneNumber)) {
				// ACTION_CALL dials at once rather than opening the dialer, and Android requires
				// the CALL_PHONE permission for it.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phoneNumber));
			    startActivity(intent);
			}else{
				showText("联系方式暂无");
			}
			break;
		}
	}

	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}
		@Override
		//加载数据
		protected Object doInBackground(int what, String... params) throws AppException {
			Object obj = null;
			switch (what) {
			default:
				break;
			}
			return obj;
		}
		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			switch (what) {
			default:
				break; 
			}
		}
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			default:
				break;
			}			
		}
	}
}
