/*
 * Shows a second news category as a paged list you can pull both ways. It has no extra buttons.
 * The list view's tag records the page last requested: a pull-down resets it to "1" and a pull-up
 * moves it to the next page. Each pull starts an Asyn task that posts the page number to the news
 * endpoint. Page 1 replaces the adapter and any later page is appended. After a failure, a refusal
 * or an empty later page, the tag goes back one page so the same page is requested again by the
 * next pull-up.
 */
package app.news.pagefragment;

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

public class jlscView extends Fragment implements View.OnClickListener {
    public boolean isScrollable = true;
    private static final int GetGovList = 0;

    /**
     * This field is static, so all instances share one context; each construction replaces it, and
     * new adapters use the latest value.
     */
    private static Context mContext;
    private Activity mActivity;
    private PullToRefreshListView listView;
    private NewsListAdapter mNewsListAdapter;
    private LinearLayout layout_gov;
    private RelativeLayout loading_layout;

    /**
     * The context and activity are stored, and the application argument is dropped.
     */
    public jlscView(BaseApplication mApplication, Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    /** The system recreates a fragment through this constructor. */
    public jlscView() {
        // Supplies the application as the context and a null activity, so a recreated fragment has
        // no activity reference.
        this(BaseApplication.mApplication, BaseApplication.mApplication, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The fragment manager attaches the returned view, so it is inflated without attaching to
        // the container.
        View view = inflater.inflate(R.layout.government_layout, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * This becomes false once initView has found layout_gov. It says nothing about how many news
     * items are shown.
     */
    public boolean isDataEmpty() {
        if (layout_gov == null) {
            return true;
        }
        return false;
    }

    @Override
    public View getView() {
        return super.getView();
    }

    private void initView(View view) {
        loading_layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        layout_gov = (LinearLayout) view.findViewById(R.id.layout_gov);
        LinearLayout layout_biaoji = (LinearLayout) view
                .findViewById(R.id.right_top_layout);
        // Hides the top-right block of the shared government layout on this page.
        layout_biaoji.setVisibility(View.GONE);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // Lets the list be pulled from the top to reload and from the bottom to load the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // Pauses image loading during scrolls and flings so the images resume once the list
        // settles.
        listView.setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader, true, true));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A String here but an Integer after a pull-up, which is why the tag is always
                // read through toString() before parsing.
                listView.setTag("1");
                new Asyn().execute(GetGovList, "1");
            }
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Once a page has loaded the tag holds it: "1" becomes 2, 2 becomes 3. With
                // nothing loaded yet a pull-up starts at page 1.
                int mpage = (mNewsListAdapter == null ? 0 : Integer.parseInt(listView.getTag().toString())) + 1;
                listView.setTag(mpage);
                new Asyn().execute(GetGovList, String.valueOf(mpage));
            }
        });
    }

    private void initData() {
        // Triggers the first refresh 500 ms later, after this method has returned and the view is
        // on its way to the screen.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延迟触发首次刷新
                listView.setRefreshing();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        // No view id has its own case, so every click ends in the default branch and does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * The int passed to execute picks the request, and the string arguments carry the page number
     * to ask for.
     */
    class Asyn extends AsyncTask<String, Object> {
        @Override
        protected void onPreExecute(int code) {
            super.onPreExecute(code);
        }

        @Override
        protected Object doInBackground(int code, String... params)
                throws AppException {
            // A code with no matching case returns null.
            Object obj = null;
            switch (code) {
                case GetGovList:
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("news_classify_id", "732");
                    map1.put("page_index", params[0]);
                    map1.put("page_size", URLs.PageSize);
                    // The simple class name of the bean type tells the shared task what to parse
                    // the returned list into.
                    obj = BaseApplication.mApplication.task.CommonPostList(
                            "http://api.example/index.php?g=api&m=news&a=get_news_list", map1, NewsListBean.class
                                    .getSimpleName());
                    break;
            }
            return obj;
        }

        @Override
        protected void onPreResult(boolean isSuccess, int code) {
            super.onPreResult(isSuccess, code);
            // A failed request stops the spinner; the list is untouched.
            if (!isSuccess) {
                listView.onRefreshComplete();
                // A page that failed is asked for again by the next pull-up.
                int page = Integer.parseInt(listView.getTag().toString());
                if (page > 1)
                    listView.setTag(page - 1);
            }
        }

        @Override
        protected void onResult(int code, Object obj) {
            super.onResult(code, obj);
            switch (code) {
                case GetGovList:
                    // Assumes that a reply to GetGovList is always a Result of NewsListBean.
                    Result<NewsListBean> re1 = (Result<NewsListBean>) obj;
                    if (re1.getType() == 1) {
                        int page = Integer.parseInt(listView.getTag().toString());
                        // Page 1 always rebuilds the list from scratch, whether it came from a
                        // pull-down or from a first pull-up with no adapter yet.
                        if (page == 1) {
                            if (mNewsListAdapter != null) {
                                // The previous adapter's items are cleared before a new adapter
                                // replaces it on the list.
                                mNewsListAdapter.clear();
                            }
                            mNewsListAdapter = new NewsListAdapter(mContext, re1.list);
                            listView.setAdapter(mNewsListAdapter);
                            mNewsListAdapter.notifyDataSetChanged();
                        }else{
                            if (re1.list.size()>0) {
                                mNewsListAdapter.addAll(re1.list);
                                mNewsListAdapter.notifyDataSetChanged();
                            }else{
                                // No items on a later page means the end was reached. If page 3 is
                                // empty the tag goes back to 2, so page 3 is asked for again next
                                // time.
                                page-=1;
                                listView.setTag(page);
                            }

                        }
                    } else {
                        // A page the server refused is asked for again by the next pull-up.
                        int page = Integer.parseInt(listView.getTag().toString());
                        if (page > 1)
                            listView.setTag(page - 1);
                    }
                    // Whatever the outcome of a GetGovList reply, the pull spinner is stopped
                    // here.
                    listView.onRefreshComplete();
                    break;
            }
        }
    }


}
