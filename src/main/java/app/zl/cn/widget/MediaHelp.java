/*
 * Keeps one shared MediaPlayer for the app. getInstance creates it on demand, and pause and resume
 * track whether a pause came from here. release frees the player and clears that flag, so the next
 * getInstance builds a new one.
 */
package app.zl.cn.widget;

import android.media.MediaPlayer;

/**
 * 全局唯一的视频播放器，同一时间只播放一个视频
 */
public class MediaHelp {

	private static MediaPlayer mPlayer;
	private static boolean isPause;

	public static MediaPlayer getInstance() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		return mPlayer;
	}

	public static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		isPause = false;
	}

	public static void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			isPause = true;
		}
	}

	/** 只恢复由pause()暂停的播放 */
	public static void resume() {
		if (mPlayer != null && isPause) {
			mPlayer.start();
			isPause = false;
		}
	}
}
