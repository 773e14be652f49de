/*
 * Tests the main activity's shell: the sliding menu with sections on the left and the person menu
 * on the right, the action bar items, the update dialog at start, the settings call row, push
 * registration and notification clicks, and recreation. Gestures are replayed as raw touch events
 * through drag, and menu items through the shadow's clickMenuItem. Results are read from started
 * intents, toasts and the latest alert dialog. Push feedback is sent as broadcasts to the app's
 * package, and they are delivered when the main looper is idled.
 */
package app.zl.cn.ui;

import static app.zl.cn.TestSupport.find;
import static app.zl.cn.TestSupport.launch;
import static app.zl.cn.TestSupport.launchController;
import static app.zl.cn.TestSupport.show;
import static app.zl.cn.TestSupport.waitForList;
import static app.zl.cn.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.zl.cn.R;
import app.zl.cn.ui.fragment.HomeFragment;
import app.zl.cn.ui.fragment.JlsxFragment;
import app.zl.cn.util.PreferenceHelper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's menus, action bar and update check. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

	/**
	 * Replays a horizontal one-finger drag at mid-height as a down, two moves and an up, 20 ms
	 * apart; both x positions are in the menu's own coordinates.
	 */
	static void drag(SlidingMenu menu, float fromX, float toX) {
		float y = menu.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, y, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void leftEdgeDragAndHomeItemOpenTheSectionsMenuWhichSwitchesTheScreen() throws Exception {
		FragmentActivity activity = (FragmentActivity) launch();
		SlidingMenu menu = find(activity.getWindow().getDecorView(), SlidingMenu.class);
		// A drag starting mid-screen leaves the menu shut, while one starting 5 pixels from the
		// left edge opens it, so only drags from near the edge count.
		drag(menu, menu.getWidth() / 2f, menu.getWidth() - 10);
		assertFalse(menu.isMenuShowing());
		drag(menu, 5, menu.getWidth() / 2f);
		assertTrue(menu.isMenuShowing());
		ListView sections = find(activity.findViewById(R.id.left_menu), ListView.class);
		// Seven sections are listed; choosing section 2 puts a JlsxFragment in the content, sets
		// the title and closes the menu.
		assertEquals(7, sections.getCount());
		MenuSectionsTest.choose(activity, 2);
		// The fragment swap is committed rather than run at once, so pending transactions are
		// executed before the content is inspected.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof JlsxFragment);
		assertEquals("学思践悟", activity.getTitle().toString());
		assertFalse(menu.isMenuShowing());
		// The home item toggles the left menu, opening it when shut and shutting it when open.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(menu.isMenuShowing());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertFalse(menu.isMenuShowing());
	}

	@Test
	public void personItemTogglesTheRightMenuWhoseRowsOpenTheirScreens() throws Exception {
		FragmentActivity activity = (FragmentActivity) launch();
		SlidingMenu menu = find(activity.getWindow().getDecorView(), SlidingMenu.class);
		// The person item toggles the right menu, which is the sliding menu's secondary menu.
		shadowOf(activity).clickMenuItem(R.id.action_person);
		assertTrue(menu.isSecondaryMenuShowing());
		ListView rows = find(activity.findViewById(R.id.right_menu), ListView.class);
		Class<?>[] screens = { SearchActivity.class, CollectionActivity.class, SettingActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Rows 0 to 2 open search, saved items and settings in that order; each intent is
			// consumed, so the next row's intent is read fresh.
			rows.performItemClick(rows.getChildAt(i), i, i);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		shadowOf(activity).clickMenuItem(R.id.action_person);
		assertFalse(menu.isSecondaryMenuShowing());
		// The refresh item only shows a toast.
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		assertEquals("刷新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startOffersTheNewerVersionAndOpensItsDownload() throws Exception {
		FragmentActivity activity = (FragmentActivity) launch();
		// The version check finishes after start, so the test polls for the dialog, then checks
		// the offered version and its notes.
		waitUntil("the update dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("新增视频栏目"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled before the intent is read, so any work the click posted has run.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://app.example/apk/app.apk", download.getDataString());
	}

	@Test
	public void settingsPhoneRowCallsItsNumber() throws Exception {
		FragmentActivity activity = (FragmentActivity) launch();
		shadowOf(activity).clickMenuItem(R.id.action_person);
		ListView rows = find(activity.findViewById(R.id.right_menu), ListView.class);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		Activity settings = show(SettingActivity.class, shadowOf(activity).getNextStartedActivity());
		settings.findViewById(R.id.layout_phone).performClick();
		// The phone row starts ACTION_CALL with a tel: address.
		Intent call = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0000-0000000", call.getDataString());
	}

	@Test
	public void startRegistersForPushAndAClickedNotificationOpensItsArticle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The preference is cleared first, so the later assertion proves that starting the app set
		// it again.
		PreferenceHelper.setNotification(app, false);
		launch();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PreferenceHelper.IsNotification(app));
		// A notification swiped away opens nothing.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED)
				.putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 2L)
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"news_id\": \"3\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing is started for this feedback, so the application's queue of started activities
		// stays empty.
		assertNull(shadowOf(app).getNextStartedActivity());
		// Without an action type the feedback counts as opening the notification, and the news_id
		// in the custom content picks the article.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_NOTIFICATION_CLICKED)
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"news_id\": \"3\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The opened detail screen loads the article with id 3 by itself.
		NewsDetailTest.waitForTitle(show(NewsDetailActivity.class, opened), "廉政要闻 第3条");
	}

	@Test
	public void recreatedMainScreenRestoresEveryFragmentItHeldAndShowsHomeAgain() throws Exception {
		// The controller is kept so the activity can be recreated.
		ActivityController<? extends Activity> controller = launchController();
		FragmentActivity activity = (FragmentActivity) controller.get();
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.title_bar);
		// Tapping every tab makes the main screen hold a fragment for each, and recreation must
		// restore all of them.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).performClick();
		}
		// Each pass recreates the activity, checks that it comes back on the home fragment, then
		// switches to the next section; passes 1 to 6 choose sections 1 to 6, and pass 7 only
		// recreates.
		for (int section = 1; section <= 7; section++) {
			// As after a rotation or a restart of the process: the system rebuilds each fragment.
			controller.recreate();
			activity = (FragmentActivity) controller.get();
			activity.getSupportFragmentManager().executePendingTransactions();
			assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
			if (section < 7) {
				MenuSectionsTest.choose(activity, section);
				activity.getSupportFragmentManager().executePendingTransactions();
			}
		}
		// The restored home content still loads its list.
		waitForList(activity.findViewById(R.id.content), "廉政要闻 第1条");
	}
}
