package app.zl.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.zl.cn.app.AppException;
import app.zl.cn.entity.BaseBean;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.net.Result;
import app.zl.cn.util.StringUtils;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the lists and detail screens rest on: times, replies and errors. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static String ago(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() - millis));
	}

	@Test
	public void friendlyTimeNamesRecentTimesAndDatesOlderOnes() {
		assertEquals("刚刚", StringUtils.friendly_time(ago(10 * 1000L)));
		assertEquals("5分钟前", StringUtils.friendly_time(ago(5 * 60 * 1000L + 5000)));
		assertEquals("2026-01-02", StringUtils.friendly_time("2026-01-02 08:00:00"));
		assertEquals("", StringUtils.friendly_time(null));
		assertEquals("昨天下午", StringUtils.friendly_time("昨天下午"));
		String twoDaysAgo = ago(2 * 24 * 60 * 60 * 1000L);
		assertEquals(twoDaysAgo.substring(0, 10), StringUtils.friendly_time(twoDaysAgo));
	}

	@Test
	public void replyListsItsItemsOnlyWithFlagOneAndKeepsItsMessage() throws Exception {
		Result<NewsListBean> ok = BaseBean.parseList("{\"Flag\":1,\"List\":[{\"id\":\"7\",\"title\":\"t\"}],\"score\":\"2\"}", NewsListBean.class);
		assertEquals(1, ok.getType());
		assertEquals("t", ok.list.get(0).getTitle());
		assertEquals("2", ok.getScore());
		Result<NewsListBean> refused = BaseBean.parseList("{\"Flag\":0,\"List\":[{\"id\":\"7\"}],\"Msg\":\"没有\"}", NewsListBean.class);
		assertEquals(0, refused.getType());
		assertTrue(refused.list.isEmpty());
		assertEquals("没有", refused.getMsg());
	}

	@Test
	public void failuresAreToldByKind() {
		AppException.e(new ConnectException()).makeToast(RuntimeEnvironment.getApplication());
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
		AppException.http(500).makeToast(RuntimeEnvironment.getApplication());
		assertEquals("网络异常，错误码：500", ShadowToast.getTextOfLatestToast());
		AppException e = AppException.e(new IllegalStateException());
		assertEquals(e, AppException.e(e));
		e.makeToast(RuntimeEnvironment.getApplication());
		assertEquals("应用程序运行时异常", ShadowToast.getTextOfLatestToast());
	}
}
