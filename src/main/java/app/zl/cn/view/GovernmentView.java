/*
 * Shows a paged news list for classify id 751 as a Fragment with a pull-to-refresh list. Half a
 * second after the view is built, a refresh is started in code, which runs the pull-down path and
 * loads page 1. The list's tag is the one page counter shared by all handlers. Pull-down resets it
 * to 1, pull-up raises it, and a failure, a refusal or an empty page lowers it again. Asyn sends
 * the request in the background, then on the result either builds a new adapter for page 1 or
 * appends later pages.
 */
package app.zl.cn.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

public class GovernmentView extends Fragment implements View.OnClickListener {
    /**
     * 视图滑动控制（true-可滑动，false-不可滑动）
     */
    public boolean isScrollable = true;
    private RelativeLayout loading_layout;
    /**
     * Static, so every instance shares the context from the most recent constructor call, and
     * adapters are built from it.
     */
    private static Context mContext;
    private PullToRefreshListView listView;
    private NewsListAdapter mNewsListAdapter;
    private LinearLayout layout_gov;
    /**
     * Request code passed to Asyn.execute and matched in doInBackground and onResult.
     */
    private static final int GetGovList = 0;
    private Activity mactivity;

    public GovernmentView(BaseApplication mapplication, Context context, Activity activity) {
        mContext = context;
        mactivity = activity;
    }

    /** The system recreates a fragment through this constructor. */
    public GovernmentView() {
        // Falls back to the application object as context and leaves the activity null.
        this(BaseApplication.mApplication, BaseApplication.mApplication, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.government_layout, container, false);
        initView(view);
        // Runs after initView, because the delayed refresh uses listView.
        initData();
        return view;
    }

    /**
     * True before onCreateView has run, since only initView assigns layout_gov.
     */
    public boolean isDataEmpty() {
        return layout_gov == null;
    }


    @Override
    public View getView() {
        // Scrolls the root layout to the top on every call; before onCreateView, layout_gov is
        // null and this line throws.
        layout_gov.scrollTo(0, 0);
        return super.getView();
    }

    private void initView(View mview) {
        loading_layout = (RelativeLayout) mview.findViewById(R.id.loading_layout);
        layout_gov = (LinearLayout) mview.findViewById(R.id.layout_gov);
        listView = (PullToRefreshListView) mview.findViewById(R.id.listView);
        // BOTH enables pull-down to reload and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Image loading pauses while the list scrolls and while it flings, and resumes when it
        // stops.
        listView.setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader, true, true));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stored as the string "1", while pull-up stores an Integer, so every reader
                // parses the tag through toString().
                listView.setTag("1");
                new Asyn().execute(GetGovList, "1");
            }

            // The tag is not read while the adapter is null, so a tag that was never set is not
            // parsed. For example, tag 2 with an adapter gives a request for page 3 and a tag of
            // 3.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With nothing loaded yet a pull-up starts at page 1.
                int index = (mNewsListAdapter == null ? 0 : Integer.parseInt(listView.getTag().toString())) + 1;
                listView.setTag(index);
                new Asyn().execute(GetGovList, String.valueOf(index));
            }
        });
    }

    private void initData() {
        // setRefreshing puts the list into its refreshing state, which runs the pull-down handler
        // and requests page 1.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 500);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    class Asyn extends AsyncTask<String, Object> {
        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
        }

        @Override
        protected Object doInBackground(int what, String... params) throws AppException {
            // Stays null for any request code without a case.
            Object ob = null;
            switch (what) {
                case GetGovList:
                    Map<String, String> nparams = new HashMap<>();
                    nparams.put("news_classify_id", "751");
                    nparams.put("page_index", params[0]);
                    nparams.put("page_size", URLs.PageSize);
                    // Page number comes from the first execute argument; the simple class name
                    // tells CommonPostList what type to parse, and onResult casts the result to
                    // Result<NewsListBean>.
                    ob = BaseApplication.mApplication.task.CommonPostList("http://news-api.example/index.php?g=api&m=news&a=get_news_list", nparams, NewsListBean.class.getSimpleName());
                    break;

            }
            return ob;
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
            // Failure stops the spinner and lowers the counter. For example, tag 4 becomes 3,
            // while page 1 stays 1.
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

                    Result<NewsListBean> re2 = (Result<NewsListBean>) result;
                    // Only type 1 counts as success; any other value takes the rollback path
                    // below.
                    if (re2.getType() == 1) {
                        int index = Integer.parseInt(listView.getTag().toString());
                        // Page 1 replaces the list: the old adapter is emptied and a new one is
                        // built from this page.
                        if (index == 1) {
                            if (mNewsListAdapter != null) {
                                mNewsListAdapter.clear();
                            }
                            mNewsListAdapter = new NewsListAdapter(mContext, re2.list);
                            listView.setAdapter(mNewsListAdapter);
                            mNewsListAdapter.notifyDataSetChanged();
                        } else {
                            // A page above 1 only comes from a pull-up made while an adapter
                            // existed, so mNewsListAdapter is set here. If tag 3 returns no items,
                            // the tag goes back to 2 and the next pull-up asks for page 3 again.
                            if (re2.list.size() > 0) {
                                mNewsListAdapter.addAll(re2.list);
                                mNewsListAdapter.notifyDataSetChanged();
                            } else {
                                // no more items: roll the page index back
                                listView.setTag(index - 1);
                            }
                        }
                    } else {
                        // A page the server refused is asked for again by the next pull-up.
                        int page = Integer.parseInt(listView.getTag().toString());
                        if (page > 1)
                            listView.setTag(page - 1);
                    }
                    // Runs whether the page loaded or was refused, so the spinner always ends once
                    // a result arrives.
                    listView.onRefreshComplete();
                    break;
            }

        }

    }
}
