/*
 * Loads one fixed news category page by page over HTTP and shows it in a pull-to-refresh list. The
 * page counter lives in the list view's tag. A pull-down writes "1" and requests the first page,
 * and a pull-up increments the tag and requests that page. A failed, refused or empty page moves
 * the tag back by one, so the next pull-up repeats the same request. Page 1 rebuilds the adapter,
 * and later pages extend it.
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

public class DjfgFragment extends Fragment implements View.OnClickListener {

    private final static int GetGovList = 0;
    /**
     * Shared by all instances because it is static. Every constructor call replaces it, and the
     * page-1 adapter is built with the latest stored context.
     */
    private static Context mContext;
    public boolean isScrollable = true;
    private Activity mactivity;
    private LinearLayout layout_gov;
    private RelativeLayout loading_layout;
    private NewsListAdapter mNewsListAdapter;
    private PullToRefreshListView listView;

    /**
     * Stores the context used by the list adapter and keeps the activity reference.
     */
    public DjfgFragment(BaseApplication app, Context context, Activity activity) {
        mContext = context;
        mactivity = activity;
    }

    /** The system recreates a fragment through this constructor. */
    public DjfgFragment() {
        this(BaseApplication.mApplication, BaseApplication.mApplication, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.government_layout, container, false); // 方法内部实现fragment布局
        // Looks up the views before initData schedules its refresh, which relies on listView.
        initView(view);
        initData();
        return view;
    }

    /**
     * Stays true until onCreateView runs, because layout_gov is only assigned in initView.
     */
    public boolean isDataEmpty() {
        return layout_gov == null;
    }

    /**
     * Resets the container scroll to the top whenever the root view is requested. It needs
     * onCreateView to have run, or layout_gov is still null.
     */
    @Override
    public View getView() {
        layout_gov.scrollTo(0, 0);
        return super.getView();
    }

    private void initView(View view) {
        loading_layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        layout_gov = (LinearLayout) view.findViewById(R.id.layout_gov);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // Allowing both ends sends pull-downs to the first-page callback and pull-ups to the
        // next-page callback.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 滑动时不加载图片
        listView.setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader,
                true, true));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Storing the String "1" makes onResult treat the reply as page 1 and replace the
                // list.
                listView.setTag("1");
                new Asyn().execute(GetGovList, "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The tag holds either the String "1" or an Integer, so it is read through
                // toString. Example: tag 2 requests page 3. With nothing loaded yet a pull-up
                // starts at page 1.
                int page = (mNewsListAdapter == null ? 0 : Integer.parseInt(listView.getTag().toString())) + 1;
                listView.setTag(page);
                new Asyn().execute(GetGovList, String.valueOf(page));
            }
        });
    }

    private void initData() {
        // After a 500 ms delay, shows the refreshing header, which the pull-to-refresh library
        // passes to the listener, so page 1 loads on its own.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    class Asyn extends AsyncTask<String, Object> {
        @Override
        protected void onPreExecute(int loadId) {
            super.onPreExecute(loadId);
        }

        @Override
        protected Object doInBackground(int loadId, String... param) throws AppException {
            Object obj = null;
            // For any loadId besides GetGovList the method returns null.
            switch (loadId) {
                case GetGovList:
                    Map<String, String> map = new HashMap<String, String>();
                    // The category id is constant. page_index carries the requested page, for
                    // example "2" after a pull-up from tag 1.
                    map.put("news_classify_id", "737");
                    map.put("page_index", param[0]);
                    map.put("page_size", URLs.PageSize);

                    // Sends the map to the news-list endpoint with the entity's simple class name
                    // and returns the reply as is. onResult casts it to Result<NewsListBean>.
                    obj = BaseApplication.mApplication.task.CommonPostList(
                            "http://news.example/index.php?g=api&m=news&a=get_news_list", map,
                            (NewsListBean.class.getSimpleName()));
                    break;

            }
            return obj;
        }

        @Override
        protected void onPreResult(boolean isResult, int loadId) {
            super.onPreResult(isResult, loadId);
            // A failed load ends the refresh here and rolls the tag back.
            if (!isResult) {
                listView.onRefreshComplete();
                // A page that failed is asked for again by the next pull-up.
                int page = Integer.parseInt(listView.getTag().toString());
                // Example: tag 3 fails, the tag becomes 2, and the next pull-up retries page 3. A
                // tag of 1 is left alone.
                if (page > 1)
                    listView.setTag(page - 1);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onResult(int loadId, Object obj) {
            super.onResult(loadId, obj);
            switch (loadId) {
                case GetGovList:
                    Result<NewsListBean> bean = (Result<NewsListBean>) obj;
                    // Only type 1 counts as success. Any other type goes to the rollback branch.
                    if (bean.getType() == 1) {
                        int page = Integer.parseInt(listView.getTag().toString());
                        // Reached after a pull-down, or after a pull-up while no adapter existed,
                        // since that also yields page 1.
                        if (page == 1) {
                            // Empties the previous adapter before a new one takes its place.
                            if (mNewsListAdapter != null) {
                                mNewsListAdapter.clear();
                            }
                            // Builds a new adapter on the returned list, so earlier pages are
                            // dropped.
                            mNewsListAdapter = new NewsListAdapter(mContext, bean.list);
                            listView.setAdapter(mNewsListAdapter);
                            mNewsListAdapter.notifyDataSetChanged();
                        } else {
                            if (bean.list.size() > 0) {
                                // An adapter exists here, because a pull-up with no adapter always
                                // requests page 1.
                                mNewsListAdapter.addAll(bean.list);
                                mNewsListAdapter.notifyDataSetChanged();
                            } else {
                                // An empty page means the list has ended. Example: tag 5 with no
                                // items becomes 4, and the next pull-up asks for 5 again.
                                page--;
                                listView.setTag(page);
                            }
                        }
                    } else {
                        // A page the server refused is asked for again by the next pull-up.
                        int page = Integer.parseInt(listView.getTag().toString());
                        // Example: a refused page 3 leaves tag 2, and the next pull-up repeats
                        // page 3. Tag 1 stays unchanged.
                        if (page > 1)
                            listView.setTag(page - 1);
                    }
                    // Executes after both outcomes of this case, so the refresh header is
                    // dismissed either way.
                    listView.onRefreshComplete();
                    break;

            }
        }
    }
}
