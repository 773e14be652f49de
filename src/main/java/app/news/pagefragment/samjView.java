/*
 * Shows a pull-to-refresh list of news items fetched page by page from a server. Creating the view
 * schedules a first refresh. Pull-down loads page 1 and pull-up loads the next page, each through
 * an Asyn task that posts the page number and returns a Result. The list view's tag holds the page
 * last requested: the listeners write it before each request, and onResult and onPreResult read it
 * to choose between replacing and appending, and to step it back when a page fails or comes back
 * empty.
 */
package app.news.pagefragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class samjView extends Fragment implements View.OnClickListener {

	private Activity mActivity;
	/**
	 * Static, so each new instance overwrites the context that every instance passes to its
	 * adapter.
	 */
	private static Context mContext;
	private PullToRefreshListView listView;
	private LinearLayout layout_gov;
	private RelativeLayout loading_layout;
	private NewsListAdapter mNewsListAdapter;
	public boolean isScrollable = true;

	public samjView(BaseApplication mApplication, Context context,
			Activity activity) {
		this.mContext = context;
		this.mActivity = mActivity;
	}

	/** The system recreates a fragment through this constructor. */
	public samjView() {
		this(BaseApplication.mApplication, BaseApplication.mApplication, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View mContentView = inflater.inflate(R.layout.government_layout,
				container, false);
		initView(mContentView);
		initData();

		return mContentView;
	}

	/**
	 * True only while layout_gov is unset, which is before initView has run or when the layout has
	 * no view with that id.
	 */
	public boolean isDataEmpty() {
		return layout_gov == null;
	}

	private void initView(View mContentView) {

		loading_layout = (RelativeLayout) mContentView
				.findViewById(R.id.loading_layout);
		layout_gov = (LinearLayout) mContentView.findViewById(R.id.layout_gov);
		
		LinearLayout layout = (LinearLayout) mContentView.findViewById(R.id.right_top_layout);
		// The top-right block of the shared layout is hidden on this screen.
		layout.setVisibility(View.GONE);

		listView = (PullToRefreshListView) mContentView
				.findViewById(R.id.listView);
		// BOTH enables pull-down for a fresh first page and pull-up for the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Image loading pauses while the list scrolls or flings, so rows do not start downloads
		// mid-scroll.
		listView.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resets the page tag so onResult treats the reply as page 1 and replaces the
				// whole list.
				listView.setTag("1");
				new Asyn().execute(GetGovList, "1");
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The tag may be the String "1" or an Integer set here or in onResult, so it is
				// read through toString. For example, tag 3 requests page 4.
				// With nothing loaded yet a pull-up starts at page 1.
				int mPageNum = (mNewsListAdapter == null ? 0 : Integer.parseInt(listView.getTag().toString())) + 1;
				// Stored before the request so the reply, and any rollback, sees the page number
				// just asked for.
				listView.setTag(mPageNum);
				new Asyn().execute(GetGovList, String.valueOf(mPageNum));
			}
		});
	}

	private static final int GetGovList = 0;

	private void initData() {
		// After 500 ms the list enters the refreshing state, which starts the first load. Either
		// listener then asks for page 1: pull-down sets it directly, and pull-up does so while no
		// adapter exists.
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
		protected Object doInBackground(int what, String... ps)
				throws AppException {
			Object obj = null;
			switch (what) {
			case GetGovList:

				// Request parameters are a fixed category id, the page number passed as the first
				// string, and the shared page size.
				Map<String, String> params = new HashMap<String, String>();
				params.put("news_classify_id",
						"740");
				params.put("page_index", ps[0]);
				params.put("page_size", URLs.PageSize);
				// The bean's simple class name goes to CommonPostList along with the URL and
				// parameters. Its reply is returned as the raw object that onResult casts to
				// Result.
				obj = BaseApplication.mApplication.task.CommonPostList(
						"http://news.example/index.php?g=api&m=news&a=get_news_list",
						params, NewsListBean.class.getSimpleName());
				break;
			default:
				break;
			}
			// Any other request code returns null.
			return obj;
		}

		@Override
		protected void onPreResult(boolean handleResult, int what) {
			super.onPreResult(handleResult, what);
			// When handleResult is false, the refresh indicator is stopped here and the tag is
			// then stepped back.
			if (!handleResult) {
				listView.onRefreshComplete();
				// A page that failed is asked for again by the next pull-up.
				int page = Integer.parseInt(listView.getTag().toString());
				if (page > 1)
					listView.setTag(page - 1);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object obj) {
			super.onResult(what, obj);
			switch (what) {
			case GetGovList:
				Result<NewsListBean> mResult = (Result<NewsListBean>) obj;
				// A type of 1 is the success case; any other type rolls the tag back in the else
				// branch.
				if (mResult.getType() == 1) {
					int mPageNum = Integer.parseInt(listView.getTag()
							.toString());
					// Page 1 replaces the list with a new adapter after emptying the old one;
					// later pages append to the existing adapter.
					if (mPageNum == 1) {
						if (mNewsListAdapter != null)
							mNewsListAdapter.clear();
						mNewsListAdapter = new NewsListAdapter(mContext,
								mResult.list);
						listView.setAdapter(mNewsListAdapter);
						mNewsListAdapter.notifyDataSetChanged();
					} else {
						if (mResult.list.size() > 0) {
							mNewsListAdapter.addAll(mResult.list);
							mNewsListAdapter.notifyDataSetChanged();
						} else {
							// An empty later page means no more items, so the tag goes back one.
							// For example, tag 3 returning nothing becomes 2, and the next pull-up
							// requests 3 again.
							mPageNum--;
							listView.setTag(mPageNum);
						}
					}
				} else {
					// A page the server refused is asked for again by the next pull-up.
					int page = Integer.parseInt(listView.getTag().toString());
					if (page > 1)
						listView.setTag(page - 1);
				}
				// Stops the indicator after both a success and a refusal.
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}

	}

}
