/*
 * Robolectric tests that drive the online exam from end to end: LoginActivity's entry form,
 * ExaminationActivity's questions, timer and hand-in dialogs, and ChengJiActivity's score. Each
 * exam goes through startExam, which launches the app so ApiServer is up, then shows
 * ExaminationActivity with the form's extras and waits until questions arrive or a score screen is
 * requested. Every test uses its own phone number, because a phone that has handed in goes
 * straight to its saved result on later entries. The tests show a different question set for each
 * department extra, which is why counts and first questions differ between tests.
 */
package app.zl.cn.ui;

import static app.zl.cn.TestSupport.launch;
import static app.zl.cn.TestSupport.show;
import static app.zl.cn.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.zl.cn.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The online exam: entry form, questions, answers, hand-in, score and repeat entry. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	/**
	 * Reads a TextView's text by id; a missing id or a view that is not a TextView throws.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * performClick runs the view's click listener directly, with no touch events.
	 */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Starts the exam for this phone, as the entry form does, and waits for its first answer. */
	static Activity startExam(String phone) throws Exception {
		// With 市直单位 the tests see three questions, starting with a single-choice one.
		return startExam("市直单位", phone);
	}

	static Activity startExam(String department, String phone) throws Exception {
		// launch starts ApiServer and the app; the returned activity is not used here.
		launch();
		Intent intent = new Intent().putExtra("department", department).putExtra("department_x", "财政局")
				.putExtra("sec_units", "办公室").putExtra("position", "科员").putExtra("name", "张三").putExtra("phone", phone);
		// Shown as the system shows it, so that the timer ticks.
		final Activity exam = show(ExaminationActivity.class, intent);
		// tv_all_num reads 0 until the questions load; a phone that has already handed in starts
		// the score screen instead, so either ends the wait.
		waitUntil("the questions or the score", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !text(exam, R.id.tv_all_num).equals("0") || shadowOf(exam).peekNextStartedActivity() != null;
			}
		});
		return exam;
	}

	/** Waits for the score screen the exam opens, and starts it. */
	static Activity score(final Activity exam) throws Exception {
		// peek leaves the intent queued; getNextStartedActivity below consumes it, so a second
		// score call for the same exam would wait for a new one.
		waitUntil("the score screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(exam).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(exam).getNextStartedActivity();
		assertEquals(ChengJiActivity.class.getName(), intent.getComponent().getClassName());
		// The score screen is built with the intent the exam started, so it sees the same extras.
		return Robolectric.buildActivity(ChengJiActivity.class, intent).setup().get();
	}

	/**
	 * Order: score, unanswered, right, wrong, each compared as the text shown.
	 */
	static void assertScore(Activity score, String fs, String unanswered, String right, String wrong) {
		assertEquals(fs, text(score, R.id.tv_fs));
		assertEquals(unanswered, text(score, R.id.tv_wz));
		assertEquals(right, text(score, R.id.tv_right));
		assertEquals(wrong, text(score, R.id.tv_error));
	}

	/**
	 * Tapping the row opens a list dialog, and the item is clicked by position, with the position
	 * doubling as the id.
	 */
	static void pick(Activity login, int row, int item) {
		login.findViewById(row).performClick();
		// Relies on the row having just opened a dialog; otherwise an older dialog or null would
		// be used.
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		picker.getListView().performItemClick(null, item, item);
	}

	static void fill(Activity login, int id, String value) {
		((EditText) login.findViewById(id)).setText(value);
	}

	@Test
	public void entryFormPicksUnitsRefusesEmptyFieldsInOrderAndStartsTheExam() throws Exception {
		Activity home = launch();
		home.findViewById(R.id.rl_ceshi).performClick();
		final Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Each tap on tv_test with fields missing must toast the refusal for the first empty
		// field. The loop then fills that field, so the next tap reaches the next one in order.
		String[] refusals = { "单位类型不能为空!", "单位名称能为空!", "二级单位不能为空!", "姓名不能为空!", "职务不能为空!", "手机号不能为空!" };
		for (int i = 0; i < refusals.length; i++) {
			click(login, R.id.tv_test);
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			switch (i) {
			case 0:
				// The unit types come from ApiServer, so the row is tapped until its picker shows;
				// that probe dialog is then dismissed before real picks are made.
				waitUntil("the units", new Callable<Boolean>() {
					@Override
					public Boolean call() {
						login.findViewById(R.id.ll_bm).performClick();
						return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
					}
				});
				ShadowDialog.getLatestDialog().dismiss();
				// Sub-unit index 1 depends on the unit type: 财政局 under type 0 here, 西区 under type
				// 1 in case 1.
				pick(login, R.id.ll_bm, 0);
				pick(login, R.id.ll_bm1, 1);
				assertEquals("财政局", text(login, R.id.et_bm1));
				// Another unit clears the unit name and offers its own sub-units.
				pick(login, R.id.ll_bm, 1);
				assertEquals("县区单位", text(login, R.id.et_bm));
				assertEquals("", text(login, R.id.et_bm1));
				break;
			case 1:
				pick(login, R.id.ll_bm1, 1);
				assertEquals("西区", text(login, R.id.et_bm1));
				break;
			case 2:
				fill(login, R.id.et_bm2, "办公室");
				break;
			case 3:
				fill(login, R.id.et_name, "李四");
				break;
			case 4:
				fill(login, R.id.et_zhw, "科员");
				break;
			case 5:
				fill(login, R.id.et_phone, "13800000001");
				break;
			}
		}
		// With all six fields filled, the tap starts the exam instead of toasting.
		click(login, R.id.tv_test);
		Intent exam = shadowOf(login).getNextStartedActivity();
		assertEquals(ExaminationActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals("县区单位", exam.getStringExtra("department"));
		assertEquals("西区", exam.getStringExtra("department_x"));
		assertEquals("13800000001", exam.getStringExtra("phone"));
		// Shown again, the form brings back what was saved.
		Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("县区单位", text(again, R.id.et_bm));
		assertEquals("李四", text(again, R.id.et_name));
		assertEquals("13800000001", text(again, R.id.et_phone));
	}

	@Test
	public void questionsShowOneAtATimeWithTheirChoicesCountAndTimer() throws Exception {
		// A fresh phone, so questions load instead of a saved score.
		Activity exam = startExam("13800000002");
		// This set has three questions, and the first is single choice: ll_dxtm shows and the
		// multi-choice layout sl_dx is hidden.
		assertEquals("3", text(exam, R.id.tv_all_num));
		assertEquals(View.VISIBLE, exam.findViewById(R.id.ll_dxtm).getVisibility());
		assertEquals(View.GONE, exam.findViewById(R.id.sl_dx).getVisibility());
		assertEquals("党风廉政建设的责任主体是？", text(exam, R.id.tv_tm_id));
		assertEquals("党委", text(exam, R.id.radiobutton_a));
		// Unused choices are hidden: this question has no E, and the multi-choice one below has no
		// F.
		assertEquals(View.GONE, exam.findViewById(R.id.radiobutton_e).getVisibility());
		// 30 minutes, counting down from the first tick.
		assertEquals("29:59", text(exam, R.id.tv_time_id));
		// Two seconds of looper time are two timer ticks, from 29:59 to 29:57.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("29:57", text(exam, R.id.tv_time_id));
		// A single-choice answer moves straight on to the next question, with no submit button.
		click(exam, R.id.radiobutton_a);
		assertEquals(View.VISIBLE, exam.findViewById(R.id.sl_dx).getVisibility());
		assertEquals(View.GONE, exam.findViewById(R.id.ll_dxtm).getVisibility());
		assertEquals("以下哪些属于“四风”问题？", text(exam, R.id.tv_tmdx_id));
		assertEquals(View.VISIBLE, exam.findViewById(R.id.checkbox_e).getVisibility());
		assertEquals(View.GONE, exam.findViewById(R.id.checkbox_f).getVisibility());
	}

	@Test
	public void answersCountAndTheLastOneHandsInForAScore() throws Exception {
		Activity exam = startExam("13800000003");
		// A is right for question 1, which raises the right count to 1.
		click(exam, R.id.radiobutton_a);
		assertEquals("1", text(exam, R.id.tv_right_num));
		// The multi-choice answer A, B, D, E is only judged when tv_tj submits it.
		for (int id : new int[] { R.id.checkbox_a, R.id.checkbox_b, R.id.checkbox_d, R.id.checkbox_e }) {
			((CheckBox) exam.findViewById(id)).setChecked(true);
		}
		click(exam, R.id.tv_tj);
		assertEquals("2", text(exam, R.id.tv_right_num));
		// A is wrong for question 3: a dialog shows the correct answer D and the chosen A, and the
		// exam moves on only when tv_finish closes it.
		click(exam, R.id.radiobutton_a);
		Dialog answer = ShadowDialog.getLatestDialog();
		assertEquals("D", ((TextView) answer.findViewById(R.id.tv_da)).getText().toString());
		assertEquals("A", ((TextView) answer.findViewById(R.id.tv_exda)).getText().toString());
		answer.findViewById(R.id.tv_finish).performClick();
		assertEquals("1", text(exam, R.id.tv_error_num));
		// Two right out of three gives 67, that is 66.7 rounded.
		assertScore(score(exam), "67", "0", "2", "1");
		// Entering again with that phone goes straight to the saved result.
		assertScore(score(startExam("13800000003")), "67", "0", "2", "1");
	}

	@Test
	public void handingInEarlyAsksFirstAndLocksTheEntryPhone() throws Exception {
		Activity exam = startExam("13800000004");
		// ll_jj_id asks before handing in early; tv_jxdt in that dialog only closes it and the
		// exam goes on.
		click(exam, R.id.ll_jj_id);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.tv_jxdt).performClick();
		assertTrue(!confirm.isShowing());
		click(exam, R.id.ll_jj_id);
		// tv_fini confirms, handing in with nothing answered: score 0 and all three unanswered.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_fini).performClick();
		assertScore(score(exam), "0", "3", "0", "0");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A null key listener means the saved phone can no longer be typed over once it has handed
		// in.
		assertNull(((EditText) login.findViewById(R.id.et_phone)).getKeyListener());
	}

	@Test
	public void theTimerReachingZeroHandsIn() throws Exception {
		Activity exam = startExam("13800000005");
		// 31 minutes of looper time run the 30-minute countdown past zero, which hands in on its
		// own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		assertEquals("00:00", text(exam, R.id.tv_time_id));
		assertScore(score(exam), "0", "3", "0", "0");
	}

	@Test
	public void againReloadsWithZeroCountsAndBackAsksBeforeLeaving() throws Exception {
		// A right answer first, so the reset to 0 below is visible.
		final Activity exam = startExam("13800000006");
		click(exam, R.id.radiobutton_a);
		assertEquals("1", text(exam, R.id.tv_right_num));
		// ll_agin zeroes the counts at once and reloads the questions, so the first question shows
		// again only after the wait.
		click(exam, R.id.ll_agin);
		assertEquals("0", text(exam, R.id.tv_right_num));
		waitUntil("the first question again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return exam.findViewById(R.id.ll_dxtm).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("0", text(exam, R.id.tv_num));
		// Leaving with questions unanswered asks first; tv_fini confirms and finishes the
		// activity.
		click(exam, R.id.tv_back_id);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您的题目还没有做完，确认退出吗?", ((TextView) confirm.findViewById(R.id.tv_titles)).getText().toString());
		confirm.findViewById(R.id.tv_fini).performClick();
		assertTrue(exam.isFinishing());
	}

	@Test
	public void aFirstMultipleChoiceQuestionIsAnsweredLikeTheOthers() throws Exception {
		// 县区单位's set starts with the multi-choice question, so submitting must also work as the
		// first step and then move on to the single-choice one.
		Activity exam = startExam("县区单位", "13800000007");
		assertEquals(View.VISIBLE, exam.findViewById(R.id.sl_dx).getVisibility());
		assertEquals("以下哪些属于“四风”问题？", text(exam, R.id.tv_tmdx_id));
		for (int id : new int[] { R.id.checkbox_a, R.id.checkbox_b, R.id.checkbox_d, R.id.checkbox_e }) {
			((CheckBox) exam.findViewById(id)).setChecked(true);
		}
		click(exam, R.id.tv_tj);
		assertEquals("1", text(exam, R.id.tv_right_num));
		assertEquals("党风廉政建设的责任主体是？", text(exam, R.id.tv_tm_id));
	}

	@Test
	public void aLongExamHandsInAfterItsLastQuestionRightOrWrong() throws Exception {
		// Two runs with separate phones, since a phone that has handed in returns its saved score:
		// all 130 answered A, then 129 A and a wrong last answer.
		String[] phones = { "13800000008", "13800000009" };
		for (int wrong = 0; wrong < 2; wrong++) {
			Activity exam = startExam("乡镇单位", phones[wrong]);
			// 129 right answers with A, leaving question 130 for the choice below.
			for (int i = 0; i < 129; i++) {
				click(exam, R.id.radiobutton_a);
			}
			assertEquals("130", text(exam, R.id.tv_all_num));
			click(exam, wrong == 0 ? R.id.radiobutton_a : R.id.radiobutton_b);
			if (wrong == 1) {
				// A wrong answer opens the answer dialog, which must be closed before the hand-in
				// happens.
				ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
			}
			// 130 of 130 gives 100; 129 of 130 is 99.2, shown as 99.
			assertScore(score(exam), wrong == 0 ? "100" : "99", "0", wrong == 0 ? "130" : "129", String.valueOf(wrong));
		}
	}
}
