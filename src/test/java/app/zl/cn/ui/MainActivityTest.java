package app.zl.cn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.zl.cn.R;
import app.zl.cn.ui.fragment.HomeFragment;
import app.zl.cn.ui.fragment.MenuFragment;
import app.zl.cn.ui.fragment.RightMenuFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the manifest's launcher activity as the system would. */
	static FragmentActivity launch() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (FragmentActivity) Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void startsOnHomeWithSixTabsAndBothMenus() throws Exception {
		FragmentActivity activity = launch();
		assertTrue(activity instanceof MainActivity);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.title_bar);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("廉政要闻", "高层声音", "纪律审查", "监督曝光", "党纪法规", "说案明纪"), titles);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.left_menu) instanceof MenuFragment);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.right_menu) instanceof RightMenuFragment);
	}
}
