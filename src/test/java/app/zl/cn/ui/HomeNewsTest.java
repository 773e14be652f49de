/*
 * Robolectric tests for the home screen: six category tabs in a ViewPager, each with a
 * pull-to-refresh list fed page by page from ApiServer, and the ad carousel above the first tab.
 * Tests launch MainActivity, drive tabs by tap or swipeLeft, and wait for a list whose first title
 * is the category name followed by the item number. Two tests set URLs.PageSize to 1 and put it
 * back to 10 in finally, because it is a static shared with every other test in the run.
 */
package app.zl.cn.ui;

import static app.zl.cn.TestSupport.find;
import static app.zl.cn.TestSupport.idle;
import static app.zl.cn.TestSupport.launch;
import static app.zl.cn.TestSupport.network;
import static app.zl.cn.TestSupport.pagesSurviveFailures;
import static app.zl.cn.TestSupport.swipeLeft;
import static app.zl.cn.TestSupport.pull;
import static app.zl.cn.TestSupport.waitForList;
import static app.zl.cn.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.net.URLs;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's six tabs, their paging and the ad carousel. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest {

	/**
	 * The order must match the tab bar: index i is tab i, pager page i and the title prefix of
	 * that tab's list.
	 */
	private static final String[] TABS = { "廉政要闻", "高层声音", "纪律审查", "监督曝光", "党纪法规", "说案明纪" };

	private static int textColor(LinearLayout tabs, int i) {
		// Tabs are the title bar's TextView children; the tests expect the selected one in
		// color_title_enter and the others in black.
		return ((TextView) tabs.getChildAt(i)).getCurrentTextColor();
	}

	@Test
	public void eachTabShowsItsOwnCategoryWhenTappedOrSwiped() throws Exception {
		Activity activity = launch();
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.title_bar);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		int red = activity.getResources().getColor(R.color.color_title_enter);
		int black = activity.getResources().getColor(R.color.black);
		for (int i = 0; i < TABS.length; i++) {
			// Odd tabs are tapped and even ones after the first are reached by swiping, so both
			// paths are covered; tab 0 already shows at launch.
			if (i % 2 == 1) {
				tabs.getChildAt(i).performClick();
			} else if (i > 0) {
				swipeLeft(pager);
			}
			waitForList(activity.getWindow().getDecorView(), TABS[i] + " 第1条");
			assertEquals(i, pager.getCurrentItem());
			assertEquals(red, textColor(tabs, i));
			// One other tab is checked to be black: tab 1 when tab 0 is selected, tab 0 otherwise.
			assertEquals(black, textColor(tabs, i == 0 ? 1 : 0));
		}
	}

	@Test
	public void pullDownReloadsAndPullUpAppendsUntilAnEmptyPage() throws Exception {
		Activity activity = launch();
		final ListView list = waitForList(activity.getWindow().getDecorView(), "廉政要闻 第1条");
		final PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) activity.findViewById(R.id.mScrollView);
		// Page 2 holds two items, so the list grows from 10 rows to 12.
		pull(scroll, false);
		waitUntil("page 2", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 12 && !scroll.isRefreshing();
			}
		});
		assertEquals("廉政要闻 第11条", ((NewsListBean) list.getAdapter().getItem(10)).getTitle());
		// Page 3 is empty: the rows stay and the page goes back, so the next pull asks for 3 again.
		pull(scroll, false);
		waitUntil("the empty page 3", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !scroll.isRefreshing();
			}
		});
		assertEquals(12, list.getAdapter().getCount());
		// The pull view's tag holds the current page number as text.
		assertEquals("2", scroll.getTag().toString());
		// A pull-down reloads from page 1, replacing the 12 rows with page 1's 10.
		pull(scroll, true);
		final ListView reloaded = waitForList(activity.getWindow().getDecorView(), "廉政要闻 第1条");
		waitUntil("page 1 alone", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reloaded.getAdapter().getCount() == 10;
			}
		});
	}

	@Test
	public void adCarouselShowsOneDotPerAdFollowsThePageAndOpensTheAdsNews() throws Exception {
		final Activity activity = launch();
		final View ads = activity.findViewById(R.id.layout_adv);
		final LinearLayout dots = (LinearLayout) ads.findViewById(R.id.home_bottom_focus);
		final ViewPager pager = (ViewPager) ads.findViewById(R.id.home_focus_vp);
		final TextView caption = (TextView) ads.findViewById(R.id.txt_title01);
		waitUntil("the ads", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dots.getChildCount() == 3;
			}
		});
		// It moves on by itself every 4 s, the first time at once; the caption and the marked dot
		// follow the page.
		idle(1000);
		// The start page is read after a second of idling, so the wait below sees a later move and
		// not the first one at once.
		final int start = pager.getCurrentItem();
		waitUntil("the carousel to move on", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pager.getCurrentItem() != start;
			}
		});
		int page = pager.getCurrentItem();
		// Captions and ids count from 1: page 0 shows 广告1 and opens news id 1.
		assertEquals("广告" + (page + 1), caption.getText().toString());
		assertEquals(R.drawable.ico_point_enter,
				shadowOf(((android.widget.ImageView) dots.getChildAt(page)).getDrawable()).getCreatedFromResId());
		idle(500);
		pager.computeScroll();
		View shown = null;
		// With the scroll settled, the child whose left edge sits at the pager's scroll offset is
		// the one on screen; children are matched by position, not by index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getLeft() - pager.getScrollX() == 0) {
				shown = child;
			}
		}
		shown.performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(String.valueOf(page + 1), started.getStringExtra("id"));
		// Once the first tab's page is left and its view gone, its carousel stops.
		((LinearLayout) activity.findViewById(R.id.title_bar)).getChildAt(3).performClick();
		ViewPager tabPages = (ViewPager) activity.findViewById(R.id.viewPager);
		idle(500);
		// The two computeScroll calls advance the tab pager's settling scroll, since no frames are
		// drawn.
		tabPages.computeScroll();
		tabPages.computeScroll();
		idle(500);
		int left = pager.getCurrentItem();
		// 4.5 s is longer than one 4 s carousel step, so an unchanged page shows the carousel
		// stopped.
		idle(4500);
		assertEquals(left, pager.getCurrentItem());
	}

	@Test
	public void eachHomeTabLoadsTheRightPagesAfterFailedLoads() throws Exception {
		FragmentActivity home = (FragmentActivity) launch();
		// The first loads, due in 500 ms, fail.
		network(false);
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.title_bar);
		// Tab pages are fragments in HomeFragment's child manager, tagged by the pager adapter as
		// android:switcher:pagerId:position.
		FragmentManager pages = home.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager();
		URLs.PageSize = "1";
		try {
			for (int i = 0; i < TABS.length; i++) {
				// The network goes off before each tap so the tab's first load fails, as
				// pagesSurviveFailures expects.
				network(false);
				tabs.getChildAt(i).performClick();
				idle(1000);
				View page = pages.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
				pagesSurviveFailures(find(page, PullToRefreshBase.class), page, TABS[i]);
			}
		} finally {
			URLs.PageSize = "10";
		}
	}
}
