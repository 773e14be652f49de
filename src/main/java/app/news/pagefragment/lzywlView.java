/*
 * Shows a special-topics page with an advertisement carousel on top of a news list, both inside a
 * scroll view you can pull either way. When the view is created, one Asyn task fetches the ads and
 * a delayed refresh fetches page 1 of the list. The scroll view's tag holds the page last asked
 * for, and the same task posts each list page. The ad reply fills three parallel lists, sets up
 * the pager and its dot indicators, and starts a Timer. Every 4 seconds the Timer moves
 * currentItem on, and a main-thread Handler turns the pager to it. After each list reply the inner
 * ListView is made tall enough to show all its rows, since the outer scroll view does the
 * scrolling.
 */
package app.news.pagefragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.adapter.AdvViewPageAdapter;
import app.zl.cn.adapter.NewsListAdapter;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.AdvBean;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.net.Result;
import app.zl.cn.net.URLs;
import app.zl.cn.util.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class lzywlView extends Fragment implements View.OnClickListener {
    public boolean isScrollable = true;
    /**
     * Request code for the ad list. It has to differ from GetSpecialList because both codes go
     * through the same Asyn switches.
     */
    public static final int GetAdvList = 2;
    private static final int GetSpecialList = 0;


    /**
     * This context is static and shared by all instances, and each constructor call replaces it.
     * It is used to build the adapters and the dot image views.
     */
    private static Context mContext;
    private Activity mActivity;
    private PullToRefreshScrollView mScrollView;
    private ListView listView;
    private NewsListAdapter mNewsListAdapter;
    private LinearLayout layout_Special;
    private RelativeLayout loading_layout;
    /**
     * A message code for the Handler, which is a separate range from the Asyn request codes even
     * though both values are 0.
     */
    protected static final int INIT_LIST = 0;
    private int screenWidth;
    private RelativeLayout layout_pic;
    private LinearLayout bottom_focus;
    private TextView txt_title01;
    /**
     * imageList, txtList and listId are filled together from the ad reply, so index i in each list
     * refers to the same ad. imageList's size sets how many dots there are and where the carousel
     * wraps.
     */
    List<String> imageList = new ArrayList<String>();
    List<String> txtList = new ArrayList<String>();
    List<String> listId = new ArrayList<String>();
    private ViewPager mAdvViewPager;

    public lzywlView(BaseApplication mApplication, Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        // Reads the screen width once, at construction. initView uses it to size the ad area.
        screenWidth = StringUtils.getScreenWidth(mContext);
    }

    /** The system recreates a fragment through this constructor. */
    public lzywlView() {
        // Passes the application as the context and no activity, so the screen width is read from
        // the application context.
        this(BaseApplication.mApplication, BaseApplication.mApplication, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.special_layout, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Only delegates to the superclass; the carousel is not started again here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The carousel timer goes with the view it turns; a new view loads the ads and starts one.
        if (timer1 != null) {
            timer1.cancel();
        }
    }

    /**
     * Returns false once initView has bound layout_Special, whether or not any items have loaded.
     */
    public boolean isDataEmpty() {
        if (layout_Special == null) {
            return true;
        }
        return false;
    }

    private void initView(View view) {
        layout_pic = (RelativeLayout) view.findViewById(R.id.layout_adv);
        mAdvViewPager = (ViewPager) view.findViewById(R.id.home_focus_vp);
        txt_title01 = (TextView) view.findViewById(R.id.txt_title01);
        bottom_focus = (LinearLayout) view
                .findViewById(R.id.home_bottom_focus);
        View layout_biaoji = view
                .findViewById(R.id.right_top_layout);
        layout_biaoji.setVisibility(View.GONE);
        // The ad area is made two-thirds as tall as the screen is wide. For example, a width of
        // 1080 gives a height of 720.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                screenWidth * 2 / 3);
        layout_pic.setLayoutParams(lp);
        loading_layout = (RelativeLayout) view.findViewById(R.id.loading_layout);
        layout_Special = (LinearLayout) view
                .findViewById(R.id.layout_Special);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.mScrollView);
        listView = (ListView) view.findViewById(R.id.listview);
        // The pull gestures belong to the outer scroll view, not to the inner ListView.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // Pauses image loading while the inner list scrolls or flings, and resumes it when the
        // list stops.
        listView.setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader, true, true));
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The page tag is kept on the scroll view. It holds "1" here but an Integer after
                // a pull-up, and it is read through toString().
                mScrollView.setTag("1");
                new Asyn().execute(GetSpecialList, "1");
            }
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Once a page has loaded the tag holds it: "1" becomes 2. With nothing loaded yet
                // a pull-up starts at page 1.
                int mpage = (mNewsListAdapter == null ? 0 : Integer.parseInt(mScrollView.getTag().toString())) + 1;
                mScrollView.setTag(mpage);
                new Asyn().execute(GetSpecialList, String.valueOf(mpage));
            }
        });
    }

    private void initData() {
        // The ad request has no page argument, so params is empty for GetAdvList.
        new Asyn().execute(GetAdvList);
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延迟触发首次刷新
                mScrollView.setRefreshing();
            }
        }, 500);
    }

    private int currentItem = 0;
    /**
     * Made when the fragment is constructed, so it is tied to that thread's looper. setCurrentItem
     * runs there, not on the Timer thread that sends the messages.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case INIT_LIST:
                    // Turns the pager to the index the Timer task last worked out.
                    mAdvViewPager.setCurrentItem(currentItem);
                    break;
            }
        }

        ;
    };
    public Timer timer1;

    /**
     * 广告点切换
     */
    private void showPoint(int position) {
        // Records the shown page so the next Timer tick moves on from the page the user swiped to.
        currentItem = position;
        for (int i = 0; i < bottom_focus.getChildCount(); i++) {
            ImageView imageView = (ImageView) bottom_focus.getChildAt(i);
            if (i == position) {
                imageView.setImageResource(R.drawable.ico_point_enter);
            } else {
                imageView.setImageResource(R.drawable.ico_point_default);
            }
        }
        // The position indexes txtList, so it must be less than the number of ads loaded.
        txt_title01.setText(txtList.get(position));
    }

    /**
     * 创建广告点
     */
