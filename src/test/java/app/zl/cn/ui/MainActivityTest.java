/*
 * A single Robolectric test of the first screen after launch: HomeFragment in content, the six tab
 * titles, both side menu fragments, the first news page and the ad carousel. It runs with native
 * graphics so that drawing into the screenshot bitmap at the end renders real pixels.
 */
package app.zl.cn.ui;

import static app.zl.cn.TestSupport.launch;
import static app.zl.cn.TestSupport.screenshot;
import static app.zl.cn.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.ui.fragment.HomeFragment;
import app.zl.cn.ui.fragment.MenuFragment;
import app.zl.cn.ui.fragment.RightMenuFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	public void startsOnHomeWithTabsMenusNewsAndAds() throws Exception {
		// launch also starts ApiServer, which the list and ads below load from.
		final FragmentActivity activity = (FragmentActivity) launch();
		assertTrue(activity instanceof MainActivity);
		// The checks here run right after launch, before waiting for any load.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.title_bar);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("廉政要闻", "高层声音", "纪律审查", "监督曝光", "党纪法规", "说案明纪"), titles);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.left_menu) instanceof MenuFragment);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.right_menu) instanceof RightMenuFragment);

		// The first tab loads page 1 of category 768 and the ad carousel from the API stand-in.
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		final View ads = activity.findViewById(R.id.layout_adv);
		waitUntil("the first page and the ads", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Ten rows is one full page at the default PageSize of 10; the ads count as loaded
				// once the caption is non-empty.
				return list.getAdapter() != null && list.getAdapter().getCount() == 10
						&& ((TextView) ads.findViewById(R.id.txt_title01)).getText().length() > 0;
			}
		});
		assertEquals("廉政要闻 第1条", ((NewsListBean) list.getAdapter().getItem(0)).getTitle());
		// The carousel moves on by itself, so the caption is checked against the page it shows.
		ViewPager pager = (ViewPager) ads.findViewById(R.id.home_focus_vp);
		// The caption counts from 1 while pager pages count from 0.
		assertEquals("广告" + (pager.getCurrentItem() + 1), ((TextView) ads.findViewById(R.id.txt_title01)).getText().toString());
		// Saved as target/screens/home.png.
		screenshot(activity, "home");
	}
}
