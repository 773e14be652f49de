/*
 * Shows one news category as a paged pull-to-refresh list. A pull-down asks for page 1 and a
 * pull-up asks for the next page. The list view's tag holds the page number: the refresh listener
 * sets it before each request, and the Asyn callbacks read it to decide whether to replace or
 * extend the adapter. The callbacks also roll the tag back when a page fails or comes back empty.
 * initView must run before initData, because initData's delayed refresh uses the listView that
 * initView looks up.
 */
package app.zl.cn.ui.fragment;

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

public class JlsxFragment extends Fragment implements View.OnClickListener {
	/**
	 * Request code passed to Asyn.execute and matched in doInBackground and onResult.
	 */
	private static final int GetGovList = 0;
	public boolean isScrollable = true;
	/**
	 * Because this field is static, every instance sees the context given to the most recent
	 * constructor call.
	 */
	private static Context mContext;
	private LinearLayout layout_gov;
	private RelativeLayout loading_layout;
	private PullToRefreshListView listView;
	private Activity mactivity;
	private NewsListAdapter mNewsListAdapter;

	public JlsxFragment(BaseApplication baseApplication, Context mContext,
			Activity mActivity) {
		this.mContext = mContext;
		this.mactivity = mActivity;
	}

	/** The system recreates a fragment through this constructor. */
	public JlsxFragment() {
		// Uses the application as both application and context, and leaves the activity null.
		this(BaseApplication.mApplication, BaseApplication.mApplication, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.government_layout,
				container, false);
		initView(rootView);
		initData();
		return rootView;
	}

	/**
	 * Returns true while layout_gov is unset, that is, before initView has looked it up.
	 */
	public boolean isDataEmpty() {
		if (layout_gov == null)
			return true;
		return false;
	}

	@Override
	public View getView() {
		// Resets layout_gov to its top-left scroll position each time the view is fetched.
		layout_gov.scrollTo(0, 0);
		return super.getView();
	}

	private void initView(View viewRoot) {
		loading_layout = (RelativeLayout) viewRoot
				.findViewById(R.id.loading_layout);
		layout_gov = (LinearLayout) viewRoot.findViewById(R.id.layout_gov);
		listView = (PullToRefreshListView) viewRoot
				.findViewById(R.id.listView);
		// BOTH enables the pull-down and pull-up gestures, which reach the two callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The two true flags pause image loading while the list scrolls and while it flings.
		listView.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true,
				true));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Setting the tag to "1" before the request makes onResult replace the adapter
				// instead of appending.
				listView.setTag("1");
				new Asyn().execute(GetGovList, new String[]{"1"});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Once a page has loaded the tag holds it. Example: tag "1" requests page 2. With
				// nothing loaded yet a pull-up starts at page 1.
				int page = (mNewsListAdapter == null ? 0 : Integer.parseInt(listView.getTag().toString())) + 1;
				// The tag is set before the request so the callbacks read the page that is in
				// flight.
				listView.setTag(page);
				new Asyn().execute(GetGovList,new String[]{String.valueOf(page)});
			}
		});

	}

	@SuppressWarnings("deprecation")
	private void initData() {
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Enters the refreshing state, which the library reports to the listener above, so
				// the first page loads without a gesture.
				listView.setRefreshing();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	class Asyn extends
			AsyncTask<String, Object> {

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}

		@Override
		protected Object doInBackground(int what,
				String... params)
				throws AppException {
			// Stays null for any request code other than GetGovList.
			Object obj = null;
			switch (what) {
			case GetGovList:
				Map<String, String> map = new HashMap<String, String>();
				map.put("news_classify_id", "751");
				// page_index comes from the single parameter given to execute; page_size is the
				// shared URLs.PageSize.
				map.put("page_index", params[0]);
				map.put("page_size", URLs.PageSize);
				obj = BaseApplication.mApplication.task.CommonPostList("http://news-api.example/index.php?g=api&m=news&a=get_news_list",
						map,NewsListBean.class.getSimpleName());
				break;
			}
			
			return obj;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			if(!isSuccess)
			{
				// Stops the spinner on failure.
				listView.onRefreshComplete();
				// A page that failed is asked for again by the next pull-up.
				int page = Integer.parseInt(listView.getTag().toString());
				if (page > 1)
					listView.setTag(page - 1);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what,
				Object result) {
			super.onResult(what,result);
			switch (what) {
			case GetGovList:
				Result<NewsListBean> listResult = (Result<NewsListBean>) result;
				// Type 1 is the only result treated as success; any other type rolls the page
				// back.
				if (listResult.getType() == 1) {
					int page = Integer.parseInt(listView.getTag().toString());
					// Page 1 replaces everything: the old adapter is cleared and a new one is
					// built from the fresh list.
					if (page == 1) {
						if (mNewsListAdapter != null)
							mNewsListAdapter.clear();
						mNewsListAdapter = new NewsListAdapter(mContext, listResult.list);
						listView.setAdapter(mNewsListAdapter);
						mNewsListAdapter.notifyDataSetChanged();
					} else {
						if (listResult.list.size() > 0) {
							mNewsListAdapter.addAll(listResult.list);
							mNewsListAdapter.notifyDataSetChanged();
						} else {
							// An empty later page undoes the advance. For example, tag 4 returning
							// nothing becomes 3, so the next pull-up asks for page 4 again.
							page--;
							listView.setTag(page);
						}
					}
				} else {
					// A page the server refused is asked for again by the next pull-up.
					int page = Integer.parseInt(listView.getTag().toString());
					if (page > 1)
						listView.setTag(page - 1);
				}
				// Ends the spinner after every GetGovList result, whether it succeeded or not.
				listView.onRefreshComplete();
				break;
			}
		}
	}

}
