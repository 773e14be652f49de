/*
 * Tests inline and full-screen video: list rows, the detail screen's player and the full-screen
 * activity all go through the one MediaPlayer returned by MediaHelp.getInstance. Before each test
 * every video address is registered with ShadowMediaPlayer at a fixed duration, so players can
 * prepare and play under Robolectric. Helpers open the tab, find a row's player, press its play
 * button and tap controls by label, and the tests advance the main looper's clock to move playback
 * on. The checks compare the shared player's state and position with each player view's
 * visibility.
 */
package app.zl.cn.ui;

import static app.zl.cn.TestSupport.find;
import static app.zl.cn.TestSupport.idle;
import static app.zl.cn.TestSupport.launchController;
import static app.zl.cn.TestSupport.pull;
import static app.zl.cn.TestSupport.show;
import static app.zl.cn.TestSupport.waitForList;
import static app.zl.cn.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.widget.MediaHelp;
import app.zl.cn.widget.VideoSuperPlayer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Inline video in the lists, one player at a time, full screen and the detail screen's video. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * Every registered video lasts 60000 ms; the end-of-video check idles 61000 ms to run past it.
	 */
	private static final int DURATION = 60000;

	@Before
	public void registerVideos() {
		// The stand-in's video urls, so that the players prepare them.
		for (int id = 1; id <= 41; id++) {
			// The second MediaInfo argument is the preparation delay, so a delay of 0 lets
			// preparing complete as soon as the looper runs.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://news.example/video/" + id + ".mp4"),
					new ShadowMediaPlayer.MediaInfo(DURATION, 0));
		}
	}

	/** Opens the home tab 说案明纪 and waits for its rows. */
	static ListView videoTab(Activity home) throws Exception {
		((LinearLayout) home.findViewById(R.id.title_bar)).getChildAt(5).performClick();
		return waitForList(home.getWindow().getDecorView(), "说案明纪 第1条");
	}

	static VideoSuperPlayer player(ListView list, int row) {
		// Each row holds its own player view with id video, hidden until its play button is
		// pressed.
		return (VideoSuperPlayer) list.getChildAt(row).findViewById(R.id.video);
	}

	static void play(ListView list, int row) throws Exception {
		list.getChildAt(row).findViewById(R.id.play_btn).performClick();
		// A short idle lets the player prepare and start, since both steps run on the looper.
		idle(100);
	}

	/** Taps the player's control with this word. */
	static void control(View player, String word) {
		// The control bar is the player's second child; every child is cast to TextView and each
		// one whose text matches is clicked.
		ViewGroup bar = (ViewGroup) ((ViewGroup) player).getChildAt(1);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (((TextView) bar.getChildAt(i)).getText().toString().equals(word)) {
				bar.getChildAt(i).performClick();
			}
		}
	}

	static boolean playing() {
		// All players share one MediaPlayer, so this reports whichever video is current.
		return MediaHelp.getInstance().isPlaying();
	}

	@Test
	public void eachListPlaysOneRowAtATime() throws Exception {
		FragmentActivity home = (FragmentActivity) launchController().get();
		ListView list = videoTab(home);
		assertEquals("说案明纪 第2条", ((TextView) list.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
		assertEquals(View.GONE, player(list, 0).getVisibility());
		play(list, 0);
		assertEquals(View.VISIBLE, player(list, 0).getVisibility());
		// Starting row 1 must stop this player and hide row 0's view, so only one row plays at a
		// time.
		MediaPlayer first = MediaHelp.getInstance();
		assertTrue(first.isPlaying());
		play(list, 1);
		assertFalse(first.isPlaying());
		assertEquals(View.GONE, player(list, 0).getVisibility());
		assertEquals(View.VISIBLE, player(list, 1).getVisibility());
		assertTrue(playing());
		// The menu's 说案明纪 section plays the same way.
		MenuSectionsTest.choose(home, 5);
		home.getSupportFragmentManager().executePendingTransactions();
		ListView section = waitForList(home.findViewById(R.id.content), "说案明纪 第1条");
		play(section, 1);
		assertEquals(View.VISIBLE, player(section, 1).getVisibility());
		assertTrue(playing());
	}

	@Test
	public void scrollingThePlayingRowAwayOrPullingReleasesIt() throws Exception {
		ListView list = videoTab(launchController().get());
		play(list, 0);
		MediaPlayer shared = MediaHelp.getInstance();
		// Selecting row 2 scrolls row 0 out of view, which releases the shared player into the END
		// state; scrolling back shows row 0 without its player.
		list.setSelection(2);
		idle(100);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(shared).getState());
		list.setSelection(0);
		idle(100);
		assertEquals(View.GONE, player(list, 0).getVisibility());
		play(list, 0);
		// Playing again gets a new player from MediaHelp, so the reference is read again before
		// the pull.
		shared = MediaHelp.getInstance();
		// The list's parent is the pull-to-refresh view; a pull-down releases the playing video
		// too.
		pull((PullToRefreshBase<?>) list.getParent(), true);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(shared).getState());
	}

	@Test
	public void fullScreenPlaysOnAndHandsItsPositionBack() throws Exception {
		ActivityController<? extends Activity> controller = launchController();
		Activity home = controller.get();
		ListView list = videoTab(home);
		play(list, 0);
		// Three seconds of playback move the position, so the full-screen intent carries at least
		// 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		control(player(list, 0), "全屏");
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("说案明纪 第1条", ((NewsListBean) intent.getSerializableExtra("bean")).getTitle());
		int from = intent.getIntExtra("position", 0);
		assertTrue(from >= 3000);
		// The home screen is paused, as it is behind the full-screen activity.
		controller.pause();
		ActivityController<FullVideoActivity> full = Robolectric.buildActivity(FullVideoActivity.class, intent).setup();
		// Five more seconds play in full screen, so the position handed back is at least 5000 ms
		// past the one handed in; 3000 in gives 8000 or more back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		control(find(full.get().getWindow().getDecorView(), VideoSuperPlayer.class), "关闭");
		assertTrue(full.get().isFinishing());
		Intent result = shadowOf(full.get()).getResultIntent();
		int back = result.getIntExtra("position", 0);
		assertTrue(back >= from + 5000);
		// Delivering the result and then resuming puts the row's player at the returned position
		// and plays it again.
		shadowOf(home).receiveResult(intent, Activity.RESULT_OK, result);
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(back, MediaHelp.getInstance().getCurrentPosition());
		assertTrue(playing());
		// Closing the row's player, or its video ending, gives the row back its play button.
		control(player(list, 0), "关闭");
		assertEquals(View.GONE, player(list, 0).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.play_btn).getVisibility());
		play(list, 1);
		// Idling past the 60000 ms duration ends the video, which hides row 1's player and shows
		// its play button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION + 1000));
		assertEquals(View.GONE, player(list, 1).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.play_btn).getVisibility());
	}

	@Test
	public void detailScreenPlaysItsVideoAndClosesItOnBack() throws Exception {
		FragmentActivity home = (FragmentActivity) launchController().get();
		// Section 6's content has its own tab bar, and its second tab lists the video rows.
		MenuSectionsTest.choose(home, 6);
		home.getSupportFragmentManager().executePendingTransactions();
		((LinearLayout) home.findViewById(R.id.content).findViewById(R.id.title_bar)).getChildAt(1).performClick();
		ListView list = waitForList(home.findViewById(R.id.content), "廉政视频 第1条");
		// The two back buttons, then the system back key.
		for (int back : new int[] { R.id.fanhui, R.id.fanhui2, 0 }) {
			// Each pass opens the first video row, whose detail screen shows the icon layout and
			// its own player.
			list.getChildAt(0).performClick();
			Activity detail = show(NewsShiPingDetailActivity.class, shadowOf(home).getNextStartedActivity());
			assertEquals(View.VISIBLE, detail.findViewById(R.id.icon_layout).getVisibility());
			detail.findViewById(R.id.play_btn).performClick();
			idle(100);
			View player = detail.findViewById(R.id.video);
			assertEquals(View.VISIBLE, player.getVisibility());
			MediaPlayer shared = MediaHelp.getInstance();
			assertTrue(shared.isPlaying());
			control(player, "全屏");
			// The full-screen intent carries the row's video address; the test only checks that
			// the screen is asked to start and never builds it.
			Intent full = shadowOf(detail).getNextStartedActivityForResult().intent;
			assertEquals(FullVideoActivity.class.getName(), full.getComponent().getClassName());
			assertEquals("http://news.example/video/36.mp4", full.getStringExtra("video"));
			// 0 marks the pass that uses the system back key instead of a button.
			if (back == 0) {
				detail.onBackPressed();
			} else {
				detail.findViewById(back).performClick();
			}
			// Every way back releases the shared player, hides the player view and finishes the
			// screen.
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(shared).getState());
			assertEquals(View.GONE, player.getVisibility());
			assertTrue(detail.isFinishing());
		}
	}

	@Test
	public void leavingAndReturningPausesAndResumesThePlayer() throws Exception {
		ActivityController<? extends Activity> controller = launchController();
		ListView list = videoTab(controller.get());
		play(list, 0);
		assertTrue(playing());
		// Pausing and stopping the activity pauses the video, and restarting and resuming plays it
		// again.
		controller.pause().stop();
		assertFalse(playing());
		controller.restart().resume();
		assertTrue(playing());
	}
}
