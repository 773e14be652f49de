/*
 * Lists news items saved in the local news.db database, reusing the pull-to-refresh layout of the
 * online news list. A delayed refresh after creation and every pull in either direction start an
 * Asyn task that reads all stored NewsListBean rows in the background. onResult then replaces the
 * adapter with that full list. There is no paging, so a pull-up reloads the same rows as a
 * pull-down.
 */
package app.zl.cn.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.zl.cn.R;
import app.zl.cn.adapter.NewsListAdapter;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseActivity;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.net.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 收藏功能 .
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView listView;
	private LinearLayout layout_gov;
	private RelativeLayout loading_layout;
	private NewsListAdapter mNewsListAdapter;
	public boolean isScrollable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.government_layout);
		init();
	}

	public void init() {

		initView();
		initData();

	}

	private void initView() {

		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		layout_gov = (LinearLayout) findViewById(R.id.layout_gov);

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// The top-right block of the shared layout is hidden on this screen.
		findViewById(R.id.right_top_layout).setVisibility(View.GONE);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The pull-up reads the page tag, so it is there from the start.
		listView.setTag("1");
		listView.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				// No page is passed, because the task always reads every saved row.
				new Asyn().execute(GetGovList);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				int mPageNum = Integer.parseInt(listView.getTag().toString()) + 1;
				new Asyn().execute(GetGovList);
			}
		});
	}

	private static final int GetGovList = 0;

	private void initData() {
		// After 500 ms the list enters the refreshing state, which starts the first load through
		// the refresh listener.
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

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(int what, String... ps)
				throws AppException {
			Object obj = null;
			switch (what) {
			case GetGovList:

				// Opens the database and returns all NewsListBean rows; onResult casts this result
				// to a List.
				FinalDb db = FinalDb.create(mContext, "news.db",true);
				obj = db.findAll(NewsListBean.class);
				break;
			default:
				break;
			}
			return obj;
		}

		@Override
		protected void onPreResult(boolean handleResult, int what) {
			super.onPreResult(handleResult, what);
			// When a result is not handled, only the refresh indicator is stopped and the list
			// keeps its current rows.
			if (!handleResult) {
				listView.onRefreshComplete();
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object obj) {
			super.onResult(what, obj);
			switch (what) {
			case GetGovList:
				List<NewsListBean> mResult = (List<NewsListBean>) obj;

				// The previous adapter is emptied and replaced, so each load shows the rows stored
				// now, with nothing carried over from an earlier load.
				if (mNewsListAdapter != null)
					mNewsListAdapter.clear();
				mNewsListAdapter = new NewsListAdapter(mContext,
						mResult);
				listView.setAdapter(mNewsListAdapter);
				mNewsListAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();

				break;
			default:
				break;
			}
		}

	}

}
