/*
 * Walks the report centre by tapping views and building each started activity from its recorded
 * intent, chaining open calls from the home screen through the centre and the notes to the form.
 * The form tests check the toast for each missing field in order. They then wait for the submit to
 * finish the form and start the success screen. A report sent in one test is looked up by phone
 * number on the query screen, along with numbers that give other answers. The last test reaches
 * the reporting web page from both the exposure tab and the menu section.
 */
package app.zl.cn.ui;

import static app.zl.cn.TestSupport.launch;
import static app.zl.cn.TestSupport.waitUntil;
import static app.zl.cn.ui.ExamTest.click;
import static app.zl.cn.ui.ExamTest.fill;
import static app.zl.cn.ui.ExamTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.zl.cn.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The report centre: its two rows, the report form, the status query and the reporting page. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	/** Taps the view and starts the screen it opens, which must be of this class. */
	static Activity open(Activity from, int id, Class<? extends Activity> screen) {
		from.findViewById(id).performClick();
		return started(from, screen);
	}

	/** Starts the screen the activity opened last, which must be of this class. */
	static Activity started(Activity from, Class<? extends Activity> screen) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// claimed once; if nothing was started it returns null and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup drives the screen through its lifecycle until it is visible, so the returned
		// screen is ready for taps.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void reportCentreRowsOpenTheNotesAndTheQuery() throws Exception {
		// Only the screen each row starts is checked; open asserts its class.
		Activity centre = open(launch(), R.id.rl_sshp, ReportingPlatformActivity.class);
		open(centre, R.id.rl_jb, ReportNotesActivity.class);
		open(centre, R.id.rl_chx, ReportQueryActivity.class);
	}

	@Test
	public void reportFormRefusesEmptyFieldsAndSendsAFilledOne() throws Exception {
		Activity notes = open(open(launch(), R.id.rl_sshp, ReportingPlatformActivity.class), R.id.rl_jb, ReportNotesActivity.class);
		final Activity form = open(notes, R.id.tv_jb_id, ReportContentActivity.class);
		// With both fields empty the content error shows first, and once content is filled the
		// phone error follows, so the checks run in that order.
		click(form, R.id.tv_submit);
		assertEquals("举报内容不能为空!", ShadowToast.getTextOfLatestToast());
		fill(form, R.id.et_content, "有人收受礼品");
		click(form, R.id.tv_submit);
		assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
		fill(form, R.id.et_phone, "13900000011");
		click(form, R.id.tv_submit);
		// The submit completes asynchronously, so the test polls with peekNextStartedActivity,
		// which leaves the intent queued for started to consume.
		waitUntil("the success page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(form).peekNextStartedActivity() != null;
			}
		});
		// The form finishes itself as it opens the success page.
		assertTrue(form.isFinishing());
		Activity success = started(form, ReportNotesSuccesActivity.class);
		// The success page offers the form again through a view with the same id as the one on the
		// notes screen.
		open(success, R.id.tv_jb_id, ReportContentActivity.class);
	}

	@Test
	public void queryTellsTheStatusOfAPhonesNewestReport() throws Exception {
		final Activity form = open(open(open(launch(), R.id.rl_sshp, ReportingPlatformActivity.class), R.id.rl_jb,
				ReportNotesActivity.class), R.id.tv_jb_id, ReportContentActivity.class);
		fill(form, R.id.et_content, "公车私用");
		fill(form, R.id.et_phone, "13900000012");
		click(form, R.id.tv_submit);
		// Here the test only waits for the form to finish, which shows that the report was
		// accepted before the query looks it up.
		waitUntil("the report to be sent", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return form.isFinishing();
			}
		});
		// The query screen is built directly, without an intent.
		final Activity query = Robolectric.buildActivity(ReportQueryActivity.class).setup().get();
		click(query, R.id.tv_seach);
		// This toast ends with a full-width exclamation mark, unlike the form's toasts.
		assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
		// Each pair is a phone number and the status text the query must show: the number just
		// reported, then two numbers that give other answers.
		String[][] answers = { { "13900000012", "你的举报我们已经收到，正在处理中，感谢支持！" }, { "13900000002", "已经办理！" },
				{ "13900000099", "对不起，没有相关信息" } };
		for (final String[] answer : answers) {
			fill(query, R.id.et_seach, answer[0]);
			click(query, R.id.tv_seach);
			waitUntil(answer[1], new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return text(query, R.id.tv_jds).equals(answer[1]);
				}
			});
		}
		// Editing the number to one digit short clears the shown status at once, with no search.
		fill(query, R.id.et_seach, "1390000009");
		assertEquals("", text(query, R.id.tv_jds));
	}

	@Test
	public void reportButtonsOfBothExposureScreensOpenTheReportingPage() throws Exception {
		final FragmentActivity home = (FragmentActivity) launch();
		((LinearLayout) home.findViewById(R.id.title_bar)).getChildAt(3).performClick();
		// Tapping the fourth tab brings in its fragment later, so the test waits until the report
		// button is in the view tree.
		waitUntil("the exposure tab", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.findViewById(R.id.btn_jubao) != null;
			}
		});
		// The page starts its loading animation and the reporting site together.
		Activity page = open(home, R.id.btn_jubao, wyjbView.class);
		assertTrue(((AnimationDrawable) ((ImageView) page.findViewById(R.id.img_animation)).getDrawable()).isRunning());
		assertEquals("http://hubei.12388.gov.cn/xiangyangshi/", shadowOf((WebView) page.findViewById(R.id.webv)).getLastLoadedUrl());
		// The loading animation ends with the page.
		WebView web = (WebView) page.findViewById(R.id.webv);
		// Robolectric's web view does not report page loads on its own, so the test ends the load
		// by calling the screen's own client.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://hubei.12388.gov.cn/xiangyangshi/");
		assertFalse(((AnimationDrawable) ((ImageView) page.findViewById(R.id.img_animation)).getDrawable()).isRunning());
		assertEquals(View.GONE, page.findViewById(R.id.img_animation).getVisibility());
		// The back button finishes the page.
		click(page, R.id.btn_back_home);
		assertTrue(page.isFinishing());
		// The menu's section 3 has the same report button; its fragment transaction is run before
		// the tap.
		MenuSectionsTest.choose(home, 3);
		home.getSupportFragmentManager().executePendingTransactions();
		open(home, R.id.btn_jubao, wyjbView.class);
	}
}
