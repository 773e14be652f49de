/*
 * Drives the two news detail activities under Robolectric. Helpers start the home screen, tap a
 * row and build the detail activity from the intent it fired. The tests then wait for the title to
 * be filled before checking the web view, the font-size panel, the saved items and the share
 * chooser. Saved items are read straight from the FinalDb database news.db, to confirm that one
 * tap writes a row keyed by id and a second tap deletes it.
 */
package app.zl.cn.ui;

import static app.zl.cn.TestSupport.idle;
import static app.zl.cn.TestSupport.launch;
import static app.zl.cn.TestSupport.waitForList;
import static app.zl.cn.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.entity.NewsListBean;

import java.util.concurrent.Callable;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The two news detail screens: article, font size, saving and sharing. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

	/** Taps a row of the first home tab and starts the screen it opens. */
	static Activity openRow(int row) throws Exception {
		// Robolectric records started activities instead of running them, so the helper builds the
		// detail activity itself from the recorded intent; setup drives it through its lifecycle
		// until its views are showing.
		Activity home = launch();
		// Waits until the first tab's list shows its first title, so the row about to be tapped
		// exists; getChildAt counts the rows currently laid out.
		ListView list = waitForList(home.getWindow().getDecorView(), "廉政要闻 第1条");
		list.getChildAt(row).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Rows of this tab open NewsShiPingDetailActivity rather than NewsDetailActivity, and the
		// assertion fails early if another screen is started.
		assertEquals(NewsShiPingDetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NewsShiPingDetailActivity.class, intent).setup().get();
	}

	/**
	 * Polls through waitUntil until the title view reads exactly this text; tests call it before
	 * checking anything else the load fills in.
	 */
	static void waitForTitle(final Activity activity, final String title) throws Exception {
		waitUntil(title, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) activity.findViewById(R.id.txt_title)).getText().toString().equals(title);
			}
		});
	}

	/**
	 * Reads back the drawable resource the image view was last given, which tells the saved and
	 * unsaved collection icons apart.
	 */
	static int iconOf(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void rowOpensTheArticleWhichCanBeResizedSavedAndShared() throws Exception {
		// Row 0 is an article with body text, so the web view gets it through loadDataWithBaseURL
		// rather than by address.
		Activity detail = openRow(0);
		waitForTitle(detail, "廉政要闻 第1条");
		assertEquals("新闻中心", ((TextView) detail.findViewById(R.id.txt_from)).getText().toString());
		assertEquals("2026-12-13", ((TextView) detail.findViewById(R.id.txt_from_time)).getText().toString());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview_news)).getLastLoadDataWithBaseURL().data.contains("廉政要闻 第1条的正文"));
		// The icon layout stays hidden for a plain article; the video detail test expects it shown
		// for a video row.
		assertEquals(View.GONE, detail.findViewById(R.id.icon_layout).getVisibility());

		View sizes = detail.findViewById(R.id.layout_zitiSize);
		// The size button shows the font-size panel and picking a size hides it again, so one
		// click on each checks both changes.
		detail.findViewById(R.id.img_size).performClick();
		assertEquals(View.VISIBLE, sizes.getVisibility());
		detail.findViewById(R.id.btn_big).performClick();
		assertEquals(View.GONE, sizes.getVisibility());

		// The first tap saves and the second removes, which the toast, the icon and the row count
		// in news.db each confirm.
		detail.findViewById(R.id.img_collection).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ico_collection_enter, iconOf(detail, R.id.img_collection));
		FinalDb db = FinalDb.create(detail, "news.db", false);
		assertEquals("廉政要闻 第1条", db.findAllByWhere(NewsListBean.class, "id='1'").get(0).getTitle());
		detail.findViewById(R.id.img_collection).performClick();
		assertEquals("取消保存", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ico_collection_default, iconOf(detail, R.id.img_collection));
		assertEquals(0, db.findAll(NewsListBean.class).size());

		// Sharing starts a chooser that wraps a send intent in EXTRA_INTENT; its subject is the
		// title and its text contains the article's share address.
		detail.findViewById(R.id.img_share).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("廉政要闻 第1条", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://news.example/share/1.html"));
	}

	@Test
	public void articleWithAnAddressLoadsThatPage() throws Exception {
		// Row 2, the third article, carries an address instead of body text, so the web view loads
		// that address.
		Activity detail = openRow(2);
		waitForTitle(detail, "廉政要闻 第3条");
		assertEquals("http://news.example/page/3.html", shadowOf((WebView) detail.findViewById(R.id.webview_news)).getLastLoadedUrl());
	}

	@Test
	public void detailOpenedByIdPrefersContentThenAddress() throws Exception {
		// The home screen is launched first, as in the other tests, and then the detail screen is
		// built from a bare intent holding only an id.
		launch();
		Activity detail = Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		waitForTitle(detail, "廉政要闻 第1条");
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview_news)).getLastLoadDataWithBaseURL().data.contains("第1条的正文"));
		// Id 3 has an address, so this screen loads it by address, and saving still works for an
		// article shown this way.
		detail = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("id", "3")).setup().get();
		waitForTitle(detail, "廉政要闻 第3条");
		assertEquals("http://news.example/page/3.html", shadowOf((WebView) detail.findViewById(R.id.webview_news)).getLastLoadedUrl());
		detail.findViewById(R.id.img_collection).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anArticleThatDidNotLoadIsNeitherSavedNorShared() throws Exception {
		launch();
		// Id 999 matches no article; the same intent, with both extras, is reused for both
		// screens.
		Intent unknown = new Intent().putExtra("id", "999").putExtra("video", "");
		for (Class<? extends Activity> screen : new Class[] { NewsDetailActivity.class, NewsShiPingDetailActivity.class }) {
			Activity detail = Robolectric.buildActivity(screen, unknown).setup().get();
			// Idling first lets the load attempt finish before the taps, so the checks cover the
			// state after a failed load rather than before any load.
			idle(1000);
			detail.findViewById(R.id.img_collection).performClick();
			detail.findViewById(R.id.img_share).performClick();
			assertEquals(R.drawable.ico_collection_default, iconOf(detail, R.id.img_collection));
			// No chooser is started and news.db stays empty, so both taps are ignored while no
			// article is loaded.
			assertNull(shadowOf(detail).getNextStartedActivity());
			assertEquals(0, FinalDb.create(detail, "news.db", false).findAll(NewsListBean.class).size());
		}
	}
}
