/*
 * Shows a paged list of videos that play inside their own list rows, with a hand-off to full
 * screen. onCreateView wires the pull-to-refresh list and starts the first load, and the inner
 * Asyn task fills or extends the MAdapter while the list's tag tracks the current page.
 * indexpostion and isPlaying record which row owns the single shared player. The row click, the
 * scroll listener, the refresh listeners and the player callback all change them, and
 * notifyDataSetChanged then lets getView show or close each row's player. The fragment's lifecycle
 * callbacks pause and resume that shared player.
 */
package app.zl.cn.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.adapter.BaseAdapter;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.net.Result;
import app.zl.cn.net.URLs;
import app.zl.cn.ui.FullVideoActivity;
import app.zl.cn.util.StringUtils;
import app.zl.cn.widget.MediaHelp;
import app.zl.cn.widget.VideoSuperPlayer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoView extends Fragment implements View.OnClickListener {
	/**
	 * Set by either constructor and read by MAdapter, which casts it to Activity when switching to
	 * full screen. It is static, so every instance uses the context of the most recently
	 * constructed one.
	 */
	private static Context mContext;
	private Activity mativity;
	/**
	 * Request code for a video page, switched on in doInBackground and onResult.
	 */
	protected static final int GetVideoList = 0;

	public VideoView(BaseApplication app, Context context,Activity activity) {	
		mContext=context;
		mativity=activity;
	}

	/** The system recreates a fragment through this constructor. */
	public VideoView() {
		// With this constructor mContext is the application rather than an Activity, and mativity
		// is null.
		this(BaseApplication.mApplication, BaseApplication.mApplication, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list is built and the first refresh scheduled each time the view is created.
		View rootView = inflater.inflate(R.layout.video_layout, container, false);	
		initView(rootView);
		initData();
		return rootView;
	}
	
	public boolean isScrollable = true;
	private LinearLayout layout_video;
	private PullToRefreshListView listView;
	private RelativeLayout loading_layout;
	private MAdapter mAdapter;

	/**
	 * True until onCreateView has run.
	 */
	public boolean isDataEmpty() {
		return layout_video == null;
	}

	public void init() {
	}

	@Override
	public View getView() {
		// Resets to the top whenever the fragment's root view is requested, which works only after
		// onCreateView has set layout_video.
		layout_video.scrollTo(0, 0);
		return super.getView();
	}

	// 初始化组件
	private void initView(View rootView) {
		layout_video = (LinearLayout) rootView.findViewById(R.id.layout_video);
		loading_layout = (RelativeLayout) rootView.findViewById(R.id.loading_layout);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
		// BOTH enables pull-down for page 1 and pull-up for the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Once the playing row leaves the visible range, playback stops: the state is
				// cleared, the rows are rebound so the player hides, and the shared player is
				// released. The isPlaying check stops this from running on every scroll when
				// nothing is playing.
				if ((indexpostion < listView.getRefreshableView().getFirstVisiblePosition()
						|| indexpostion > listView.getRefreshableView().getLastVisiblePosition())&& isPlaying) {
					indexpostion = -1;
					isPlaying = false;
					mAdapter.notifyDataSetChanged();
					MediaHelp.release();
				}
			}
		});
		// 上下拉更新事件
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase arg0) {
				// Any playing video is stopped before the list reloads, since its row may be
				// replaced.
				isPlaying = false;
				indexpostion = -1;
				MediaHelp.release();
				// Tag "1" marks a reload, and onResult then replaces the adapter.
				listView.setTag("1");
				new Asyn().execute(GetVideoList, "1");
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase arg0) {
				isPlaying = false;
				indexpostion = -1;
				MediaHelp.release();
				// With nothing loaded yet a pull-up starts at page 1.
				int page = (mAdapter == null ? 0 : Integer.parseInt(listView.getTag().toString())) + 1;
				listView.setTag(page);
				new Asyn().execute(GetVideoList, String.valueOf(page));
			}
		});
	}

	// 初始化数据
	private void initData() {
		// After 500 ms a refresh starts in code; with Mode.BOTH it calls onPullDownToRefresh,
		// which loads page 1.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setRefreshing();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;

		}
	}

	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}
		@Override
		protected Object doInBackground(int what, String... uri)throws AppException {
			Object obj = null;
			switch (what) {
			case GetVideoList:
				Map<String, String> params = new HashMap<String, String>();
				params.put("news_classify_id", "740");
				params.put("page_index", uri[0]);
				params.put("page_size", URLs.PageSize);
				obj = BaseApplication.mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=news&a=get_news_list", params,NewsListBean.class.getSimpleName());
				break;
			default:
				break;
			}
			return obj;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// The refresh animation must end even when the request fails.
			if (!isSuccess) {
				listView.onRefreshComplete();
				// A page that failed is asked for again by the next pull-up.
				int page = Integer.parseInt(listView.getTag().toString());
				if (page > 1)
					listView.setTag(page - 1);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GetVideoList:
				Result<NewsListBean> dataList = (Result<NewsListBean>)result;
				// A type of 1 is the only reply the list accepts.
				if (dataList.getType() == 1) {
					int page = Integer.parseInt(listView.getTag().toString());
					// Page 1 replaces all rows with a new adapter, while later pages append.
					if (page == 1) {
						if (mAdapter != null) {
							mAdapter.clear();
						}
						mAdapter = new MAdapter(mContext, dataList.list);
						listView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} else {
						if (dataList.list.size() > 0) {
							mAdapter.addAll(dataList.list);
							mAdapter.notifyDataSetChanged();
						} else {
							// An empty later page steps the tag back, for example from 5 to 4, so
							// the next pull-up asks for page 5 again.
							page = page-1;
							listView.setTag(page);
						}
					}
				} else {
					// A page the server refused is asked for again by the next pull-up.
					int page = Integer.parseInt(listView.getTag().toString());
					if (page > 1)
						listView.setTag(page - 1);
				}
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}

	}
	/**
	 * Position of the row whose player is active, or -1 when none; together with isPlaying it
	 * decides in getView which row keeps its player visible.
	 */
	private int indexpostion = -1;
	private boolean isPlaying;

	/**
	 * Binds each NewsListBean to a row with a title, a thumbnail and a VideoSuperPlayer that is
	 * shown only in the playing row.
	 */
	class MAdapter extends BaseAdapter<NewsListBean> {
		private Context context;
		LayoutInflater inflater;
		List<NewsListBean> mList;

		public MAdapter(Context activity, List<NewsListBean> list) {
			super(activity, list);
			context = activity;
			inflater = LayoutInflater.from(context);
			mList = list;
		}

		class GameVideoViewHolder {
			private VideoSuperPlayer mVideoViewLayout;
			private ImageView mPlayBtnView;
			private ImageView img;
			private TextView txt_title;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			GameVideoViewHolder holder;
			// Recycled rows reuse the holder stored in their tag, so every bind below must reset
			// the row fully.
			if (v == null) {
				holder = new GameVideoViewHolder();
				v = inflater.inflate(R.layout.list_video_item, parent, false);
				holder.mVideoViewLayout = (VideoSuperPlayer) v.findViewById(R.id.video);
				holder.mPlayBtnView = (ImageView) v.findViewById(R.id.play_btn);
				holder.img = (ImageView) v.findViewById(R.id.img);
				holder.txt_title = (TextView) v.findViewById(R.id.txt_title);
				v.setTag(holder);
			} else {
				holder = (GameVideoViewHolder) v.getTag();
			}
			if (!StringUtils.isEmptyOrNull(mList.get(position).getImg())) {
				BaseApplication.mApplication.imageLoader.displayImage(mList.get(position).getVideo_img(), holder.img);
			}
			holder.txt_title.setText(mList.get(position).getTitle());// 标题

			// Built on each bind because a recycled row may now show a different position; the
			// listener captures that row's player and button together with the current position.
			class MyOnclick implements View.OnClickListener {
				int position;
				VideoSuperPlayer mSuperVideoPlayer;
				ImageView mPlayBtnView;
				public MyOnclick(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer,int position) {
					this.position = position;
					this.mSuperVideoPlayer = mSuperVideoPlayer;
					this.mPlayBtnView = mPlayBtnView;
				}

				@Override
				public void onClick(View v) {
					// Releases whatever was playing first so that only one video plays, then marks
					// this row and starts playback at 0.
					MediaHelp.release();
					indexpostion = position;
					isPlaying = true;
					mSuperVideoPlayer.setVisibility(View.VISIBLE);
					mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(),mList.get(position).getVideo(), 0, false);
					mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(mPlayBtnView,mSuperVideoPlayer, mList.get(position)));
					// Rebinding all rows closes and hides the player in every row except this one.
					notifyDataSetChanged();
				}
			}
			holder.mPlayBtnView.setOnClickListener(new MyOnclick(holder.mPlayBtnView,holder.mVideoViewLayout, position));
			// While a video plays, only the row at indexpostion keeps its player; every other row
			// is hidden and closed, including a recycled view that last played another position.
			if (isPlaying) {
				if (indexpostion == position) {
					holder.mVideoViewLayout.setVisibility(View.VISIBLE);
				} else {
					holder.mVideoViewLayout.setVisibility(View.GONE);
					holder.mVideoViewLayout.close();
				}
			} else {
				holder.mVideoViewLayout.setVisibility(View.GONE);
				holder.mVideoViewLayout.close();
			}
			return v;
		}
		/**
		 * Receives the player's events for one row and restores that row when playback ends or is
		 * closed.
		 */
		class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
			ImageView mPlayBtnView;
			VideoSuperPlayer mSuperVideoPlayer;
			NewsListBean bean;

			public MyVideoPlayCallback(ImageView mPlayBtnView,VideoSuperPlayer mSuperVideoPlayer, NewsListBean bean) {
				this.mPlayBtnView = mPlayBtnView;
				this.bean = bean;
				this.mSuperVideoPlayer = mSuperVideoPlayer;
			}

			@Override
			public void onCloseVideo() {
				closeVideo();
			}
			@Override
			public void onSwitchPageType() {
				// Works only in portrait: it starts FullVideoActivity with the item and the
				// current playback position, under request code 1.
				if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					Intent intent = new Intent(new Intent(context,FullVideoActivity.class));
					intent.putExtra("bean", bean);
					intent.putExtra("position",mSuperVideoPlayer.getCurrentPosition());
					((Activity) context).startActivityForResult(intent, 1);
				}
			}
			@Override
			public void onPlayFinish() {
				closeVideo();
			}
			/**
			 * Clears the shared play state, closes and releases the player, and brings back the
			 * play button.
			 */
			private void closeVideo() {
				isPlaying = false;
				indexpostion = -1;
				mSuperVideoPlayer.close();
				MediaHelp.release();
				mPlayBtnView.setVisibility(View.VISIBLE);
				mSuperVideoPlayer.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Continues the shared player at the position the full-screen activity returned, or at 0
		// if it sent none.
		MediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
	}
	@Override
	public void onResume() {
		// Playback follows the fragment: it resumes here and pauses in onPause and onStop.
		MediaHelp.resume();
		super.onResume();
	}
	@Override
	public void onPause() {
		MediaHelp.pause();
		super.onPause();
	}
	@Override
	public void onStop() {
		MediaHelp.pause();
		super.onStop();
	}
}
