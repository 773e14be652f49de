/*
 * Lists videos for one category in a pull-to-refresh list and plays at most one of them inline.
 * Paging follows the list fragments: the list's tag holds the page, a pull-down or the delayed
 * first refresh loads page 1 into a new MAdapter, and a pull-up appends the next page. The
 * fragment fields isPlaying and indexpostion record the playing row. The play button's click
 * handler sets them, getView reads them to show or hide each row's player, and the scroll
 * listener, the pull handlers and the close callback clear them. MediaHelp is the shared player.
 * The fragment pauses and resumes it with the lifecycle, and the full-screen activity's result
 * seeks it.
 */
package app.news.pagefragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import app.zl.cn.widget.VideoSuperPlayer.VideoPlayCallbackImpl;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFragment extends Fragment implements OnClickListener {
	private PullToRefreshListView listView;
	/**
	 * Static, so each constructor call changes the context that every instance's adapter is built
	 * with.
	 */
	private static Context mContext;
	public boolean isScrollable = true;
	private RelativeLayout loading_layout;
	private LinearLayout layout_video;
	protected static final int GetVideoList = 0;
	/**
	 * Stays null until the first successful page 1, which makes a pull-up before then request page
	 * 1.
	 */
	private MAdapter mAdapter;
	// 是否正在播放
	private boolean isPlaying;
	// 正在播放视频的角标
	private int indexpostion = -1;
	private Activity mativity;
	/**
	 * Stores the context and activity. The application argument is not kept.
	 */
	public VideoFragment(BaseApplication application, Context context, Activity activity) {
		mContext = context;
		this.mativity=activity;
	}

	/** The system recreates a fragment through this constructor. */
	public VideoFragment() {
		// Recreation with no arguments uses the application object as the context.
		this(BaseApplication.mApplication, BaseApplication.mApplication, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.video_layout, container,
				false);
		initView(rootView);
		initData();
		return rootView;
	}

	/**
	 * True only while layout_video is null, before onCreateView or if the layout lacks that id; it
	 * says nothing about loaded videos.
	 */
	public boolean isDataEmpty() {
		return layout_video == null;
	}

	public void init() {

	}

	/**
	 * Every call to getView also resets layout_video's scroll to the top before returning the root
	 * view.
	 */
	@Override
	public View getView() {// 显示Fragment时调用
		layout_video.scrollTo(0, 0);
		return super.getView();
	}

	private void initView(View rootView) {
		layout_video = (LinearLayout) rootView.findViewById(R.id.layout_video);
		loading_layout = (RelativeLayout) rootView
				.findViewById(R.id.loading_layout);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.listView);
		rootView.findViewById(R.id.right_top_layout).setVisibility(
				View.GONE);
		// Both pull directions are active, so both handlers below can run.
		listView.setMode(Mode.BOTH);
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When the playing row leaves the visible range it is stopped. For example, with
				// rows 5 to 12 visible and indexpostion 3, playback is released. Index -1 is
				// always below the range, but isPlaying is false then, so nothing happens.
				if (indexpostion < listView.getRefreshableView()
						.getFirstVisiblePosition()
						|| indexpostion > listView
								.getRefreshableView().getLastVisiblePosition()) {
					if (isPlaying) {
						indexpostion = -1;
						isPlaying = false;
						// Redrawing the rows makes getView hide and close the player on the row
						// that was playing.
						mAdapter.notifyDataSetChanged();
						MediaHelp.release();
					}
				}
			}
		});
		// Each pull first stops any playback and clears the playing row, because the rows are
		// about to be replaced or extended.
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				isPlaying = false;
				indexpostion = -1;
				MediaHelp.release();
				listView.setTag("1");
				new Asyn().execute(GetVideoList, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isPlaying = false;
				indexpostion = -1;
				MediaHelp.release();
				// The tag holds the page: the string "1" after a pull-down, an Integer after a
				// pull-up, so tag 2 requests page 3.
				// With nothing loaded yet a pull-up starts at page 1.
				int page = (mAdapter == null ? 0 : Integer.parseInt(listView.getTag().toString())) + 1;
				listView.setTag(page);
				new Asyn().execute(GetVideoList, String.valueOf(page));
			}
		});
	}

	/**
	 * After 500 ms setRefreshing runs the pull-down handler, which loads page 1.
	 */
	private void initData() {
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

		}
	}

	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object obj = null;
			switch (what) {
			case GetVideoList:
				Map<String, String> map = new HashMap<String, String>();
				// Request values match the news lists apart from the classification value.
				map.put("news_classify_id", "740");
				map.put("page_index", params[0]);
				map.put("page_size", URLs.PageSize);
				obj = BaseApplication.mApplication.task.CommonPostList(
						"http://news.example/index.php?g=api&m=news&a=get_news_list", map,
						NewsListBean.class.getSimpleName());
				break;
			}
			return obj;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// On failure the indicator stops, and the tag drops one page unless it is already 1,
			// so the next pull-up retries that page.
			if (!isSuccess) {
				listView.onRefreshComplete();
				// A page that failed is asked for again by the next pull-up.
				int page = Integer.parseInt(listView.getTag().toString());
				if (page > 1)
					listView.setTag(page - 1);
			}
		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GetVideoList:
				Result<NewsListBean> response = (Result<NewsListBean>) result;
				if (response.getType() == 1) {
					int page = Integer.parseInt(listView.getTag().toString());
					// Page 1 replaces the adapter; later pages append, or step the tag back when
					// they return no rows.
					if (page == 1) {
						if (mAdapter != null)
							mAdapter.clear();
						mAdapter = new MAdapter(mContext, response.list);
						listView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} else {
						if (response.list.size() > 0) {
							mAdapter.addAll(response.list);
							mAdapter.notifyDataSetChanged();
						} else {
							int p = page - 1;
							listView.setTag(p);
						}
					}

				} else {
					// A page the server refused is asked for again by the next pull-up.
					int page = Integer.parseInt(listView.getTag().toString());
					if (page > 1)
						listView.setTag(page - 1);
				}
				// The refresh indicator stops after both the accepted and the refused response.
				listView.onRefreshComplete();
				break;
			}
		}
	}

	/**
	 * Binds each video row to its thumbnail, its title, a play button and an inline player. Only
	 * the row matching indexpostion shows its player while isPlaying is true.
	 */
	class MAdapter extends BaseAdapter<NewsListBean> {
		/**
		 * getView reads titles, images and video addresses through this reference, by position.
		 */
		List<NewsListBean> mList;
		LayoutInflater inflater;
		private Context context;

		public MAdapter(Context activity, List<NewsListBean> list) {
			super(activity, list);
			this.context = activity;
			this.inflater = LayoutInflater.from(context);
			this.mList = list;
		}

		@Override
		public View getView(int position, View v, final ViewGroup parent) {
			GameVideoViewHolder holder = null;
			// Rows are recycled: a new view is inflated only when none is passed in, and its
			// holder rides on the view's tag.
			if (v == null) {
				holder = new GameVideoViewHolder();
				v = inflater.inflate(R.layout.list_video_item, parent, false);
				holder.mVideoViewLayout = (VideoSuperPlayer) v
						.findViewById(R.id.video);
				holder.mPlayBtnView = (ImageView) v.findViewById(R.id.play_btn);
				holder.img = (ImageView) v.findViewById(R.id.img);
				holder.txt_title = (TextView) v.findViewById(R.id.txt_title);
				v.setTag(holder);
			} else {
				holder = (GameVideoViewHolder) v.getTag();
			}

			// A thumbnail is loaded only when the image address is neither null nor empty;
			// otherwise the recycled ImageView keeps whatever it last showed.
			if (!StringUtils.isEmptyOrNull(mList.get(position).getImg())) {
				BaseApplication.mApplication.imageLoader.displayImage(mList.get(position).getImg(),
						holder.img);
			}

			holder.txt_title.setText(mList.get(position).getTitle());
			// A new listener is set on every bind so that it captures the position and player of
			// the row shown now, not those from when the view was created.
			holder.mPlayBtnView.setOnClickListener(new MyOnclick(
					holder.mPlayBtnView, holder.mVideoViewLayout, position));
			// A recycled view may still carry a player from another row, so every row except the
			// playing one is hidden and closed here.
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

		class GameVideoViewHolder {
			private VideoSuperPlayer mVideoViewLayout;
			private ImageView mPlayBtnView, img;
			private TextView txt_title;
		}

		/**
		 * Starts inline playback for one row and records it as the playing row.
		 */
		class MyOnclick implements OnClickListener {
			int position;
			VideoSuperPlayer mSuperVideoPlayer;
			ImageView mPlayBtnView;

			public MyOnclick(ImageView mPlayBtnView,
					VideoSuperPlayer mSuperVideoPlayer, int position) {
				this.position = position;
				this.mSuperVideoPlayer = mSuperVideoPlayer;
				this.mPlayBtnView = mPlayBtnView;
			}

			@Override
			public void onClick(View v) {
				// Releasing first stops whatever video was playing in another row.
				MediaHelp.release();
				indexpostion = position;
				isPlaying = true;
				// The player is shown at once, before the redraw below runs.
				mSuperVideoPlayer.setVisibility(View.VISIBLE);
				mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(),
						mList.get(position).getVideo(), 0, false);
				mSuperVideoPlayer
						.setVideoPlayCallback(new MyVideoPlayCallback(
								mPlayBtnView, mSuperVideoPlayer, mList
										.get(position)));
				// The redraw hides and closes players on every other row, because getView now sees
				// the new indexpostion.
				MAdapter.this.notifyDataSetChanged();
			}
		}

		/**
		 * Receives events from one row's player and resets the shared playing state when the video
		 * ends or is closed.
		 */
		class MyVideoPlayCallback implements VideoPlayCallbackImpl {
			ImageView mPlayBtnView;
			VideoSuperPlayer mSuperVideoPlayer;
			NewsListBean bean;

			public MyVideoPlayCallback(ImageView mPlayBtnView,
					VideoSuperPlayer mSuperVideoPlayer, NewsListBean bean) {
				this.mPlayBtnView = mPlayBtnView;
				this.bean = bean;
				this.mSuperVideoPlayer = mSuperVideoPlayer;
			}

			/**
			 * 关闭视频的回调
			 */
			@Override
			public void onCloseVideo() {
				closeVideo();
			}

			/**
			 * 切换全屏的回调
			 */
			@Override
			public void onSwitchPageType() {
				// Opens full screen only while the activity is in portrait. The adapter's context
				// is cast to Activity here.
				if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					Intent intent = new Intent(new Intent(context,
							FullVideoActivity.class));
					intent.putExtra("bean", bean);
					// The current playback position goes to the full-screen activity, and
					// onActivityResult later seeks back to the position it returns.
					intent.putExtra("position",
							mSuperVideoPlayer.getCurrentPosition());
					((Activity) context).startActivityForResult(intent, 1);
				}
			}

			@Override
			public void onPlayFinish() {
				closeVideo();
			}

			/**
			 * Clears the shared playing state, stops the player, shows the play button again and
			 * hides the player view. It does not redraw the list.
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

	/**
	 * Runs for any request code and seeks the shared player to the returned "position" extra, or 0
	 * if it is absent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MediaHelp.getInstance().seekTo(
				data.getIntExtra("position", 0));
	}

	@Override
	public void onResume() {
		// The shared player resumes before the fragment finishes resuming.
		MediaHelp.resume();
		super.onResume();
	}

	@Override
	public void onPause() {
		// The shared player is paused whenever the fragment leaves the foreground.
		MediaHelp.pause();
		super.onPause();
	}

	@Override
	public void onStop() {
		// Pausing again on stop covers the fragment being hidden completely.
		MediaHelp.pause();
		super.onStop();
	}
}
