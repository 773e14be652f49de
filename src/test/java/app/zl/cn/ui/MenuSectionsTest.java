/*
 * Robolectric tests for the left sliding menu's sections 1 to 6: choosing one puts that section's
 * fragment in content, sets the activity title and loads a list from ApiServer. Sections 1 and 6
 * have their own tab bar and are checked tab by tab. List sections 2 to 5 are checked for paging
 * after failed loads, with URLs.PageSize set to 1 and restored to 10 in finally. Rows are chosen
 * through the menu's ListView, and pending fragment transactions run before the content is
 * inspected.
 */
package app.zl.cn.ui;

import static app.zl.cn.TestSupport.find;
import static app.zl.cn.TestSupport.idle;
import static app.zl.cn.TestSupport.launch;
import static app.zl.cn.TestSupport.network;
import static app.zl.cn.TestSupport.pagesSurviveFailures;
import static app.zl.cn.TestSupport.pull;
import static app.zl.cn.TestSupport.settle;
import static app.zl.cn.TestSupport.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.zl.cn.R;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.net.URLs;
import app.zl.cn.ui.fragment.DjfgFragment;
import app.zl.cn.ui.fragment.GcsyFragment;
import app.zl.cn.ui.fragment.JlsxFragment;
import app.zl.cn.ui.fragment.QfwyFragment;
import app.zl.cn.ui.fragment.jdbgFragment;
import app.zl.cn.view.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The left menu's sections 1 to 6: each shows its first page when chosen. */
@RunWith(RobolectricTestRunner.class)
public class MenuSectionsTest {

	static void choose(FragmentActivity activity, int position) {
		// The menu list is found by type under left_menu; the position doubles as the row id, and
		// the clicked view is the visible child at that index.
		ListView menu = find(activity.findViewById(R.id.left_menu), ListView.class);
		menu.performItemClick(menu.getChildAt(position), position, position);
	}

	@Test
	public void eachSectionShowsItsFirstPageAndTabbedOnesLoadATabOnFirstSelection() throws Exception {
		FragmentActivity activity = (FragmentActivity) launch();
		Class<?>[] screens = { GcsyFragment.class, JlsxFragment.class, jdbgFragment.class, DjfgFragment.class,
				VideoView.class, QfwyFragment.class };
		String[] titles = { "高层声音", "学思践悟", "监督曝光", "党纪法规", "说案明纪", "清风文苑" };
		String[] first = { "学思践悟", "学思践悟", "监督曝光", "党纪法规", "说案明纪", "廉政书画" };
		for (int i = 0; i < screens.length; i++) {
			choose(activity, i + 1);
			// Without this the fragment swap may not have been committed yet, and findFragmentById
			// would still return the previous fragment.
			activity.getSupportFragmentManager().executePendingTransactions();
			assertEquals(screens[i], activity.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
			assertEquals(titles[i], activity.getTitle().toString());
			View content = activity.findViewById(R.id.content);
			waitForList(content, first[i] + " 第1条");
			// Only sections 1 and 6 have tabs; their second tab must load its own list the first
			// time it is selected.
			if (screens[i] == GcsyFragment.class || screens[i] == QfwyFragment.class) {
				LinearLayout tabs = (LinearLayout) content.findViewById(R.id.title_bar);
				tabs.getChildAt(1).performClick();
				waitForList(content, (i == 0 ? "重点关注" : "廉政视频") + " 第1条");
			}
		}
		// After choosing sections, the sliding menu is left closed.
		assertFalse(find(activity.getWindow().getDecorView(), SlidingMenu.class).isMenuShowing());
	}

	/** The first list below root with nothing loaded into it. */
	static PullToRefreshBase<?> emptyList(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			PullToRefreshBase<?> page = find(pager.getChildAt(i), PullToRefreshBase.class);
			// A list whose adapter is still null has had no successful load; each pager child must
			// hold a PullToRefreshBase wrapping a ListView.
			if (((ListView) page.getRefreshableView()).getAdapter() == null) {
				return page;
			}
		}
		return null;
	}

	@Test
	public void tabbedSectionsKeepEachTabsPagesThroughSwitchesAndFailures() throws Exception {
		FragmentActivity activity = (FragmentActivity) launch();
		int[] sections = { 1, 6 };
		String[][] names = { { "学思践悟", "重点关注", "观点聚焦" }, { "廉政书画", "廉政视频", "清风文苑" } };
		URLs.PageSize = "1";
		try {
			for (int s = 0; s < sections.length; s++) {
				choose(activity, sections[s]);
				activity.getSupportFragmentManager().executePendingTransactions();
				View content = activity.findViewById(R.id.content);
				LinearLayout tabs = (LinearLayout) content.findViewById(R.id.title_bar);
				final ListView first = waitForList(content, names[s][0] + " 第1条");
				// The list's direct parent is its pull-to-refresh wrapper.
				PullToRefreshBase<?> firstPull = (PullToRefreshBase<?>) first.getParent();
				// A next page that fails is asked for again by the next pull-up.
				network(false);
				pull(firstPull, false);
				settle(firstPull);
				network(true);
				pull(firstPull, false);
				settle(firstPull);
				assertEquals(names[s][0] + " 第2条", ((NewsListBean) first.getAdapter().getItem(1)).getTitle());
				// A reload still running when the next tab is tapped fills its own tab.
				pull(firstPull, true);
				tabs.getChildAt(1).performClick();
				waitForList(content, names[s][1] + " 第1条");
				// One row, page 1's item: the reload replaced both rows and its result did not
				// land in the second tab.
				assertEquals(1, first.getAdapter().getCount());
				assertEquals(names[s][0] + " 第1条", ((NewsListBean) first.getAdapter().getItem(0)).getTitle());
				// A tab whose first load failed loads page 1 on a pull-up.
				network(false);
				tabs.getChildAt(2).performClick();
				// One second lets the third tab's first load run and fail; its list is then found
				// as the pager page with no adapter yet.
				idle(1000);
				PullToRefreshBase<?> third = emptyList((ViewPager) content.findViewById(R.id.viewPager));
				settle(third);
				network(true);
				pull(third, false);
				waitForList(content, names[s][2] + " 第1条");
			}
		} finally {
			URLs.PageSize = "10";
		}
	}

	@Test
	public void listSectionsLoadTheRightPagesAfterFailedLoads() throws Exception {
		FragmentActivity activity = (FragmentActivity) launch();
		String[] first = { "学思践悟", "监督曝光", "党纪法规", "说案明纪" };
		URLs.PageSize = "1";
		try {
			// Section numbers 2 to 5 map to first[section - 2]; each is entered with the network
			// off so its first load fails.
			for (int section = 2; section <= 5; section++) {
				network(false);
				choose(activity, section);
				activity.getSupportFragmentManager().executePendingTransactions();
				idle(1000);
				View content = activity.findViewById(R.id.content);
				pagesSurviveFailures(find(content, PullToRefreshBase.class), content, first[section - 2]);
			}
		} finally {
			URLs.PageSize = "10";
		}
	}
}
