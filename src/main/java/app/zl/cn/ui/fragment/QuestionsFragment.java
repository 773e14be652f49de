/*
 * Shows a paged news list in a pull-to-refresh list that can be pulled at either end. onCreateView
 * inflates the layout, wires the list and schedules an automatic refresh. A pull-down asks for
 * page 1; a pull-up asks for the page after the one stored as the list's tag. Asyn sends the
 * request in the background. Its result callbacks either replace the adapter (page 1) or append to
 * it, and move the tag back when a page fails, is refused or comes back empty, so the tag tracks
 * the last page actually shown.
 */
package app.zl.cn.ui.fragment;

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

public class QuestionsFragment extends Fragment implements View.OnClickListener
{

	public boolean isScrollable = true;
	private PullToRefreshListView listView;
	private NewsListAdapter mNewsListAdapter;
	private LinearLayout layout_gov;
	private RelativeLayout loading_layout;
	private Activity mActivity;
	/**
	 * Static, so every instance shares it: each constructor call overwrites it, and each adapter
	 * is built with whichever context was stored last.
	 */
	private static Context mContext;

	public QuestionsFragment(BaseApplication baseApplication,
			Context context, Activity activity)
	{
		QuestionsFragment.mContext = context;
		mActivity = mActivity;
	}

	/** The system recreates a fragment through this constructor. */
	public QuestionsFragment()
	{
		this(BaseApplication.mApplication, BaseApplication.mApplication, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.questions_layout, container,
				false);
		initView(rootView);
		initData();

		return rootView;
	}

	/**
	 * Returns true only while layout_gov has not been found, which is the case before onCreateView
	 * runs or if the inflated layout lacks that id; it says nothing about how many items the list
	 * holds.
	 */
	public boolean isDataEmpty()
	{
		if (layout_gov == null)
		{
			return true;
		}
		return false;
	}

	@SuppressLint("CutPasteId")
	private void initView(View view)
	{
		loading_layout = (RelativeLayout) view
				.findViewById(R.id.loading_layout);
		layout_gov = (LinearLayout) view.findViewById(R.id.layout_gov);

		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		// BOTH enables both the pull-down (reload) and the pull-up (next page) callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The two true flags pause image loading while the list is scrolled and while it is flung.
		listView.setOnScrollListener(new PauseOnScrollListener(
				BaseApplication.mApplication.imageLoader, true, true));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				// The tag holds the page number of the pending or last request; resetting it to
				// "1" makes onResult replace the adapter instead of appending to it.
				listView.setTag("1");
				new Asyn().execute(GetGovList, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				// The tag may be the String "1" or a boxed Integer, so it goes through toString.
				// Example: tag 1 becomes 2 and page "2" is requested. With nothing loaded yet a
				// pull-up starts at page 1.
				int page = (mNewsListAdapter == null ? 0 : Integer.parseInt(listView.getTag().toString())) + 1;
				listView.setTag(page);
				new Asyn().execute(GetGovList, String.valueOf(page));
			}

		});
	}

	private void initData()
	{
		// Posting on the list defers the call until after onCreateView has returned; setRefreshing
		// then goes through the pull-down path, so page 1 loads without a user gesture.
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

	/**
	 * The only request code: doInBackground and onResult switch on it and ignore any other value.
	 */
	private static final int GetGovList = 0;

	/**
	 * One list request: doInBackground builds and sends it, onPreResult handles a failed call, and
	 * onResult applies the returned page against the page number in the list's tag.
	 */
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
			case GetGovList:
				// Example: a pull-up from page 2 sends page_index "3" together with the page size
				// from URLs.PageSize.
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("news_classify_id", "733");
				map2.put("page_index", params[0]);
				map2.put("page_size", URLs.PageSize);
				obj = BaseApplication.mApplication.task.<NewsListBean> CommonPostList(
						"http://news-api.example/index.php?g=api&m=news&a=get_news_list", map2,
						NewsListBean.class.getSimpleName());
				break;

			default:
				break;
			}
			// Stays null for any request code other than GetGovList.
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
				// Closes the refresh indicator that the pull opened, since no result will be
				// applied.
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
			case GetGovList:
				Result<NewsListBean> re2 = (Result<NewsListBean>) resultObj;
				// Type 1 is the accepted response; any other type goes to the else branch, which
				// only rolls the page back.
				if (re2.getType() == 1)
				{
					int page = Integer.parseInt(listView.getTag().toString());
					// Page 1 means a reload: the old adapter is emptied and a new one is built
					// from the returned list and set on the list.
					if (page == 1)
					{
						if (mNewsListAdapter != null)
						{
							mNewsListAdapter.clear();
						}
						mNewsListAdapter = new NewsListAdapter(mContext,
								re2.list);
						listView.setAdapter(mNewsListAdapter);
						mNewsListAdapter.notifyDataSetChanged();
					}
					else
					{
						// An empty later page means nothing more to show. The tag drops back, for
						// example from 4 to 3, so the next pull-up asks for page 4 again.
						if (re2.list.size() > 0)
						{
							mNewsListAdapter.addAll(re2.list);
							mNewsListAdapter.notifyDataSetChanged();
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
				// Reached on both branches, so the indicator closes whatever type the server
				// returned.
				listView.onRefreshComplete();
				break;

			default:
				break;
			}

		}
	}
}
