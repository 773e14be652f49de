/*
 * Checks shared rules under Robolectric: the friendly_time labels, parsing a reply list by its
 * Flag, and the toast text for each AppException kind. It also checks that a 404 reply to a post
 * fails, that a cancelled task reaches only onCancled, and that a reused NewsListAdapter row shows
 * the third image again.
 */
package app.zl.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.zl.cn.adapter.NewsListAdapter;
import app.zl.cn.app.AppException;
import app.zl.cn.entity.BaseBean;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.net.ApiClient;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.net.Result;
import app.zl.cn.util.StringUtils;

import apiserver.ApiServer;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the lists and detail screens rest on: times, replies and errors. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static String ago(long millis) {
		// Formats a time the given number of millis before now, in the pattern friendly_time
		// parses, so the labels can be checked against the clock.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() - millis));
	}

	@Test
	public void friendlyTimeNamesRecentTimesAndDatesOlderOnes() {
		assertEquals("刚刚", StringUtils.friendly_time(ago(10 * 1000L)));
		assertEquals("5分钟前", StringUtils.friendly_time(ago(5 * 60 * 1000L + 5000)));
		assertEquals("2026-01-02", StringUtils.friendly_time("2026-01-02 08:00:00"));
		assertEquals("", StringUtils.friendly_time(null));
		// Text that cannot be parsed comes back unchanged.
		assertEquals("昨天下午", StringUtils.friendly_time("昨天下午"));
		String twoDaysAgo = ago(2 * 24 * 60 * 60 * 1000L);
		// Two days back is neither today nor yesterday, so the label is the first ten characters,
		// the date part.
		assertEquals(twoDaysAgo.substring(0, 10), StringUtils.friendly_time(twoDaysAgo));
	}

	@Test
	public void replyListsItsItemsOnlyWithFlagOneAndKeepsItsMessage() throws Exception {
		Result<NewsListBean> ok = BaseBean.parseList("{\"Flag\":1,\"List\":[{\"id\":\"7\",\"title\":\"t\"}],\"score\":\"2\"}", NewsListBean.class);
		assertEquals(1, ok.getType());
		assertEquals("t", ok.list.get(0).getTitle());
		assertEquals("2", ok.getScore());
		// A Flag of 0 yields an empty list even though the reply holds an item, yet Msg is still
		// kept.
		Result<NewsListBean> refused = BaseBean.parseList("{\"Flag\":0,\"List\":[{\"id\":\"7\"}],\"Msg\":\"没有\"}", NewsListBean.class);
		assertEquals(0, refused.getType());
		assertTrue(refused.list.isEmpty());
		assertEquals("没有", refused.getMsg());
	}

	@Test
	public void failuresAreToldByKind() {
		// ConnectException is an IOException, so it is reported as a network failure.
		AppException.e(new ConnectException()).makeToast(RuntimeEnvironment.getApplication());
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		AppException.http(500).makeToast(RuntimeEnvironment.getApplication());
		assertEquals("网络异常，错误码：500", ShadowToast.getTextOfLatestToast());
		AppException e = AppException.e(new IllegalStateException());
		// e() returns an AppException as it is, without wrapping it again.
		assertEquals(e, AppException.e(e));
		e.makeToast(RuntimeEnvironment.getApplication());
		assertEquals("应用程序运行时异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPostAnsweredWithAnErrorPageFails() throws Exception {
		// With ApiServer started, a post to a path it lacks must raise an http AppException with
		// code 404 instead of returning the error page.
		ApiServer.start();
		try {
			new ApiClient().Post("http://api.example/missing.php", new HashMap<String, String>());
			fail("an error page taken as a reply");
		} catch (AppException e) {
			e.makeToast(RuntimeEnvironment.getApplication());
			assertEquals("网络异常，错误码：404", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aTaskCancelledByItsCodeDeliversNothing() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final StringBuilder seen = new StringBuilder();
		AsyncTask<String, Object> task = new AsyncTask<String, Object>() {
			@Override
			protected Object doInBackground(int what, String... params) {
				started.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					// cancle interrupts it; the answer is made all the same
				}
				return "answer";
			}

			@Override
			protected void onResult(int what, Object r) {
				seen.append("result ");
			}

			@Override
			protected void onCancled(int what) {
				seen.append("cancelled ");
			}
		};
		task.execute(7);
		// The cancel comes only after the task has started and its string form names what 7, so
		// cancle(7) reaches the running task.
		started.await();
		while (!task.toString().contains("what=7")) {
			Thread.sleep(10);
		}
		task.cancle(7);
		// The background step then returns its answer anyway, yet that answer must still not reach
		// onResult.
		release.countDown();
		Thread.sleep(200);
		// Runs the main-thread callbacks the task queued before checking which of them ran.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cancelled ", seen.toString());
	}

	@Test
	public void aReusedTwoImageRowShowsAllThreeImagesOfTheNextItem() throws Exception {
		Result<NewsListBean> items = BaseBean.parseList("{\"Flag\":1,\"List\":[{\"id\":\"3\",\"title\":\"two\",\"img\":\"a.png,b.png\"},"
				+ "{\"id\":\"4\",\"title\":\"three\",\"img\":\"a.png,b.png,c.png\"}]}", NewsListBean.class);
		NewsListAdapter adapter = new NewsListAdapter(RuntimeEnvironment.getApplication(), items.list);
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, list);
		// The two-image item hides the third image view.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.img_03).getVisibility());
		// Passing the same row back reuses it, and the three-image item must make that view
		// visible again.
		row = adapter.getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_03).getVisibility());
	}
}
