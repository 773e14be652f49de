/*
 * Shared helpers for the Robolectric UI tests. They start ApiServer and the app's launcher
 * activity, and they advance the paused main looper together with real sleeps so the app's worker
 * threads can answer. They find or wait for views by type or by a list's first title. Gestures are
 * faked with dispatched MotionEvents or ViewPager fake drags, and the network is switched through
 * the ConnectivityManager shadow. The helpers keep no state of their own; they share only the main
 * looper, the latest dialog and the connectivity shadow, so a test launches first and then waits
 * with waitUntil or idle before asserting.
 */
package app.zl.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import app.zl.cn.entity.NewsListBean;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import apiserver.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Starts the API stand-in and the launcher activity, and waits for the app's background work. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the manifest's launcher activity as the system would, with the API stand-in up. */
	public static ActivityController<? extends Activity> launchController() throws Exception {
		// ApiServer is started before the activity exists, so any request the activity sends from
		// its creation onward gets an answer.
		ApiServer.start();
		android.content.Context app = RuntimeEnvironment.getApplication();
		// The launcher is looked up through the package manager instead of being named, so the
		// test follows whichever activity the manifest marks as launcher; with none declared the
		// intent is null and getComponent fails.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and visible in that order; shown then
		// adds what those steps leave out.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
		shown(controller.get());
		return controller;
	}

	/** Starts the activity with this intent as the system shows it. */
	public static <T extends Activity> T show(Class<T> screen, Intent intent) throws Exception {
		return shown(Robolectric.buildActivity(screen, intent).setup().get());
	}

	/**
	 * Does what the system does for a shown activity and Robolectric leaves out: applies the
	 * manifest's screen orientation and tells the views that the window is visible.
	 */
	private static <T extends Activity> T shown(T activity) throws Exception {
		// screenOrientation is read from the manifest entry of this activity; flags 0 asks for no
		// extra metadata.
		activity.setRequestedOrientation(activity.getPackageManager()
				.getActivityInfo(activity.getComponentName(), 0).screenOrientation);
		// Without this dispatch, views that only act while their window is visible stay idle.
		activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		return activity;
	}

	/**
	 * Same as launchController, but returns only the activity, for tests that never drive its
	 * lifecycle further.
	 */
	public static Activity launch() throws Exception {
		return launchController().get();
	}

	/** Runs the paused main looper in small steps until the condition holds, for at most 10 s. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// Each round advances the looper clock 100 ms and sleeps 50 ms of real time, so 200 rounds
		// give 20 s of looper time and 10 s of real waiting.
		for (int i = 0; i < 200; i++) {
			// idleFor runs every task due within the next 100 ms of fake time, so posted delays
			// and timers fire, and the condition is checked right after, so a fast result ends the
			// wait early.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			// The real sleep gives the app's worker threads and ApiServer time to progress, since
			// advancing the looper clock does not run them.
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	/** The first view of this type at or below root, depth first, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		// The root itself counts, so find(list, ListView.class) returns list.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			// Children are searched in index order, each subtree fully before the next sibling.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first ListView below root whose first row is the news item with this title, or null. */
	public static ListView listShowing(View root, String title) {
		// A ListView is checked but never searched into, so lists nested in a list's rows are not
		// found.
		if (root instanceof ListView) {
			ListAdapter adapter = ((ListView) root).getAdapter();
			// Only item 0 is compared; a list where the title appears later, or whose first item
			// is not a NewsListBean, does not match.
			if (adapter != null && adapter.getCount() > 0 && adapter.getItem(0) instanceof NewsListBean
					&& title.equals(((NewsListBean) adapter.getItem(0)).getTitle())) {
				return (ListView) root;
			}
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView list = listShowing(((ViewGroup) root).getChildAt(i), title);
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/** Waits until a list below root shows the news item with this title first, and returns it. */
	public static ListView waitForList(final View root, final String title) throws Exception {
		waitUntil(title, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return listShowing(root, title) != null;
			}
		});
		// The wait only reports that a match exists, so the list is looked up once more to return
		// it.
		return listShowing(root, title);
	}

	/** Drags a pull-to-refresh view down at its top, or up at its bottom, as a finger would. */
	public static void pull(PullToRefreshBase<?> view, boolean down) {
		// Any refreshable view that is not a ListView must be a ScrollView, or the cast below
		// throws.
		View inner = view.getRefreshableView();
		// The finger first scrolls to the end it pulls at.
		if (inner instanceof ListView) {
			((ListView) inner).setSelection(down ? 0 : ((ListView) inner).getCount() - 1);
		} else {
			inner.scrollTo(0, down ? 0 : ((ScrollView) inner).getChildAt(0).getHeight());
		}
		// Idling lets the selection or scroll take effect before the drag starts, so the pull view
		// sees itself at the end it pulls from.
		shadowOf(Looper.getMainLooper()).idle();
		// Example: on a view 800 px high the finger goes from y 400 to 800 when pulling down, in
		// four moves of 100 px, 10 ms apart.
		float x = view.getWidth() / 2f;
		float from = view.getHeight() / 2f;
		float to = from + (down ? 400 : -400);
		long t = SystemClock.uptimeMillis();
		// All events share down time t, which ties them into one gesture ending at t + 50.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, to, 0));
	}

	/** Lets the main looper and the app's threads run for about this long. */
	public static void idle(long millis) throws Exception {
		// Looper time first, then real time for other threads, then one more idle for the work
		// those threads posted back in the meantime.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Swipes the pager one page on, as a finger would. Robolectric draws no frames, so the
	 * scroll animations before and after are run to their end here.
	 */
	public static void swipeLeft(ViewPager pager) throws Exception {
		// The idle and computeScroll bring any earlier scroll to its end, since no frame does it.
		idle(500);
		pager.computeScroll();
		pager.beginFakeDrag();
		// The drag is 70% of the width, more than half a page, so the pager moves on instead of
		// falling back.
		pager.fakeDragBy(-pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		idle(500);
		pager.computeScroll();
	}

	/** Saves what the activity shows to target/screens/name.png. */
	public static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a view not yet laid out has width 0,
		// and createBitmap then throws.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// Paths are relative to the working directory; an existing directory is fine.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		// The quality of 100 has no effect for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Turns the device's network on or off, as the app sees it. */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// On means a connected, available Wi-Fi network; off means no active network at all, so
		// getActiveNetworkInfo returns null to the app.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Waits until this pull view's refresh has ended. */
	public static void settle(final PullToRefreshBase<?> view) throws Exception {
		// Returns at once if no refresh is running, so this does not prove that a refresh ever
		// started.
		waitUntil("the refresh to end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !view.isRefreshing();
			}
		});
	}

	/**
	 * With the network off since the list was shown, so that its first load failed: a pull-up
	 * loads page 1, and after a pull-up that fails the next one loads page 2. Pages hold one item.
	 */
	public static void pagesSurviveFailures(PullToRefreshBase<?> view, View root, String name) throws Exception {
		// The first load fails while the network is off and is waited out. A pull-up with the
		// network back must then bring item 1. A pull-up that fails follows, and the next good one
		// must put item 2 at index 1, showing that the failed pull did not use up the page number.
		settle(view);
		network(true);
		pull(view, false);
		// With PageSize 1, as the calling tests set it, each page is one item.
		ListView list = waitForList(root, name + " 第1条");
		network(false);
		pull(view, false);
		settle(view);
		network(true);
		pull(view, false);
		settle(view);
		// Index 1 holds page 2's item only if page 1's item stayed and the failed pull-up did not
		// advance the page count.
		assertEquals(name + " 第2条", ((NewsListBean) list.getAdapter().getItem(1)).getTitle());
	}
}
