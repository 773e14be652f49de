/*
 * Plays a news video full screen. onCreate pauses the shared list player and plays the url with
 * its own MediaPlayer from the "position" it was given. Close, the full-screen toggle and the end
 * of play all finish the screen. finish reports the position reached back to the caller so it can
 * resume there.
 */
package app.zl.cn.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import app.zl.cn.app.BaseActivity;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.widget.MediaHelp;
import app.zl.cn.widget.VideoSuperPlayer;

/**
 * 横屏全屏播放，结束时把播放位置"position"交回调用方
 */
public class FullVideoActivity extends BaseActivity {

	private VideoSuperPlayer mVideo;
	// Its own player: the caller's shared one waits, paused, to be sought to the position handed back.
	private MediaPlayer mPlayer = new MediaPlayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVideo = new VideoSuperPlayer(this, null);
		setContentView(mVideo);
		setTitleBarHide();
		// The detail screen passes the url as "video", the lists pass the item as "bean".
		String url = getIntent().getStringExtra("video");
		if (url == null) {
			url = ((NewsListBean) getIntent().getSerializableExtra("bean")).getVideo();
		}
		// Pausing first keeps two videos from playing at once; MediaHelp.resume can later restart
		// only what this pause stopped.
		MediaHelp.pause();
		mVideo.loadAndPlay(mPlayer, url, getIntent().getIntExtra("position", 0), true);
		mVideo.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {
			@Override
			public void onCloseVideo() {
				finish();
			}

			@Override
			public void onSwitchPageType() {
				finish();
			}

			@Override
			public void onPlayFinish() {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		// This is read before onDestroy closes the view, because after close getCurrentPosition
		// returns 0.
		data.putExtra("position", mVideo.getCurrentPosition());
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVideo.close();
		mPlayer.release();
	}
}
