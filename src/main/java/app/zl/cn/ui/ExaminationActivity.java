/*
 * Runs an exam screen: it loads questions from the server, shows each one as single-choice radio
 * buttons or multiple-choice checkboxes, grades every answer locally and posts the final tallies.
 * The flow starts in onCreate, which calls init to run request 1 of Asyn. Its onResult either
 * jumps straight to ChengJiActivity with results the server already holds, or stores the question
 * list, time limit and classification, then calls initView and starts the countdown. Each answer
 * click sets answer and calls checkAnswer. That method updates the counters and the numbered
 * TextViews, then either advances QuestionsIndex and rebuilds the view through initView, or on the
 * last question runs request 2 to submit. Request 2 reads its totals back from the on-screen
 * TextViews, so those texts must stay numeric and in step with count, errorCount and
 * QuestionsIndex.
 */
package app.zl.cn.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.zl.cn.R;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseActivity;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.ShiTiBean;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.net.Result;
import app.zl.cn.util.MyDialog;
import app.zl.cn.util.MySubmitDialog;
import app.zl.cn.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//考试
public class ExaminationActivity extends BaseActivity implements OnClickListener {
	/**
	 * Counts down as minutes:seconds; its text is written by the tick listener in ChronometerTime
	 * and is sent as the "time" field on submission.
	 */
	private Chronometer tv_time_id;// 时间
	private LinearLayout  ll_dxtm, ll_dx,ll_agin;// 单选题,多选题,重新答题
	/**
	 * Letters of the chosen options, such as "ACD". checkAnswer compares this string for exact
	 * equality with the question's answer, so letter order and case must match the key.
	 */
	public String answer;// 答案
	private TextView tv_num,tv_type_id,tv_tmdx_id;//序号,题型,多选题目
	/**
	 * Position in list of the question on screen. initView and checkAnswer both index list with
	 * it, so it must stay below list.size() while they run.
	 */
	public  int QuestionsIndex;// 试题索引
	private RadioGroup radiogroup_id;// 选项组
	private RadioButton radiobutton_a, radiobutton_b, radiobutton_c,
			radiobutton_d,radiobutton_e,radiobutton_f;//A，B，C，D，E，F
	/**
	 * This is static, so it is shared by every instance of the activity. It is assigned only in
	 * onResult for request 1 and must be set before initView runs.
	 */
	public static List<ShiTiBean> list;// 试题集合
	private MySubmitDialog mySubmitDialog;// 交卷
	private MyDialog myDialog;// 答案
	private ScrollView sl_dx;//多选
	private LinearLayout ll_jj_id;// 交卷
	private TextView tv_right_num,tv_error_num,tv_all_num,tv_tj;// 正确数，错误数,总个数,提交多选
	private CheckBox checkbox_a,checkbox_b,checkbox_c,checkbox_d,checkbox_e,checkbox_f;//多选题CheckBox
	/**
	 * Mirrored into tv_right_num, and errorCount into tv_error_num. Submission reads the
	 * TextViews, not these fields.
	 */
	public int count = 0;// 正确计数
	public int errorCount = 0;// 错误计数
	/**
	 * time is the limit in minutes as sent by the server and is parsed in ChronometerTime; classif
	 * is sent back as "classification" on submission.
	 */
	String time,classif;// 时间，类型
	private TextView tv_tm_id;// 试题
	/**
	 * Together with seconds, this is the countdown state that the tick listener changes and
	 * nowtime formats.
	 */
	int minu;// 分钟
	int seconds;// 秒
	private ImageView tv_back_id,iv_type_id;// 返回，题目类型标示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examination_layout);
		setTitleBarHide();
		// Reset before loading so the first question shown is the first entry of the list.
		QuestionsIndex = 0;
		init();
	}



	/**
	 * Only starts request 1. Building the views waits for its result, because initView reads list.
	 */
	public void init() {
		Asyn asyn = new Asyn();
		asyn.execute(1);

	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		ll_dxtm = (LinearLayout) findViewById(R.id.ll_dxtm);
		ll_dx = (LinearLayout) findViewById(R.id.ll_dx);
        sl_dx=(ScrollView) findViewById(R.id.sl_dx);
		// Runs every time a question is shown, so each question gets a new answer dialog, and
		// checkAnswer uses the most recent one.
		myDialog = new MyDialog(mActivity, R.style.MyDialog);
		tv_back_id=(ImageView) findViewById(R.id.tv_back_id);	
		tv_back_id.setOnClickListener(this);
		ll_agin=(LinearLayout)findViewById(R.id.ll_agin);//重新答题
		ll_agin.setOnClickListener(this);
		// tv_time_id is first assigned here, so ChronometerTime and request 2 depend on initView
		// having run at least once.
		tv_time_id = (Chronometer) findViewById(R.id.tv_time_id);
		
		//题目类型图标
		iv_type_id=(ImageView) findViewById(R.id.iv_type_id);
		//题目类型名称
		tv_type_id=(TextView) findViewById(R.id.tv_type_id);

		//控制单选或多选
		radiobutton_e=(RadioButton) findViewById(R.id.radiobutton_e);
		radiobutton_f=(RadioButton) findViewById(R.id.radiobutton_f);
		// The choice group is wired below for either type of question.
		radiogroup_id = (RadioGroup) findViewById(R.id.radiogroup_id);// 选项组
		radiobutton_a = (RadioButton) findViewById(R.id.radiobutton_a);// A
		radiobutton_b = (RadioButton) findViewById(R.id.radiobutton_b);// B
		radiobutton_c = (RadioButton) findViewById(R.id.radiobutton_c);// C
		radiobutton_d = (RadioButton) findViewById(R.id.radiobutton_d);// D



		// Type "1" shows the radio panel and type "2" shows the checkbox panel. Any other type
		// leaves both panels as they were, but the listeners below are still wired.
		if (list.get(QuestionsIndex).getType().equals("1")) {			
			ll_dxtm.setVisibility(View.VISIBLE);//显示单选
			ll_dx.setVisibility(View.GONE);
			sl_dx.setVisibility(View.GONE);
			iv_type_id.setBackgroundResource(R.drawable.ico_line01);
			tv_type_id.setText("单选");
			tv_type_id.setTextColor(R.color.blue1);
			radiobutton_e.setVisibility(View.GONE);
			radiobutton_f.setVisibility(View.GONE);

			tv_tm_id = (TextView) findViewById(R.id.tv_tm_id);// 题目
			tv_tm_id.setText(list.get(QuestionsIndex).getSubj());

			// An empty choice text hides its button, so a question with three options shows only A
			// to C.
			if (list.get(QuestionsIndex).getChoiceA().equals("")) {
				radiobutton_a.setVisibility(View.GONE);
			} else {
				radiobutton_a.setVisibility(View.VISIBLE);
				radiobutton_a.setText(list.get(QuestionsIndex).getChoiceA());
			}

			if (list.get(QuestionsIndex).getChoiceB().equals("")) {
				radiobutton_b.setVisibility(View.GONE);
			} else {
				radiobutton_b.setVisibility(View.VISIBLE);
				radiobutton_b.setText(list.get(QuestionsIndex).getChoiceB());
			}

			if (list.get(QuestionsIndex).getChoiceC().equals("")) {
				radiobutton_c.setVisibility(View.GONE);
			} else {
				radiobutton_c.setVisibility(View.VISIBLE);
				radiobutton_c.setText(list.get(QuestionsIndex).getChoiceC());
			}
			if (list.get(QuestionsIndex).getChoiceD().equals("")) {
				radiobutton_d.setVisibility(View.GONE);
			} else {
				radiobutton_d.setVisibility(View.VISIBLE);
				radiobutton_d.setText(list.get(QuestionsIndex).getChoiceD());
			}

			
			
		} else if (list.get(QuestionsIndex).getType().equals("2")) {
			sl_dx.setVisibility(View.VISIBLE);//显示多选
			ll_dx.setVisibility(View.VISIBLE);
			ll_dxtm.setVisibility(View.GONE);
			iv_type_id.setBackgroundResource(R.drawable.ico_line02);
			tv_type_id.setText("多选");
			tv_type_id.setTextColor(getResources().getColor(R.color.red1));
			// Radio buttons E and F are shown here, but their panel is hidden, so multiple-choice
			// answers come only from the checkboxes.
			radiobutton_e.setVisibility(View.VISIBLE);
			radiobutton_f.setVisibility(View.VISIBLE);

			tv_tmdx_id = (TextView) findViewById(R.id.tv_tmdx_id);// 题目
			tv_tmdx_id.setText(list.get(QuestionsIndex).getSubj());

			
			// Checkboxes A to D are always visible; only E and F are hidden when their text is
			// empty.
			checkbox_a = (CheckBox) findViewById(R.id.checkbox_a);//多选A
			checkbox_a.setText(list.get(QuestionsIndex).getChoiceA());
			
			checkbox_b = (CheckBox) findViewById(R.id.checkbox_b);//多选B
			checkbox_b.setText(list.get(QuestionsIndex).getChoiceB());
			
			checkbox_c = (CheckBox) findViewById(R.id.checkbox_c);//多选C
			checkbox_c.setText(list.get(QuestionsIndex).getChoiceC());
			
			checkbox_d = (CheckBox) findViewById(R.id.checkbox_d);//多选D
			checkbox_d.setText(list.get(QuestionsIndex).getChoiceD());

			checkbox_e=(CheckBox) findViewById(R.id.checkbox_e);//多选E
			if(list.get(QuestionsIndex).getChoiceE().equals("")){
				checkbox_e.setVisibility(View.GONE);
			}else{
				checkbox_e.setVisibility(View.VISIBLE);
				checkbox_e.setText(list.get(QuestionsIndex).getChoiceE());
			}
			
			checkbox_f=(CheckBox) findViewById(R.id.checkbox_f);//多选F
			if(list.get(QuestionsIndex).getChoiceF().equals("")){
				checkbox_f.setVisibility(View.GONE);
			}else{
				checkbox_f.setVisibility(View.VISIBLE);
				checkbox_f.setText(list.get(QuestionsIndex).getChoiceF());
			}

			tv_tj=(TextView) findViewById(R.id.tv_tj);//提交按钮
			tv_tj.setBackgroundResource(R.drawable.btn_sure_default);//提交按钮颜色

			// The submit listener is attached only if no checkbox is ticked when initView runs.
			// checkAnswer unticks every checkbox before it advances to the next question, so
			// normally none is ticked here.
			if(checkbox_a.isChecked()){
				tv_tj.setBackgroundResource(R.drawable.btn_sure_default);
			}else if(checkbox_b.isChecked()){
				tv_tj.setBackgroundResource(R.drawable.btn_sure_default);
			}else if(checkbox_c.isChecked()){
				tv_tj.setBackgroundResource(R.drawable.btn_sure_default);
			}else if(checkbox_d.isChecked()){
				tv_tj.setBackgroundResource(R.drawable.btn_sure_default);
			}else if(checkbox_e.isChecked()){
				tv_tj.setBackgroundResource(R.drawable.btn_sure_default);
			}else if(checkbox_f.isChecked()){
				tv_tj.setBackgroundResource(R.drawable.btn_sure_default);
			}else{
				tv_tj.setBackgroundResource(R.drawable.btn_sure_enter);
				tv_tj.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Letters are joined in fixed A-to-F order whatever order the boxes were
						// ticked in. Ticking D and then A gives "AD".
						String a = "",b = "",c = "",d = "",e = "",f = "";

						if (checkbox_a.isChecked()) {
							a = "A" ;
						}
						if (checkbox_b.isChecked()) {
							b = "B" ;

						}
						if (checkbox_c.isChecked()) {
							c = "C" ;

						}
						if (checkbox_d.isChecked()) {
							d = "D" ;
						}
						if(checkbox_e.isChecked()){
							e = "E" ;

						}
						if(checkbox_f.isChecked()){
							f = "F" ;

						}
						answer = a + b + c + d + e + f;

						checkAnswer();
					}
				});
			}
			
			
			
			
		}// else if
		ll_jj_id = (LinearLayout) findViewById(R.id.ll_jj_id);// 交卷
		tv_right_num = (TextView) findViewById(R.id.tv_right_num);// 正确
		tv_error_num = (TextView) findViewById(R.id.tv_error_num);// 错误
		tv_num = (TextView) findViewById(R.id.tv_num);// 每次递加序号
		tv_all_num = (TextView) findViewById(R.id.tv_all_num);// 总个数
		// The total is stored as text; checkAnswer, the submit path and request 2 parse it back
		// with Integer.parseInt or Integer.valueOf.
		tv_all_num.setText(list.size() + "");


		
		//单选单击监听事件，选中后立即清除选中状态
		radiogroup_id.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Clearing the check right after any selection leaves the next question with
				// nothing selected. clearCheck fires this listener again with no button checked,
				// no branch matches, and so it does not recurse. Grading is driven by onClick, not
				// by this listener.
				if (radiobutton_a.isChecked()) {
					radiogroup_id.clearCheck();
					radiogroup_id.invalidate();
				} else if (radiobutton_b.isChecked()) {
					radiogroup_id.clearCheck();
					radiogroup_id.invalidate();
				} else if (radiobutton_c.isChecked()) {
					radiogroup_id.clearCheck();
					radiogroup_id.invalidate();
				} else if (radiobutton_d.isChecked()) {
					radiogroup_id.clearCheck();
					radiogroup_id.invalidate();
				}else if(radiobutton_e.isChecked()){
					radiogroup_id.clearCheck();
					radiogroup_id.invalidate();
				}else if (radiobutton_f.isChecked()){
					radiogroup_id.clearCheck();
					radiogroup_id.invalidate();
				}
			}
		});
		// Each radio button routes to onClick, which turns it into a single letter.
		radiobutton_a.setOnClickListener(this);
		radiobutton_b.setOnClickListener(this);
		radiobutton_c.setOnClickListener(this);
		radiobutton_d.setOnClickListener(this);
		radiobutton_e.setOnClickListener(this);
		radiobutton_f.setOnClickListener(this);
		ll_jj_id.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// All click handling for the back icon, the restart row, the radio buttons and the submit
		// row goes through this switch.
		switch (v.getId()) {
		case R.id.tv_back_id:
			// Back asks for confirmation; confirming finishes the activity without submitting
			// anything.
			mySubmitDialog = new MySubmitDialog(mActivity, R.style.MyDialog);
			TextView tv_titles = (TextView) mySubmitDialog
					.findViewById(R.id.tv_titles);
			TextView tv_fini1 = (TextView) mySubmitDialog
					.findViewById(R.id.tv_fini);
			TextView tv_jxdt1 = (TextView) mySubmitDialog
					.findViewById(R.id.tv_jxdt);
			tv_titles.setText("您的题目还没有做完，确认退出吗?");
			tv_fini1.setText("确认退出");
			mySubmitDialog.show();
			tv_fini1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

			tv_jxdt1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mySubmitDialog.dismiss();
				}
			});
			break;
			case R.id.ll_agin:
				// Restart zeroes the index, the counters and their texts, then runs request 1
				// again, so the list and the timer are reloaded from the server.
				QuestionsIndex=0;
				count = 0;// 正确计数
				errorCount = 0;// 错误计数
				tv_right_num.setText("0");
				tv_error_num.setText("0");				
				tv_num.setText("0");
				
				
				new Asyn().execute(1);
				break;
		case R.id.radiobutton_a:
			answer = "A";
			checkAnswer();
			break;
		case R.id.radiobutton_b:
			answer = "B";
			checkAnswer();
			break;
		case R.id.radiobutton_c:
			answer = "C";
			checkAnswer();
			break;
		case R.id.radiobutton_d:
			answer = "D";
			checkAnswer();
			break;
		case R.id.radiobutton_e:
			answer = "E";
			checkAnswer();
			break;
		case R.id.radiobutton_f:
			answer = "F";
			checkAnswer();
			break;
		// Submit compares the number of the last answered question with the total. If they differ,
		// a confirm dialog is shown; otherwise request 2 runs at once. Both paths also save the
		// submitted flag "1" through PreferenceHelper.
		case R.id.ll_jj_id:
			mySubmitDialog = new MySubmitDialog(mActivity, R.style.MyDialog);
			TextView tv_fini = (TextView) mySubmitDialog
					.findViewById(R.id.tv_fini);
			TextView tv_jxdt = (TextView) mySubmitDialog
					.findViewById(R.id.tv_jxdt);

			// With 20 questions and "12" in tv_num, 12 does not equal 20, so the confirm dialog
			// appears before submission.
			if (Integer.parseInt(tv_num.getText().toString())!=(Integer.parseInt(tv_all_num.getText().toString()))) {
				mySubmitDialog.show();
				tv_fini.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Asyn asyn = new Asyn();
						asyn.execute(2);
						PreferenceHelper.saveIsJiaoj(mContext, "1");// 是否交卷
					}
				});
				tv_jxdt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mySubmitDialog.dismiss();
					}
				});
			} else {
				Asyn asyn = new Asyn();
				asyn.execute(2);
				PreferenceHelper.saveIsJiaoj(mContext, "1");// 是否交卷
			}
			break;
		}
	}

	/**
	 * Grades the current question against answer. A correct answer is counted at once, and the
	 * screen then either moves on or submits. A wrong answer first shows the chosen and correct
	 * answers, and counting waits until that dialog's button is pressed.
	 */
	private void checkAnswer() {
		final TextView tv;
		TextView tv_finish;
		if (list.get(QuestionsIndex).getAnswer().equals(answer)) {
			// tv_num holds the 1-based number of the question just answered: at index 4 it becomes
			// "5".
			tv_num.setText((QuestionsIndex + 1) + "");
			// Equality with the total means this was the last question, so the answer is counted
			// and request 2 submits the results.
			if (Integer.parseInt(tv_num.getText().toString())==(Integer.parseInt(tv_all_num.getText().toString()))) {
				count++;// 计算正确个数
				tv_right_num.setText(count + "");
				mySubmitDialog = new MySubmitDialog(mActivity, R.style.MyDialog);
				final TextView tv_fini = (TextView) mySubmitDialog
						.findViewById(R.id.tv_fini);
				TextView tv_jxdt = (TextView) mySubmitDialog
						.findViewById(R.id.tv_jxdt);
				

				if (Integer.parseInt(tv_num.getText().toString())!=(Integer.parseInt(tv_all_num.getText().toString()))) {
					mySubmitDialog.show();
					tv_fini.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Asyn asyn = new Asyn();
							asyn.execute(2);
							PreferenceHelper.saveIsJiaoj(mContext, "1");// 是否交卷
						}
					});
					tv_jxdt.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							mySubmitDialog.dismiss();
						}
					});
				} else {
					Asyn asyn = new Asyn();
					asyn.execute(2);
					PreferenceHelper.saveIsJiaoj(mContext, "1");// 是否交卷
				}
			} else {	
				// For a multiple-choice question the boxes are cleared before moving on, so the
				// next question starts blank and initView attaches the submit listener.
				if(list.get(QuestionsIndex).getType().equals("2")){
					//多选答对题清空已点的状态
					checkbox_a.setChecked(false);
					checkbox_b.setChecked(false);
					checkbox_c.setChecked(false);
					checkbox_d.setChecked(false);
					checkbox_e.setChecked(false);
					checkbox_f.setChecked(false);
				}
				count++;// 计算正确个数
				tv_right_num.setText(count + "");
				// The index must be advanced before initView, because initView reads the question
				// at QuestionsIndex.
				QuestionsIndex++;
				initView();
			}
		} else {
			// tv_num is updated right away, but errorCount changes only in the tv_finish handler
			// below.
			tv_num.setText((QuestionsIndex + 1) + "");
			tv = (TextView) myDialog.findViewById(R.id.tv_da);
			TextView tv_exda=(TextView) myDialog.findViewById(R.id.tv_exda);
			tv_exda.setText(answer);
			tv.setText(list.get(QuestionsIndex).getAnswer());
			tv_finish = (TextView) myDialog.findViewById(R.id.tv_finish);
			// Each wrong answer sets a new handler on the current dialog's button, replacing any
			// earlier one.
			tv_finish.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					myDialog.dismiss();
					// The same last-question test as in the correct branch, run only after the
					// dialog is dismissed.
					if (Integer.parseInt(tv_num.getText().toString())==(Integer.parseInt(tv_all_num.getText().toString()))) {
						errorCount++;// 计算错误个数
						tv_error_num.setText(errorCount + "");
						mySubmitDialog = new MySubmitDialog(mActivity, R.style.MyDialog);
						final TextView tv_fini = (TextView) mySubmitDialog
								.findViewById(R.id.tv_fini);
						TextView tv_jxdt = (TextView) mySubmitDialog
								.findViewById(R.id.tv_jxdt);
						

						if (Integer.parseInt(tv_num.getText().toString())!=(Integer.parseInt(tv_all_num.getText().toString()))) {
							mySubmitDialog.show();
							tv_fini.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Asyn asyn = new Asyn();
									asyn.execute(2);
									PreferenceHelper.saveIsJiaoj(mContext, "1");// 是否交卷
								}
							});
							tv_jxdt.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									mySubmitDialog.dismiss();
								}
							});
						} else {
							Asyn asyn = new Asyn();
							asyn.execute(2);
							PreferenceHelper.saveIsJiaoj(mContext, "1");// 是否交卷
						}
					} else {	
					if(list.get(QuestionsIndex).getType().equals("2")){
						checkbox_a.setChecked(false);
						checkbox_b.setChecked(false);
						checkbox_c.setChecked(false);
						checkbox_d.setChecked(false);
						checkbox_e.setChecked(false);
						checkbox_f.setChecked(false);
					}
						
						errorCount++;// 计算错误个数
						tv_error_num.setText(errorCount + "");
						QuestionsIndex++;
						initView();
					}
				}
			});
			// Shown after the handler is set, so the button is already wired when the user sees
			// it.
			myDialog.show();
			
		}
	}

	/*
	 * 开始倒计时
	 */
	private void ChronometerTime(String time) {
		// Starts at the full minutes with zero seconds, so "30" first shows 30:0. Integer.valueOf
		// throws NumberFormatException if time is not a plain integer.
		seconds = 0;
		minu = Integer.valueOf(time);
		tv_time_id.setText(nowtime());
		tv_time_id.setVisibility(View.VISIBLE);
		tv_time_id.start();
		tv_time_id.setOnChronometerTickListener(new OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer arg0) {
				// One step per tick of the Chronometer, about once a second. From 30:00, the first
				// tick drops seconds to -1, which wraps to 29:59.
				seconds = seconds - 1;
				if (seconds == -1) {
					minu = minu - 1;
					seconds = 59;
				}
				// After 0:00 the next tick makes minu -1, which stops the clock and submits
				// through request 2. Below five minutes the text turns red.
				if (minu < 0) {
					tv_time_id.stop();
					tv_time_id.setText("00:00");
					Asyn asyn = new Asyn();
					asyn.execute(2);
				} else if (minu < 5) {
					tv_time_id.setTextColor(Color.RED);
					tv_time_id.setText(nowtime());
				} else {
					tv_time_id.setTextColor(Color.WHITE);
					tv_time_id.setText(nowtime());
				}
			}
		});
	}

	/**
	 * Pads only the seconds: 7 minutes and 5 seconds gives "7:05", and 12 minutes and 30 seconds
	 * gives "12:30".
	 */
	private String nowtime() {
		if (seconds < 10) {
			return minu + ":0" + seconds;
		}
		return minu + ":" + seconds;
	}

	/**
	 * The what code selects the request: 1 loads the exam and 2 submits the results.
	 * doInBackground builds the form from the launching Intent's extras, and onResult acts on the
	 * reply.
	 */
	class Asyn extends AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			switch (what) {
			case 1:
				// Request 1 sends the candidate's identity fields exactly as they were passed in
				// the Intent.
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("department", getIntent().getStringExtra("department"));
				map2.put("department_x",getIntent().getStringExtra("department_x"));
				map2.put("sec_units", getIntent().getStringExtra("sec_units"));
				map2.put("position", getIntent().getStringExtra("position"));
				map2.put("name", getIntent().getStringExtra("name"));
				map2.put("phone", getIntent().getStringExtra("phone"));
				return BaseApplication.mApplication.task.CommonPostList(
						"http://exam-server.example/index.php?g=api&m=kaoshi&a=test_landing", map2,
						ShiTiBean.class.getSimpleName());

			case 2:
				Map<String, String> map3 = new HashMap<String, String>();
				// Request 2 adds classif, the displayed clock text and the tallies to the identity
				// fields.
				map3.put("classification", classif);
				map3.put("department", getIntent().getStringExtra("department"));
				map3.put("department_x",getIntent().getStringExtra("department_x"));
				map3.put("position", getIntent().getStringExtra("position"));
				map3.put("name", getIntent().getStringExtra("name"));
				map3.put("phone", getIntent().getStringExtra("phone"));
				map3.put("time", tv_time_id.getText().toString());
				map3.put("allnum", tv_all_num.getText().toString());
				// Unanswered count is total minus answered, so 20 minus 12 gives 8 for "wznum".
				int a = Integer.valueOf(tv_all_num.getText().toString())
						- Integer.valueOf(tv_num.getText().toString());
				map3.put("wznum", a + "");
				map3.put("right", tv_right_num.getText().toString());
				map3.put("wrong", tv_error_num.getText().toString());
				map3.put("type", "1");
				map3.put("sec_units", getIntent().getStringExtra("sec_units"));
				return BaseApplication.mApplication.task.CommonPostList(
						"http://exam-server.example/index.php?g=api&m=kaoshi&a=save_assignment", map3,
						ShiTiBean.class.getSimpleName());

			}
			// Any what code other than 1 or 2 returns null.
			return null;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {

			// Type 1 means the request succeeded. A type_s of "1" or "2" opens ChengJiActivity
			// with the scores from the first returned item; "3" or "4" starts the exam.
			case 1: {



				final Result<ShiTiBean> re = (Result<ShiTiBean>) result;
				if (re.getType() == 1) {
					if (re.getType_s().equals("1")) {
						final ShiTiBean bean = re.list.get(0);
						Intent intent = new Intent(mContext,
								ChengJiActivity.class);
						intent.putExtra("fs", bean.getScore());// 分数
						intent.putExtra("wznum", bean.getWznum());// 未做
						intent.putExtra("right", bean.getRight());// 正确
						intent.putExtra("wrong", bean.getWrong());
						startActivity(intent);
						finish();

					} else if (re.getType_s().equals("2")) {
						final ShiTiBean bean = re.list.get(0);
						Intent intent = new Intent(mContext,
								ChengJiActivity.class);
						intent.putExtra("fs", bean.getScore());// 分数
						intent.putExtra("wznum", bean.getWznum());// 未做
						intent.putExtra("right", bean.getRight());// 正确
						intent.putExtra("wrong", bean.getWrong());
						startActivity(intent);
						 finish();

					} else if (re.getType_s().equals("3")) {
						time = re.getTimes();
						classif = re.getClassification();
						list = new ArrayList<ShiTiBean>();
						// The new empty list is replaced at once by the server's list, which
						// becomes the shared question set.
						list = re.list;
						// initView must run before ChronometerTime, because it assigns tv_time_id,
						// which the timer uses.
						initView();
						ChronometerTime(time);


					} else if (re.getType_s().equals("4")) {
						time = re.getTimes();
						classif = re.getClassification();
						list = new ArrayList<ShiTiBean>();
						list = re.list;
						initView();
						ChronometerTime(time);

					}

				} else {
					// On failure the server's message is shown as a toast, and no questions are
					// displayed.
					Toast.makeText(mContext, re.getMsg(), Toast.LENGTH_LONG)
							.show();

				}

			}
				break;
			// After submission, only the score comes from the server. Unanswered, right and wrong
			// are recomputed from the on-screen texts before ChengJiActivity opens and this
			// activity finishes.
			case 2: {
				Result<ShiTiBean> re = (Result<ShiTiBean>) result;
				if (re.getType() == 1) {
					String fs = re.getScore();
					Intent intent = new Intent(mContext, ChengJiActivity.class);
					intent.putExtra("fs", fs);// 分数
					int a = Integer.valueOf(tv_all_num.getText().toString())
							- Integer.valueOf(tv_num.getText().toString());
					intent.putExtra("wznum", a + "");
					intent.putExtra("right", tv_right_num.getText().toString());
					intent.putExtra("wrong", tv_error_num.getText().toString());
					startActivity(intent);
					finish();
				}
			}
				break;
			}

		}
	}


}
