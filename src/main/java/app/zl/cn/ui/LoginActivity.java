/*
 * Collects a test taker's unit type, unit name, sub-unit, position, name and phone, then opens
 * ExaminationActivity with them as extras. On creation an Asyn task is started with code 1 to
 * fetch the unit list. Its result fills mListOne and mListTow and builds the first picker, and
 * each pick there builds a second picker for that unit's sub-units. initView binds the views and
 * refills each field from PreferenceHelper, and saveDate writes the fields back under the same
 * keys before the exam opens, so a returning user sees the last values. Because onResume calls
 * init again, views and saved values are rebound each time the screen comes back to the front.
 */
package app.zl.cn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseActivity;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.BuMenListBean;
import app.zl.cn.entity.BuMensBean;
import app.zl.cn.entity.ShiTiBean;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.net.Result;
import app.zl.cn.util.PreferenceHelper;
import app.zl.cn.util.StringUtils;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements OnClickListener {
	/*
	 * 头布局控件
	 */
	private ImageView iv_back;
	/**
	 * Built only once a unit list arrives with type 1; until then it stays null, which the ll_bm
	 * click handler checks.
	 */
	private OptionsPickerView<String> mOpv;
	/**
	 * Rebuilt on every first-level pick with that unit's sub-units; null until the first pick, and
	 * ll_bm1 only gets its click handler at that point.
	 */
	private OptionsPickerView<String> mOpv1;
	/*
	 * 组件集合 mListOne部门集合 mListTow二级部门集合 mListt当前选中部门的二级部门集合
	 */
	private ArrayList<String> mListOne = new ArrayList<String>();
	/**
	 * Parallel to mListOne: the list at index i holds the sub-unit names of the unit at index i,
	 * so a first-level pick index selects its second level.
	 */
	private ArrayList<ArrayList<String>> mListTow = new ArrayList<ArrayList<String>>();
	/**
	 * Points at the mListTow entry of the last picked unit; the second picker's callback reads
	 * names from it by index.
	 */
	private ArrayList<String> mListt = new ArrayList<String>();
	/**
	 * Index in mListOne of the last picked unit.
	 */
	private int tow;
	// 部门
	private LinearLayout ll_bm;
	private TextView et_bm;
	// 部门1
	private LinearLayout ll_bm1;
	private TextView et_bm1;
	/**
	 * Typed in by hand or refilled from saved values, unlike et_bm and et_bm1, which the pickers
	 * fill.
	 */
	private EditText et_bm2;
	// 职务
	private EditText et_zhw;
	// 姓名
	private EditText et_name;
	// 手机号
	private EditText et_phone;
	// 测试
	private TextView tv_test;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_loging);
		setTitleBarHide();// 隐藏标题头部
		// Runs only here and not in onResume, so the unit lists are fetched and appended to once
		// per activity instance.
		initDate();
		init();
	}

	public void init() {
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-binds views and reloads saved values whenever the activity returns, for example after
		// ExaminationActivity, putting back what saveDate stored.
		init();
	}

	public void initDate() {
		// The argument 1 selects the unit-list branch in both doInBackground and onResult.
		new Asyn().execute(1);

	}

	/*
	 * 设置布局
	 */
	private void initView() {
		// 头布局
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		// 部门
		ll_bm = (LinearLayout) findViewById(R.id.ll_bm);
		ll_bm1 = (LinearLayout) findViewById(R.id.ll_bm1);
		et_bm = (TextView) findViewById(R.id.et_bm);
		et_bm1 = (TextView) findViewById(R.id.et_bm1);
		ll_bm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 部门数据加载完成前选择器尚未创建
				if (mOpv != null) {
					mOpv.show();
				}
			}
		});
		// 二级部门
		et_bm2 = (EditText) findViewById(R.id.et_bm2);
		// 职务
		et_zhw = (EditText) findViewById(R.id.et_zhw);
		// 姓名
		et_name = (EditText) findViewById(R.id.et_name);
		// 手机号
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		// 测试
		tv_test = (TextView) findViewById(R.id.tv_test);
		// 设置初始值
		if (!StringUtils.isEmptyOrNull(PreferenceHelper.getUserID(mContext))) {
			et_bm.setText(PreferenceHelper.getUserID(mContext));

		}
		if (!StringUtils.isEmptyOrNull(PreferenceHelper.getSex(mContext))) {
			et_bm2.setText(PreferenceHelper.getSex(mContext));

		}
		if (!StringUtils.isEmptyOrNull(PreferenceHelper.getHeadimg(mContext))) {
			et_bm1.setText(PreferenceHelper.getHeadimg(mContext));

		}
		if (!StringUtils.isEmptyOrNull(PreferenceHelper.getUserPwd(mContext))) {
			et_zhw.setText(PreferenceHelper.getUserPwd(mContext));

		}
		if (!StringUtils.isEmptyOrNull(PreferenceHelper.getUserName(mContext))) {
			et_name.setText(PreferenceHelper.getUserName(mContext));

		}
		if (!StringUtils.isEmptyOrNull(PreferenceHelper.getmobile(mContext))) {
			et_phone.setText(PreferenceHelper.getmobile(mContext));

		}
		// When this stored value is non-empty the phone field loses its key listener, so the
		// number can no longer be typed over.
		if (!StringUtils.isEmptyOrNull(PreferenceHelper.getIsJiaoj(mContext))) {
			et_phone.setKeyListener(null);

		}

		/**
		 * 点击开始答题跳转到考试页面
		 */
		tv_test.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 单位类型
				if (et_bm.getText().toString().equals("")) {
					showText("单位类型不能为空!");
				}
				// 单位名称
				else if (et_bm1.getText().toString().equals("")) {
					showText("单位名称能为空!");
				}
				// 二级单位
				else if (et_bm2.getText().toString().equals("")) {
					showText("二级单位不能为空!");
				}
				// 姓名
				else if (et_name.getText().toString().equals("")) {
					showText("姓名不能为空!");
				} else if (et_zhw.getText().toString().equals("")) {
					showText("职务不能为空!");
				}
				// 手机
				else if (et_phone.getText().toString().equals("")) {
					showText("手机号不能为空!");
				}
				// 全部输入整体跳转
				else {
					// Saving first means the next initView, such as on returning here, refills the
					// form with what was just sent.
					saveDate();
					Intent intent = new Intent(mContext,
							ExaminationActivity.class);
					// These keys are the same names the submit branch of doInBackground reads from
					// this activity's own intent.
					intent.putExtra("department", et_bm.getText().toString());
					intent.putExtra("department_x", et_bm1.getText().toString());
					intent.putExtra("position", et_zhw.getText().toString());
					intent.putExtra("name", et_name.getText().toString());
					intent.putExtra("phone", et_phone.getText().toString());
					intent.putExtra("sec_units", et_bm2.getText().toString());
					// 跳转到试题主界面
					startActivity(intent);
				}

			}
		});

	}

	// 存储用户数据
	private void saveDate() {
		// 部门
		PreferenceHelper.saveUserID(mContext, et_bm.getText().toString());
		// 单位名称
		PreferenceHelper.saveHeadimg(mContext, et_bm1.getText().toString());
		// 职务
		PreferenceHelper.saveUserPwd(mContext, et_zhw.getText().toString());
		// 姓名
		PreferenceHelper.saveUserName(mContext, et_name.getText().toString());
		// 手机号
		PreferenceHelper.saveMobile(mContext, et_phone.getText().toString());
		// Stored under the sex key, which initView reads back into et_bm2.
		PreferenceHelper.saveSex(mContext, et_bm2.getText().toString());

	}

	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener; tapping it closes the screen.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	/********************************************************** 请求网络 **********************************************************/
	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object obj = null;
			Map<String, String> map = null;
			// The code passed to execute chooses the endpoint and the bean name given to
			// CommonPostList; an unknown code returns null.
			switch (what) {
			case 1:// 单位数据
				// The unit-list request posts an empty parameter map.
				map = new HashMap<String, String>();
				obj = BaseApplication.mApplication.task.CommonPostList(
						"http://exam.example/index.php?g=api&m=kaoshi&a=query", map, BuMenListBean.class
								.getSimpleName());
				break;
			case 2:// 提交数据
				map = new HashMap<String, String>();
				// The submit branch takes its values from the intent that started this activity,
				// not from the form views.
				map.put("department", getIntent()
						.getStringExtra("department"));// 单位
				map.put("department_x", getIntent()
						.getStringExtra("department_x"));// 部门
				map.put("position", getIntent()
						.getStringExtra("position"));// 职务
				map.put("name", getIntent()
						.getStringExtra("name"));// 姓名
				map.put("phone", getIntent()
						.getStringExtra("phone"));// 手机号
				obj = BaseApplication.mApplication.task.CommonPostList(
						"http://exam.example/index.php?g=api&m=kaoshi&a=test_landing", map, ShiTiBean.class
								.getSimpleName());
				break;

			default:
				break;
			}
			return obj;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case 1:
				Result<BuMenListBean> response = (Result<BuMenListBean>) result;
				// Only a response of type 1 is used; otherwise no picker is built and taps on
				// ll_bm do nothing.
				if (response.getType() == 1) {
					// For each unit its name goes to mListOne and its sub-unit names to mListTow
					// at the same index; a unit with two sub-units adds one name and one
					// two-element list. A unit with an empty sublist still gets an empty entry,
					// which the second picker's size check covers.
					for (int i = 0; i < response.list.size(); i++) {
						String OBM = response.list.get(i).getName();
						List<BuMensBean> js = response.list.get(i).getSublist();
						ArrayList<String> options2Items_01 = new ArrayList<String>();
						for (int j = 0; j < js.size(); j++) {
							String TBM = js.get(j).getName();
							options2Items_01.add(TBM);
						}
						mListOne.add(OBM);
						mListTow.add(options2Items_01);
					}
					mOpv = new OptionsPickerView<String>(mContext);
					mOpv.setTitle("选择部门");
					// Only the first column gets items, so a pick carries its index in options1.
					mOpv.setPicker(mListOne, null, null, true);
					// 是否循环
					mOpv.setCyclic(false, false, false);
					// 位置
					mOpv.setSelectOptions(0, 0, 0);
					mOpv.setOnoptionsSelectListener(new OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3) {
							tow = options1;
							et_bm.setText(mListOne.get(options1));
							// Cleared because the previous unit name may belong to another unit;
							// validation then demands a fresh second-level pick.
							et_bm1.setText("");
							mOpv1 = new OptionsPickerView<String>(mContext);
							mOpv1.setTitle("选择部门");
							mListt = mListTow.get(tow);
							mOpv1.setPicker(mListt, null, null, true);
							// 是否循环
							mOpv1.setCyclic(false, false, false);
							// 位置
							mOpv1.setSelectOptions(0, 0, 0);
							mOpv1
									.setOnoptionsSelectListener(new OnOptionsSelectListener() {

										@Override
										public void onOptionsSelect(int options1,
												int option2, int options3) {

											// A unit without sub-units has none to pick.
											if (options1 < mListt.size())
												et_bm1.setText(mListt
														.get(options1));

										}

									});
							// Installed here so the second picker cannot open before a unit is
							// chosen; each later pick replaces mOpv1 and this handler with the new
							// unit's list.
							ll_bm1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									mOpv1.show();

								}
							});
						}
					});
				}
				break;
			case 2:
				Result<ShiTiBean> response2 = (Result<ShiTiBean>) result;//接收数据
				if (response2.getType() == 1) {
					response2.list.size();
				}
				break;
			default:
				break;
			}
		}
	}

}
