/*
 * Covers the right menu's saved-items and search screens. Each is opened by clicking a row of the
 * menu's list and building the activity from the recorded intent. The saved test first saves the
 * second home article through its detail screen, so the saved list holds exactly one row. Both
 * screens load through the pull-to-refresh list driven by pull, and search starts either from key
 * events in the box or from a pull-up after text is set directly.
 */
package app.zl.cn.ui;

import static app.zl.cn.TestSupport.find;
import static app.zl.cn.TestSupport.launch;
import static app.zl.cn.TestSupport.pull;
import static app.zl.cn.TestSupport.waitForList;
import static app.zl.cn.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.zl.cn.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The right menu's saved items and search. */
@RunWith(RobolectricTestRunner.class)
public class SavedAndSearchTest {

	/** Taps a row of the right menu and starts the screen it opens. */
	static Activity openFromRightMenu(Activity home, int row, Class<? extends Activity> screen) {
		// find locates the ListView inside the menu layout, and performItemClick receives the row
		// index as both position and id.
		ListView menu = find(home.findViewById(R.id.right_menu), ListView.class);
		menu.performItemClick(menu.getChildAt(row), row, row);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Each key is sent as a down event then an up event, like a real key press; the box reacts to
	 * these events, which setText alone does not produce.
	 */
	static void type(EditText box, int keyCode) {
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void savedItemsListWhatWasSavedAndReloadOnEitherPull() throws Exception {
		Activity home = launch();
		ListView list = waitForList(home.getWindow().getDecorView(), "廉政要闻 第1条");
		// Row 1 is the second article, and saving it is the only save in this test, so the saved
		// list must hold one row.
		list.getChildAt(1).performClick();
		Activity detail = Robolectric.buildActivity(NewsShiPingDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		NewsDetailTest.waitForTitle(detail, "廉政要闻 第2条");
		detail.findViewById(R.id.img_collection).performClick();

		Activity saved = openFromRightMenu(home, 1, CollectionActivity.class);
		final PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) saved.findViewById(R.id.listView);
		// A pull-up before the first load loads them too.
		pull(refresh, false);
		// The first pull-up fills the list, showing the one saved article.
		final ListView rows = waitForList(saved.getWindow().getDecorView(), "廉政要闻 第2条");
		assertEquals(1, rows.getAdapter().getCount());
		// A second pull-up reloads; waiting for the refresh indicator to stop ensures the check
		// runs after the reload rather than on the old rows.
		pull(refresh, false);
		waitUntil("the reload", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !refresh.isRefreshing();
			}
		});
		waitForList(saved.getWindow().getDecorView(), "廉政要闻 第2条");
	}

	@Test
	public void searchLoadsMatchingTitlesPageByPage() throws Exception {
		Activity search = openFromRightMenu(launch(), 0, SearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.et_search);
		View clear = search.findViewById(R.id.layout_clear_search_text);
		// Enter on an empty box shows a notice and starts no load, so the list is not refreshing.
		type(box, KeyEvent.KEYCODE_ENTER);
		waitUntil("the empty-box notice", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "请输入需要搜索的关键字".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(((PullToRefreshBase<?>) search.findViewById(R.id.listView)).isRefreshing());
		// The cursor goes after the existing text, so the typed key appends and makes the
		// two-character query; the key press alone starts the search and shows the clear button.
		box.setText("第");
		box.setSelection(1);
		type(box, KeyEvent.KEYCODE_1);
		assertEquals("第1", box.getText().toString());
		assertEquals(View.VISIBLE, clear.getVisibility());
		// Titles holding 第1: 第1条 in each of the 13 categories and 第10 to 第12条 of one.
		final ListView rows = waitForList(search.getWindow().getDecorView(), "廉政要闻 第1条");
		// The first page holds 10 of the 16 matching titles, and a pull-up appends the other 6.
		assertEquals(10, rows.getAdapter().getCount());
		pull((PullToRefreshBase<?>) search.findViewById(R.id.listView), false);
		waitUntil("page 2", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 16;
			}
		});
		// The clear button empties the box and hides itself.
		clear.performClick();
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void searchTextEnteredWithoutKeyEventsLoadsOnAPullUp() throws Exception {
		Activity search = openFromRightMenu(launch(), 0, SearchActivity.class);
		((EditText) search.findViewById(R.id.et_search)).setText("第1");
		pull((PullToRefreshBase<?>) search.findViewById(R.id.listView), false);
		waitForList(search.getWindow().getDecorView(), "廉政要闻 第1条");
	}
}