// 添加显示的点
    private void createPointView() {
        // Old dots are removed so that loading again does not add to the dots already there.
        bottom_focus.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);
        // Adds one dot for each ad image, and each dot starts in its default state.
        for (int i = 0; i < imageList.size(); i++) {
            ImageView tv = new ImageView(mContext);
            tv.setImageResource(R.drawable.ico_point_default);
            bottom_focus.addView(tv, params);
        }
        // Marks the first dot and shows the first ad's title, and it resets currentItem to 0.
        showPoint(0);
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
        protected void onPreExecute(int code) {
            super.onPreExecute(code);
        }

        @Override
        protected Object doInBackground(int code, String... params)
                throws AppException {
            // If the code matches neither case, null is returned.
            Object obj = null;
            switch (code) {
                case GetSpecialList:
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("news_classify_id", "768");
                    map1.put("page_index", params[0]);
                    map1.put("page_size", URLs.PageSize);
                    obj = BaseApplication.mApplication.task.CommonPostList(
                            "http://api.example/index.php?g=api&m=news&a=get_news_list", map1, NewsListBean.class
                                    .getSimpleName());
                    break;
                // An empty parameter map is posted. The reply is parsed as AdvBean items, named by
                // their simple class name.
                case GetAdvList:
                    Map<String, String> mapAdv = new HashMap<String, String>();
                    obj = BaseApplication.mApplication.task.CommonPostList(
                            "http://api.example/index.php?g=api&m=ad&a=index", mapAdv, AdvBean.class
                                    .getSimpleName());
                    break;
            }
            return obj;
        }

        @Override
        protected void onPreResult(boolean isSuccess, int code) {
            super.onPreResult(isSuccess, code);
            // Whichever request failed, the pull spinner is stopped.
            if (!isSuccess) {
                mScrollView.onRefreshComplete();
                // A page that failed is asked for again by the next pull-up.
                if (code == GetSpecialList) {
                    int page = Integer.parseInt(mScrollView.getTag().toString());
                    if (page > 1)
                        mScrollView.setTag(page - 1);
                }
            }
        }

        @Override
        protected void onResult(int code, Object obj) {
            super.onResult(code, obj);
            switch (code) {
                case GetSpecialList:
                    Result<NewsListBean> re1 = (Result<NewsListBean>) obj;
                    // On a refusal or on an empty later page the tag goes back one page. For
                    // example, if page 4 is empty the tag becomes 3, so the next pull-up asks for
                    // page 4 again.
                    if (re1.getType() == 1) {
                        int page = Integer.parseInt(mScrollView.getTag().toString());
                        if (page == 1) {
                            if (mNewsListAdapter != null) {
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
                                page-=1;
                                mScrollView.setTag(page);
                            }

                        }
                    } else {
                        // A page the server refused is asked for again by the next pull-up.
                        int page = Integer.parseInt(mScrollView.getTag().toString());
                        if (page > 1)
                            mScrollView.setTag(page - 1);
                    }
                    // The inner list's height is worked out again after every list reply, so the
                    // outer scroll view can show all the rows.
                    setListViewHeightBasedOnChildren(listView);
                    mScrollView.onRefreshComplete();
                    break;
                case GetAdvList:
                    Result<AdvBean> re3 = (Result<AdvBean>) obj;
                    // With no ads there is nothing to show, as with a refused request.
                    if (re3.getType() == 1 && re3.list.size() > 0) {
                        imageList.clear();
                        txtList.clear();
                        listId.clear();
                        layout_pic.setVisibility(View.VISIBLE);
                        for (int i = 0; i < re3.list.size(); i++) {
                            imageList.add(re3.list.get(i).getImg());
                            txtList.add(re3.list.get(i).getName());
                            listId.add(re3.list.get(i).getNews_id());
                        }
                        AdvViewPageAdapter mViewPageAdapter = new AdvViewPageAdapter(mContext, re3.list);
                        mAdvViewPager.setAdapter(mViewPageAdapter);
                        // A new Timer is made each time ads arrive, and timer1 keeps only the
                        // newest one, which onDestroyView cancels.
                        timer1 = new Timer();
                        timer1.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The lock is held on the pager while currentItem is moved forward
                                // on the Timer thread.
                                synchronized (mAdvViewPager) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = INIT_LIST;
                                    currentItem++;
                                    // Wraps around the number of ads. With 3 ads the index runs 1,
                                    // 2, 0, 1 and so on.
                                    if (currentItem > imageList.size() - 1) {
                                        currentItem = 0;
                                    }
                                    msg.sendToTarget();// 通过Handler发送消息
                                }
                            }
                        }, 0, 4000);
                        mAdvViewPager
                                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int arg0, float arg1,
                                                               int arg2) {
                                        // While a page slides, the pager asks its parent not to
                                        // take the touch events, so the outer scroll view does not
                                        // catch the horizontal swipe.
                                        mAdvViewPager.getParent()
                                                .requestDisallowInterceptTouchEvent(true);
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        showPoint(position);
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int arg0) {

                                    }
                                });
                        createPointView();
                    } else {
                        // If there are no ads or the request is refused, the ad area is hidden. A
                        // failed request only stops the spinner.
                        layout_pic.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }
    /**
     * Sets a ListView to the full height of all its rows so a containing scroll view shows every
     * item. It returns early when no adapter is set.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh from the adapter, without reusing a view, so that it can be
            // measured.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports the height it wants with
            // no limit from its parent.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one divider between each pair of rows. For example, 3 rows of 100 px with 2 px
        // dividers give 300 + 2 × 2 = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
