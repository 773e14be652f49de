/*
 * Shows a second news category in a pull-to-refresh list, using the same paging scheme as the
 * other list fragment but a different classification value. Pulling down, or the delayed refresh
 * that starts once the view exists, reloads page 1 into a new adapter. Pulling up requests the
 * following page and appends its rows. The current page number lives only in the list's tag. The
 * refresh handlers advance it, and the result callbacks use it to choose between replacing and
 * appending, or step it back when a page fails or comes back empty.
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

public class GcsyView extends Fragment implements OnClickListener {

	/**
	 * Static and set by each constructor call, so every instance builds its adapter with whichever
	 * context was passed last.
	 */
	private static Context mContext;
	private Activity mActivity;
	private static final int GetGovList = 0;
	private PullToRefreshListView listView;
	private NewsListAdapter mNewsListAdapter;
	public boolean isScrollable = true;
	private RelativeLayout loading_layout;
	private LinearLayout layout_gov;
	public GcsyView(BaseApplication application, Context context,
						   Activity activity) {
		mContext = context;
		this.mActivity=mActivity;
	}

	/** The system recreates a fragment through this constructor. */
	public GcsyView() {
		// With no arguments the application object stands in as the context for the adapters.
		this(BaseApplication.mApplication, BaseApplication.mApplication, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each call inflates a fresh layout and starts a new automatic load.
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.government_layout,
				container, false);
		initView(rootView);
		// Runs after initView because it relies on listView being assigned.
		initData();
		return rootView;
	}

	/**
	 * Reports whether layout_gov is still null. That holds before the view is created, not when
	 * the list has no rows.
	 */
	public boolean isDataEmpty() {
		return layout_gov == null;
	}

	private void initView(View view) {
		loading_layout = (RelativeLayout) view
				.findViewById(R.id.loading_layout);
		layout_gov = (LinearLayout) view.findViewById(R.id.layout_gov);
		((LinearLayout) view.findViewById(R.id.right_top_layout))
				.setVisibility(View.GONE);

		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		// Mode.BOTH turns on both the pull-down and the pull-up handler.
		listView.setMode(Mode.BOTH);
		// Image loads are suspended during scrolling and flinging to keep the list smooth.
		listView.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Setting the tag to "1" first makes the result handler treat the response as a
				// full reload.
				listView.setTag("1");
				new Asyn().execute(GetGovList, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The current page is kept in the list's tag, as the string "1" after a pull-down
				// and as an Integer after a pull-up, hence toString() before parsing. Tag 2 turns
				// into a request for page 3.
				// With nothing loaded yet a pull-up starts at page 1.
				int page = (mNewsListAdapter == null ? 0 : Integer.parseInt(listView.getTag().toString())) + 1;
				listView.setTag(page);
				new Asyn().execute(GetGovList, String.valueOf(page));
			}
		});
	}

	private void initData() {
		// After 500 ms setRefreshing triggers the refresh handler, so the first page arrives
		// through the same path as a manual pull-down.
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
				Map<String, String> map = new HashMap<String, String>();
				// The classification value is the only request field that differs from the other
				// list fragment.
				map.put("news_classify_id", "730");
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
			// A failed request stops the refresh indicator here; the rows are untouched.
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

				// Only type 1 counts as data. Any other type rolls the tag back one page.
				if (response.getType() == 1) {
					// Tag "1" leads to a new adapter; a larger tag such as 4 appends to the
					// existing rows.
					int page = Integer.parseInt(listView.getTag().toString());
					if (page == 1) {
						// Clearing before replacing keeps the old adapter from holding stale rows.
						if (mNewsListAdapter != null)
							mNewsListAdapter.clear();
						mNewsListAdapter = new NewsListAdapter(mContext,
								response.list);
						listView.setAdapter(mNewsListAdapter);
						mNewsListAdapter.notifyDataSetChanged();
					} else {
						if (response.list.size() > 0) {
							mNewsListAdapter.addAll(response.list);
							mNewsListAdapter.notifyDataSetChanged();
						} else {
							// An empty later page undoes the pull-up's increment, so tag 4 becomes
							// 3 and the next pull-up requests page 4 again.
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
				// Refreshing ends here whether or not the server accepted the request.
				listView.onRefreshComplete();
				break;
			}
		}
	}

}
