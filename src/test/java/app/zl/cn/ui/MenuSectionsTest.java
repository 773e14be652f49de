package app.zl.cn.ui;

import static app.zl.cn.TestSupport.find;
import static app.zl.cn.TestSupport.launch;
import static app.zl.cn.TestSupport.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.zl.cn.R;
import app.zl.cn.ui.fragment.DjfgFragment;
import app.zl.cn.ui.fragment.GcsyFragment;
import app.zl.cn.ui.fragment.JlsxFragment;
import app.zl.cn.ui.fragment.QfwyFragment;
import app.zl.cn.ui.fragment.jdbgFragment;
import app.zl.cn.view.VideoView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The left menu's sections 1 to 6: each shows its first page when chosen. */
@RunWith(RobolectricTestRunner.class)
public class MenuSectionsTest {

	static void choose(FragmentActivity activity, int position) {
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
			activity.getSupportFragmentManager().executePendingTransactions();
			assertEquals(screens[i], activity.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
			assertEquals(titles[i], activity.getTitle().toString());
			View content = activity.findViewById(R.id.content);
			waitForList(content, first[i] + " 第1条");
			if (screens[i] == GcsyFragment.class || screens[i] == QfwyFragment.class) {
				LinearLayout tabs = (LinearLayout) content.findViewById(R.id.title_bar);
				tabs.getChildAt(1).performClick();
				waitForList(content, (i == 0 ? "重点关注" : "廉政视频") + " 第1条");
			}
		}
		assertFalse(find(activity.getWindow().getDecorView(), SlidingMenu.class).isMenuShowing());
	}
}
