/*
 * Shows a paged list of videos in a pull-to-refresh list and plays one of them at a time inline
 * through the shared MediaHelp player. Loading works by page number: a pull-down asks for page 1,
 * a pull-up for the page after the one kept in the list's tag. Asyn's callbacks replace or extend
 * MAdapter and roll the tag back on failure or on an empty page. Playback state lives in isPlaying
 * and indexpostion: the play button sets them, MAdapter.getView reads them to show or hide each
 * row's player, and scrolling, refreshing and the player callbacks reset them. Lifecycle callbacks
 * pause and resume MediaHelp.
 */
package app.zl.cn.ui.fragment;

import android.annotation.SuppressLint;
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

@SuppressLint(
{
		"CutPasteId", "HandlerLeak"
})
public class VideoView extends Fragment implements View.OnClickListener
{

	public boolean isScrollable = true;
	private PullToRefreshListView listView;
	private MAdapter mAdapter;
	private LinearLayout layout_video;
	private RelativeLayout loading_layout;
	// Static, so all instances share it; each constructor call replaces it, and MAdapter is built
	// with the value stored last.
	private static Context mContext;
	private Activity mativity;

	// 当前播放位置
	private boolean isPlaying;
	// Adapter position of the row whose player is showing, or -1 when none. It is read together
	// with isPlaying, and every path shown here that stops playback resets both.
	private int indexpostion = -1;

	public VideoView(BaseApplication baseApplication, Context context,
			Activity activity)
	{
		VideoView.mContext = context;
		mativity = activity;
	}

	/** The system recreates a fragment through this constructor. */
	public VideoView()
	{
		this(BaseApplication.mApplication, BaseApplication.mApplication, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.video_layout, container,
				false);
		initView(rootView);
		initData();

		return rootView;
	}

	// True only while layout_video has not been looked up, that is before onCreateView or when the
	// layout lacks the id; the number of list items plays no part.
	public boolean isDataEmpty()
	{
		if (layout_video == null)
		{
			return true;
		}
		return false;
	}

	public void init()
	{

	}

	// Resets layout_video's scroll offset to the top-left each time the fragment's view is
	// requested, so initView must already have set layout_video.
	@Override
	public View getView()
	{
		layout_video.scrollTo(0, 0);
		return super.getView();
	}

