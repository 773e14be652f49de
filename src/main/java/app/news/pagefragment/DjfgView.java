/*
 * Shows one news category as a pull-to-refresh list that loads page by page. A pull-down, or the
 * automatic refresh posted when the view is created, asks for page 1 and rebuilds the adapter. A
 * pull-up asks for the next page and appends its rows. The inner Asyn task posts the page number
 * with fixed query values in the background, then either shows the rows or rolls back the list's
 * tag so the same page is asked for again. That tag is the only record of the current page, and
 * the pull handlers and the result callbacks all read and write it.
 */
package app.news.pagefragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.zl.cn.R;
import app.zl.cn.adapter.NewsListAdapter;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.net.Result;
import app.zl.cn.net.URLs;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

public class DjfgView extends Fragment implements OnClickListener {

	/**
	 * Static, so every instance shares it and the latest constructor call decides the context that
	 * each instance's new adapter is built with.
	 */
	private static Context mContext;
	private static final int GetGovList = 0;
	private PullToRefreshListView listView;
	private NewsListAdapter mNewsListAdapter;
	public boolean isScrollable = true;
	private RelativeLayout loading_layout;
	private LinearLayout layout_gov;
	private Activity mActivity;
	public DjfgView(BaseApplication application, Context context,
			Activity activity) {
		mContext = context;
		this.mActivity=mActivity;
	}

	/** The system recreates a fragment through this constructor. */
	public DjfgView() {
		// Passes the application object as the context, so adapters built after a system
		// recreation use the application context.
		this(BaseApplication.mApplication, BaseApplication.mApplication, null);
	}

	/**
	 * True only while layout_gov is unset, that is before onCreateView has run or if the layout
	 * has no view with that id; it never looks at the loaded rows.
	 */
	public boolean isDataEmpty() {
		return layout_gov == null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.government_layout,
				container, false);
		// initView must run first, because initData posts to listView, which initView assigns.
		initView(rootView);
		initData();
		return rootView;
	}

	private void initView(View viewroot) {
		loading_layout = (RelativeLayout) viewroot
				.findViewById(R.id.loading_layout);
		layout_gov = (LinearLayout) viewroot.findViewById(R.id.layout_gov);
		((LinearLayout) viewroot.findViewById(R.id.right_top_layout))
				.setVisibility(View.GONE);
		listView = (PullToRefreshListView) viewroot
				.findViewById(R.id.listView);
		// Both pull directions are enabled, so both handlers in the listener below can fire.
		listView.setMode(Mode.BOTH);
		// Image loading pauses while the list scrolls or flings.
		listView.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The tag is reset before the request so that onResult reads page 1 and replaces
				// the rows instead of appending.
				listView.setTag("1");
				new Asyn().execute(GetGovList, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page number lives in the list's tag: a string "1" after a pull-down and an
				// Integer afterwards, so it is read through toString(). Tag "1" gives page 2, and
				// tag 2 gives page 3.
				// With nothing loaded yet a pull-up starts at page 1.
				int page = (mNewsListAdapter == null ? 0 : Integer.parseInt(listView.getTag().toString())) + 1;
				listView.setTag(page);
				new Asyn().execute(GetGovList, String.valueOf(page));
			}
		});
	}

	private void initData() {
		// The first load waits 500 ms after the view is created; setRefreshing shows the indicator
		// and runs the refresh handler, which fetches page 1.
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
			case GetGovList:
				// Each request sends a fixed classification value, the page from params[0] and the
				// shared page size.
				Map<String, String> map = new HashMap<String, String>();
				map.put("news_classify_id", "737");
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
			// On failure the refresh indicator is stopped here; the list keeps its rows.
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
			case GetGovList:
				Result<NewsListBean> response = (Result<NewsListBean>) result;

				if (response.getType() == 1) {
					// The tag decides between replacing and appending: tag "1" builds a new
					// adapter, and tag 3 appends to the current one.
					int page = Integer.parseInt(listView.getTag().toString());
					if (page == 1) {
						// Rows are cleared from the old adapter before it is replaced.
						if (mNewsListAdapter != null)
							mNewsListAdapter.clear();
						mNewsListAdapter = new NewsListAdapter(mContext,
								response.list);
						listView.setAdapter(mNewsListAdapter);
						mNewsListAdapter.notifyDataSetChanged();
					} else {
						// An empty page means there is nothing more. Tag 3 drops back to 2, so the
						// next pull-up asks for page 3 again.
						if (response.list.size() > 0) {
							mNewsListAdapter.addAll(response.list);
							mNewsListAdapter.notifyDataSetChanged();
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
				// The indicator is stopped on both the success path and the refused path.
				listView.onRefreshComplete();
				break;
			}
		}
	}

}
