/*
 * A video view made of a full-size SurfaceView and a bottom bar of three equal text buttons.
 * loadAndPlay takes a player owned by the caller, attaches it to the surface now or when the
 * surface appears, and starts it once prepared. The play button toggles pause here, while full
 * screen, close and the end of play go out through VideoPlayCallbackImpl. close stops the player
 * but never releases it.
 */
package app.zl.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 视频播放控件：画面和一个控制条（暂停/播放、全屏、关闭）
 */
public class VideoSuperPlayer extends RelativeLayout implements View.OnClickListener {

	private SurfaceView mSurfaceView;
	private TextView mPlayView, mFullView, mCloseView;
	private MediaPlayer mPlayer;
	private VideoPlayCallbackImpl mVideoPlayCallback;

	public VideoSuperPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		mSurfaceView = new SurfaceView(context);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The surface may not exist yet when loadAndPlay runs. Whichever of the two comes second
		// attaches the display, so the picture shows in either order.
		mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (mPlayer != null) {
					mPlayer.setDisplay(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(0x99000000);
		mPlayView = addButton(bar, "暂停");
		mFullView = addButton(bar, "全屏");
		mCloseView = addButton(bar, "关闭");
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		// The bar is added after the surface, so it draws on top of the video.
		addView(bar, lp);
	}

	private TextView addButton(LinearLayout bar, String text) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		button.setPadding(16, 16, 16, 16);
		button.setOnClickListener(this);
		// A width of 0 with weight 1 gives each of the three buttons a third of the bar.
		bar.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/**
	 * 播放url，准备好后从seekTime毫秒处开始
	 */
	public void loadAndPlay(MediaPlayer player, String url, final int seekTime, boolean isNeedFull) {
		mPlayer = player;
		mPlayView.setText("暂停");
		try {
			// reset returns the player to its idle state, so setDataSource is allowed even if the
			// player was used before.
			player.reset();
			player.setDataSource(url);
			if (mSurfaceView.getHolder().getSurface() != null && mSurfaceView.getHolder().getSurface().isValid()) {
				player.setDisplay(mSurfaceView.getHolder());
			}
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Seeking happens before start, so a seekTime of 12000 resumes twelve seconds
					// in; 0 starts from the beginning.
					if (seekTime > 0) {
						mp.seekTo(seekTime);
					}
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mVideoPlayCallback != null) {
						mVideoPlayCallback.onPlayFinish();
					}
				}
			});
			// prepareAsync returns at once; onPrepared starts playback later.
			player.prepareAsync();
		} catch (Exception e) {
			// A bad url or a player in the wrong state ends here and is logged, with nothing
			// playing.
			Log.e("VideoSuperPlayer", "cannot play " + url, e);
		}
	}

	/** 停止本控件的播放，共享播放器由调用方释放 */
	public void close() {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
				// already released by another row
			}
			mPlayer = null;
		}
	}

	public int getCurrentPosition() {
		try {
			// With no player, or one in a state that rejects the call, this gives 0 instead of
			// throwing.
			return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
		mVideoPlayCallback = videoPlayCallback;
	}

	@Override
	public void onClick(View v) {
		if (v == mPlayView) {
			// Before any loadAndPlay, or after close, the button does nothing.
			if (mPlayer == null) {
				return;
			}
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				mPlayView.setText("播放");
			} else {
				mPlayer.start();
				mPlayView.setText("暂停");
			}
		} else if (mVideoPlayCallback != null) {
			// Full screen and close are reached only when a callback has been set.
			if (v == mFullView) {
				mVideoPlayCallback.onSwitchPageType();
			} else if (v == mCloseView) {
				mVideoPlayCallback.onCloseVideo();
			}
		}
	}

	public interface VideoPlayCallbackImpl {
		void onCloseVideo();

		void onSwitchPageType();

		void onPlayFinish();
	}
}