	private void initView(View rootView)
	{
		layout_video = (LinearLayout) rootView.findViewById(R.id.layout_video);
		loading_layout = (RelativeLayout) rootView
				.findViewById(R.id.loading_layout);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Scroll-state changes are ignored; only the visible range reported to onScroll decides
		// whether playback stops.
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				// Example: with rows 5 to 12 visible and row 3 playing, 3 is below the first
				// visible position, so playback stops. With nothing playing (-1) the range test
				// also passes, but isPlaying is false, so nothing happens.
				if (indexpostion < listView.getRefreshableView()
						.getFirstVisiblePosition()
						|| indexpostion > listView
								.getRefreshableView()
								.getLastVisiblePosition())
				{
					// 如果点击的条目已经滑动出了飞屏幕，就release
					if (isPlaying)
					{
						indexpostion = -1;
						isPlaying = false;// 在listview中停止视频
						// Rebinding makes getView hide and close every row's player now that
						// isPlaying is false.
						mAdapter.notifyDataSetChanged();
						MediaHelp.release();
					}
				}

			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				// Playback is stopped before the reload because the rows it belongs to are about
				// to be replaced.
				isPlaying = false;// 在listview中停止视频
				indexpostion = -1;
				MediaHelp.release();
				listView.setTag("1");
				new Asyn().execute(GetVideoList, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				// A pull-up stops playback the same way before the next page is requested.
				isPlaying = false;// 在listview中停止视频
				indexpostion = -1;
				MediaHelp.release();
				// The tag may be a String or an Integer, hence toString. Example: 2 becomes 3 and
				// page "3" is requested. With nothing loaded yet a pull-up starts at page 1.
				int page = (mAdapter == null ? 0 : Integer.parseInt(listView.getTag().toString())) + 1;
				listView.setTag(page);
				new Asyn().execute(GetVideoList, String.valueOf(page));
			}

		});
	}

	private void initData()
	{
		// Posting on the list defers the refresh until after onCreateView returns; setRefreshing
		// then takes the pull-down path, so page 1 loads without a user gesture.
		listView.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				listView.setRefreshing();// 主动下拉刷新

			}
		}, 500);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		default:
			break;
		}

	}

	// Row adapter for the video list. Besides passing the list to the base adapter, it keeps its
	// own reference mList, which getView and the click handlers index by position.
	class MAdapter extends BaseAdapter<NewsListBean>
	{
		private Context context;
		LayoutInflater inflater;
		List<NewsListBean> mList;

		public MAdapter(Context activity, List<NewsListBean> list)
		{
			super(activity, list);
			this.context = activity;
			inflater = LayoutInflater.from(context);
			this.mList = list;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			GameVideoViewHolder holder;
			final int pos = position;
			// A new row has its views looked up once and cached in a holder stored as the view's
			// tag; a recycled row reuses that holder.
			if (v == null)
			{
				holder = new GameVideoViewHolder();
				v = inflater.inflate(R.layout.list_video_item, parent, false);
				holder.mVideoViewLayout = (VideoSuperPlayer) v
						.findViewById(R.id.video);
				holder.mPlayBtnView = (ImageView) v.findViewById(R.id.play_btn);
				holder.img = (ImageView) v.findViewById(R.id.img);
				holder.txt_title = (TextView) v.findViewById(R.id.txt_title);
				v.setTag(holder);
			}
			else
			{
				holder = (GameVideoViewHolder) v.getTag();
			}
			// The thumbnail is loaded only when the item's img value is non-empty; otherwise the
			// ImageView is left as it was.
			if (!StringUtils.isEmptyOrNull(mList.get(position).getImg()))
			{
				BaseApplication.mApplication.imageLoader.displayImage(
						mList.get(position).getVideo_img(), holder.img);
			}
			holder.txt_title.setText(mList.get(position).getTitle());

			// 对播放控件播放 播放暂停键的单击事件
			holder.mPlayBtnView.setOnClickListener(new MyOnclick(
					holder.mPlayBtnView, holder.mVideoViewLayout, pos));
			// Rows are recycled, so visibility is set on every bind: only the row at indexpostion
			// keeps its player while isPlaying, and every other row hides and closes its player.
			if (isPlaying)
			{
				if (indexpostion == pos)
				{
					holder.mVideoViewLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.mVideoViewLayout.setVisibility(View.GONE);
					holder.mVideoViewLayout.close();
				}
			}
			else
			{
				holder.mVideoViewLayout.setVisibility(View.GONE);
				holder.mVideoViewLayout.close();
			}
			return v;
		}

		class GameVideoViewHolder
		{
			private VideoSuperPlayer mVideoViewLayout;
			private ImageView mPlayBtnView;
			private ImageView img;
			private TextView txt_title;
		}

		/**
		 * Captures the row position and its views at bind time, so a click plays the video of the
		 * row that was bound.
		 */
		class MyOnclick implements View.OnClickListener
		{
			int position;
			VideoSuperPlayer mSuperVideoPlayer;
			ImageView mPlayBtnView;

			public MyOnclick(ImageView playBtnView,
					VideoSuperPlayer superVideoPlayer, int position1)
			{
				position = position1;
				mSuperVideoPlayer = superVideoPlayer;
				mPlayBtnView = playBtnView;
			}

			@Override
			public void onClick(View v)
			{

				// Releasing first stops whatever the shared player was playing for another row
				// before it is reused here.
				MediaHelp.release();

				// Recording the row before notifyDataSetChanged below lets getView keep this row's
				// player visible.
				indexpostion = position;
				isPlaying = true;
				/** 设置播放加载数据 */
				mSuperVideoPlayer.setVisibility(View.VISIBLE);
				// Starts this row's video from offset 0 on the shared MediaHelp instance.
				mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), mList
						.get(position).getVideo(), 0, false);

				mSuperVideoPlayer
						.setVideoPlayCallback(new MyVideoPlayCallback(
								mPlayBtnView, mSuperVideoPlayer, mList
										.get(position)));
				// Rebinds all rows, so any other row that was showing a player hides and closes
				// it.
				notifyDataSetChanged();
			}
		}

		/**
		 * Receives player events for one row, holding that row's views and the bean whose video is
		 * playing.
		 */
		class MyVideoPlayCallback implements
				VideoSuperPlayer.VideoPlayCallbackImpl
		{
			ImageView mPlayBtnView;
			NewsListBean bean;
			VideoSuperPlayer mSuperVideoPlayer;

			public MyVideoPlayCallback(ImageView playBtnView,
					VideoSuperPlayer superVideoPlayer, NewsListBean bean1)
			{
				mPlayBtnView = playBtnView;
				bean = bean1;
				mSuperVideoPlayer = superVideoPlayer;
			}

			/** 关闭视频的回调 */
			@Override
			public void onCloseVideo()
			{
				closeVideo();
			}

			/** 竖屏时切换到全屏播放的回调 */
			@Override
			public void onSwitchPageType()
			{
				// Only a portrait activity starts full screen. The bean and the current playback
				// position travel as extras, and the request is started from the activity with
				// request code 1.
				if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				{
					Intent intent = new Intent(new Intent(context,
							FullVideoActivity.class));
					intent.putExtra("bean", bean);
					intent.putExtra("position",
							mSuperVideoPlayer.getCurrentPosition());
					((Activity) context).startActivityForResult(intent, 1);
				}

			}

			/** 视频播放结束的回调 */
			@Override
			public void onPlayFinish()
			{
				closeVideo();
			}

			/** 关闭视频 */
			private void closeVideo()
			{
				// Clearing isPlaying and indexpostion keeps the next rebind from showing this
				// player again; the row's own views are hidden directly below rather than through
				// notifyDataSetChanged.
				isPlaying = false;
				indexpostion = -1;
				mSuperVideoPlayer.close();
				MediaHelp.release();
				mPlayBtnView.setVisibility(View.VISIBLE);
				mSuperVideoPlayer.setVisibility(View.GONE);
			}

		}
	}

	// Seeks the shared player to the "position" extra, defaulting to 0, whatever the request or
	// result code.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		MediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
	}

	@Override
	public void onResume()
	{
		// MediaHelp is shared, so this resumes whichever video was last loaded in any row.
		MediaHelp.resume();
		super.onResume();
	}

	@Override
	public void onPause()
	{
		// Pauses the shared player whenever the fragment leaves the foreground; onStop below
		// pauses it again.
		MediaHelp.pause();
		super.onPause();
	}

	@Override
	public void onStop()
	{
		MediaHelp.pause();
		super.onStop();
	}

	// The only request code: doInBackground and onResult act on it and ignore any other value.
	protected static final int GetVideoList = 0;

	// One video-list request: doInBackground sends it, onPreResult handles a failed call, and
	// onResult applies the page named by the list's tag.
	class Asyn extends AsyncTask<String, Object>
	{
		@Override
		protected void onPreExecute(int what)
		{
			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException
		{
			Object obj = null;
			switch (what)
			{
			case GetVideoList:
				Map<String, String> map2 = new HashMap<String, String>();
				// Example: a pull-up from page 2 sends page_index "3" with the page size from
				// URLs.PageSize.
				map2.put("news_classify_id", "740");
				map2.put("page_index", params[0]);
				map2.put("page_size", URLs.PageSize);
				obj = BaseApplication.mApplication.task
						.<NewsListBean> CommonPostList(
								"http://news-api.example/index.php?g=api&m=news&a=get_news_list", map2,
								NewsListBean.class.getSimpleName());
				break;

			default:
				break;
			}
			// Null for any request code other than GetVideoList.
			return obj;
		}

		@SuppressWarnings(
		{ "unused" })
		@Override
		protected void onPreResult(boolean isSuccess, int what)
		{
			super.onPreResult(isSuccess, what);
			if (!isSuccess)
			{
				// Closes the refresh indicator, since no result will be applied for this request.
				listView.onRefreshComplete();
				// A page that failed is asked for again by the next pull-up.
				int page = Integer.parseInt(listView.getTag().toString());
				if (page > 1)
					listView.setTag(page - 1);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object resultObj)
		{
			super.onResult(what, resultObj);
			switch (what)
			{
			case GetVideoList:
				Result<NewsListBean> re2 = (Result<NewsListBean>) resultObj;
				// Type 1 is the accepted response; any other type only rolls the page back.
				if (re2.getType() == 1)
				{
					int page = Integer.parseInt(listView.getTag().toString());
					// Page 1 is a reload: the old adapter is emptied and replaced by a new
					// MAdapter over the returned list.
					if (page == 1)
					{
						if (mAdapter != null)
						{
							mAdapter.clear();
						}
						mAdapter = new MAdapter(mContext, re2.list);
						listView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
					else
					{
						// An empty later page moves the tag back, for example from 4 to 3, so the
						// next pull-up asks for page 4 again.
						if (re2.list.size() > 0)
						{
							mAdapter.addAll(re2.list);
							mAdapter.notifyDataSetChanged();
						}
						else
						{
							int page1 = Integer.parseInt(listView.getTag()
									.toString()) - 1;
							listView.setTag(page1);
						}
					}
				}
				else
				{
					// A page the server refused is asked for again by the next pull-up.
					int page = Integer.parseInt(listView.getTag().toString());
					if (page > 1)
						listView.setTag(page - 1);
				}
				// Reached on both branches, so the indicator closes whatever the response type.
				listView.onRefreshComplete();
				break;

			default:
				break;
			}

		}
	}
}
