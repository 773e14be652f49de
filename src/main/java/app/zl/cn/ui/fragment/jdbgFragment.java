/*
 * Shows a paged news list in a pull-to-refresh list, with a button that opens wyjbView. The list
 * sends the same category id as QuestionsFragment and pages the same way. A pull-down asks for
 * page 1, and a pull-up asks for the page after the one kept in the list's tag. Asyn's callbacks
 * replace or extend the adapter and move the tag back when a page fails, is refused or comes back
 * empty. onCreateView must run initView before initData, since the delayed refresh uses the list
 * that initView looks up.
 */
package app.zl.cn.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import app.zl.cn.ui.wyjbView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

public class jdbgFragment extends Fragment implements View.OnClickListener
{

    public boolean isScrollable = true;
    private PullToRefreshListView listView;
    private NewsListAdapter mNewsListAdapter;
    private LinearLayout layout_gov;
    private RelativeLayout loading_layout;
    private Activity mActivity;
    /**
     * Static, so all instances share it; each constructor call overwrites it, and both the adapter
     * and the button's Intent use the value stored last.
     */
    private static Context mContext;
    RelativeLayout btn_jubao;


    public jdbgFragment(BaseApplication baseApplication,
                        Context context, Activity activity) {
        jdbgFragment.mContext = context;
        mActivity = mActivity;
    }

    /** The system recreates a fragment through this constructor. */
    public jdbgFragment() {
        this(BaseApplication.mApplication, BaseApplication.mApplication, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.exposure_layout, container,
                false);
        initView(rootView);
        initData();

        return rootView;
    }

    /**
     * True only while layout_gov has not been looked up, before onCreateView or when the layout
     * lacks the id; the list's item count plays no part.
     */
    public boolean isDataEmpty() {
        if (layout_gov == null) {
            return true;
        }
        return false;
    }

    @SuppressLint("CutPasteId")
    private void initView(View view) {
        loading_layout = (RelativeLayout) view
                .findViewById(R.id.loading_layout);
        layout_gov = (LinearLayout) view.findViewById(R.id.layout_gov);

        // The button's clicks go to this fragment's onClick.
        btn_jubao =  (RelativeLayout)view.findViewById(R.id.btn_jubao);
        btn_jubao.setOnClickListener(this);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The two true flags pause image loading while the list scrolls and while it is flung.
        listView.setOnScrollListener(new PauseOnScrollListener(
                BaseApplication.mApplication.imageLoader, true, true));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The tag holds the page of the pending or last request; "1" makes onResult
                // replace the adapter rather than append.
                listView.setTag("1");
                new Asyn().execute(GetGovList, "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // toString accepts both the String "1" and the Integer stored here. Example: 1
                // becomes 2 and page "2" is fetched. With nothing loaded yet a pull-up starts at
                // page 1.
                int page = (mNewsListAdapter == null ? 0 : Integer.parseInt(listView.getTag().toString())) + 1;
                listView.setTag(page);
                new Asyn().execute(GetGovList, String.valueOf(page));
            }

        });
    }

    private void initData() {
        // Posting on the list defers the call until after onCreateView returns; setRefreshing then
        // runs the pull-down path, so page 1 loads without a user gesture.
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setRefreshing();// 主动下拉刷新

            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_jubao:
                // Opens wyjbView with a fixed page passed in the "url" extra.
                Intent intent=new Intent(mContext,wyjbView.class);
                intent.putExtra("url","http://hubei.12388.gov.cn/xiangyangshi/");
                // Uses the fragment's own startActivity, so the fragment must be attached to an
                // activity when the button is clicked.
                startActivity(intent);
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }

    }

    /**
     * The only request code: doInBackground and onResult act on it and ignore other values.
     */
    private static final int GetGovList = 0;




    /**
     * One list request: doInBackground sends it, onPreResult handles a failed call, and onResult
     * applies the page named by the list's tag.
     */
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
                    Map<String, String> map2 = new HashMap<String, String>();
                    // Example: a pull-up from page 2 sends page_index "3" along with the page size
                    // from URLs.PageSize.
                    map2.put("news_classify_id", "733");
                    map2.put("page_index", params[0]);
                    map2.put("page_size", URLs.PageSize);
                    obj = BaseApplication.mApplication.task.<NewsListBean>CommonPostList(
                            "http://news-api.example/index.php?g=api&m=news&a=get_news_list", map2,
                            NewsListBean.class.getSimpleName());
                    break;

                default:
                    break;
            }
            // Null for any request code other than GetGovList.
            return obj;
        }

        @SuppressWarnings(
                {"unused"})
        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
            if (!isSuccess) {
                // Closes the refresh indicator, because no result will be applied for this
                // request.
                listView.onRefreshComplete();
                // A page that failed is asked for again by the next pull-up.
                int page = Integer.parseInt(listView.getTag().toString());
                if (page > 1)
                    listView.setTag(page - 1);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onResult(int what, Object resultObj) {
            super.onResult(what, resultObj);
            switch (what) {
                case GetGovList:
                    Result<NewsListBean> re2 = (Result<NewsListBean>) resultObj;
                    // Type 1 is the accepted response; any other type only rolls the page back.
                    if (re2.getType() == 1) {
                        int page = Integer.parseInt(listView.getTag().toString());
                        // Page 1 is a reload: the old adapter is emptied and a new one is built
                        // from the returned list and set on the list.
                        if (page == 1) {
                            if (mNewsListAdapter != null) {
                                mNewsListAdapter.clear();
                            }
                            mNewsListAdapter = new NewsListAdapter(mContext,
                                    re2.list);
                            listView.setAdapter(mNewsListAdapter);
                            mNewsListAdapter.notifyDataSetChanged();
                        } else {
                            // A non-empty later page is appended. An empty one moves the tag back,
                            // for example from 4 to 3, so the next pull-up asks for page 4 again.
                            if (re2.list.size() > 0) {
                                mNewsListAdapter.addAll(re2.list);
                                mNewsListAdapter.notifyDataSetChanged();
                            } else {
                                int page1 = Integer.parseInt(listView.getTag()
                                        .toString()) - 1;
                                listView.setTag(page1);
                            }
                        }

                    } else {
                        // A page the server refused is asked for again by the next pull-up.
                        int page = Integer.parseInt(listView.getTag().toString());
                        if (page > 1)
                            listView.setTag(page - 1);
                    }
                    // Reached on both branches, so the refresh indicator closes whatever the
                    // response type.
                    listView.onRefreshComplete();
                    break;

                default:
                    break;
            }

        }
    }
}
