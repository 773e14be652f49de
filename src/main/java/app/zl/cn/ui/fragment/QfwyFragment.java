/*
 * Shows three fixed news categories as titles in a horizontal strip above a ViewPager, each page
 * being a pull-to-refresh list with its own adapter slot. A tap on a title and a swipe both go
 * through mOnClickListener and ModifyTextColor. These highlight the title, set listid and
 * index_position, and start a first load for a tab that has no adapter yet. Each list view's tag
 * holds that tab's page number. Asyn records the tab index when it is created, so its callbacks
 * update that tab's tag and adapter. initTopAndContentView must fill mListViewList before initData
 * posts its first refresh.
 */
package app.zl.cn.ui.fragment;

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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.adapter.AdvViewPageAdapter;
import app.zl.cn.adapter.MyPagerAdapter;
import app.zl.cn.adapter.NewsListAdapter;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.ClassifyBean;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.net.Result;
import app.zl.cn.net.URLs;
import app.zl.cn.util.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Three category tabs, each with its own list and adapter, shown in a ViewPager. index_position
 * and listid always describe the selected tab; every request uses them, and its result goes to
 * the tab that sent it.
 */
public class QfwyFragment extends Fragment implements View.OnClickListener {
	/**
	 * Request codes for Asyn: doInBackground runs only GetItemNewsList, and onPreExecute shows
	 * loading_layout only for GetTitleType.
	 */
	private static final int GetTitleType = 0;
	public static final int GetItemNewsList = 1;
	public static final int GetAdvList = 2;
	/**
	 * Message code that makes the handler move mAdvViewPager to currentItem.
	 */
	protected static final int INIT_LIST = 0;
	/**
	 * Static, so every instance shares the context passed to the most recent constructor call.
	 */
	private static Context mContext;
	private Activity mActivity;
	public boolean isScrollable = true;
	private LinearLayout layout_news;
	private RelativeLayout loading_layout;
	private HorizontalScrollView horizontalScrollView;
	private List<TextView> mTextViewList = new ArrayList<TextView>();
	private List<PullToRefreshListView> mListViewList = new ArrayList<PullToRefreshListView>();
	private ViewPager mViewPager;
	private MyPagerAdapter mPageAdapter;
	private LinearLayout mHorizontalTitleLayout;
	private String listid = "";
	private int index_position = 0;
	/**
	 * One slot per tab, null until that tab's first page-1 result succeeds. A null slot makes a
	 * pull-up start at page 1 and makes selecting the tab trigger a load.
	 */
	private NewsListAdapter[] mNewsListAdapter;
	private RelativeLayout rl_ceshi, rl_sshp;
	private LinearLayout bottom_focus;
	private TextView txt_title01;
	private ViewPager mAdvViewPager;
	private AdvViewPageAdapter mViewPageAdapter;
	/**
	 * Index of the ad page, set by showPoint and applied by the handler.
	 */
	private int currentItem;
	int screenWidth, screenHeight;
	List<String> imageList = new ArrayList<String>();
	List<String> txtList = new ArrayList<String>();
	List<String> listId = new ArrayList<String>();
	private RelativeLayout layout_pic;
	public Timer timer1= null;

	// 切换顶部广告图片
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_LIST:
				mAdvViewPager.setCurrentItem(currentItem);
				break;
			}
		}
	};
	

	public QfwyFragment(BaseApplication baseApplication, Context mContext,
			Activity mActivity) {
		this.mContext = mContext;
		this.mActivity = mActivity;
		// The screen width later sizes each title to a third of the strip and centres the selected
		// title.
		screenWidth = StringUtils.getScreenWidth(mContext);
		screenHeight = StringUtils.getScreenHeight(mContext);
	}

	/** The system recreates a fragment through this constructor. */
	public QfwyFragment() {
		// Uses the application as both application and context, and leaves the activity null.
		this(BaseApplication.mApplication, BaseApplication.mApplication, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.news_layout, container, false);
		rl_ceshi = (RelativeLayout) rootView.findViewById(R.id.rl_ceshi);
		// Hides two sections of news_layout that this screen does not use.
		rl_ceshi.setVisibility(View.GONE);
		rl_sshp = (RelativeLayout) rootView.findViewById(R.id.rl_sshp);
		rl_sshp.setVisibility(View.GONE);
		initView(rootView);
		initData();
		return rootView;
	}

	/**
	 * Returns true while layout_news is unset, that is, before initView has looked it up.
	 */
	public boolean isDataEmpty() {
		if (layout_news == null)
			return true;
		return false;
	}

	/* 初始化 */
	public void init() {

	}

	@Override
	public View getView() {
		// Resets layout_news to its top-left scroll position each time the view is fetched.
		layout_news.scrollTo(0, 0);
		return super.getView();
	}

	private void initView(View viewRoot) {
		layout_news = (LinearLayout) viewRoot.findViewById(R.id.layout_news);
		loading_layout = (RelativeLayout) viewRoot
				.findViewById(R.id.loading_layout);
		horizontalScrollView = (HorizontalScrollView) viewRoot
				.findViewById(R.id.hscrollview);
		mHorizontalTitleLayout = (LinearLayout) viewRoot
				.findViewById(R.id.title_bar);
		mViewPager = (ViewPager) viewRoot.findViewById(R.id.viewPager);

	}

	private void initData() {
		List<ClassifyBean> list = new ArrayList<ClassifyBean>();
		// The order here sets the tab order. The first category starts selected: listid takes its
		// id and index_position stays 0.
		list.add(new ClassifyBean("748 ", "廉政书画"));
		list.add(new ClassifyBean("746 ", "廉政视频"));
		list.add(new ClassifyBean("749 ", "清风文苑"));
		listid = list.get(0).getId();
		initTopAndContentView(list);
		// The delayed setRefreshing on tab 0 triggers its pull-down listener, which loads page 1
		// without a gesture.
		mListViewList.get(index_position).postDelayed(new Runnable() {
			@Override
			public void run() {
				mListViewList.get(index_position).setRefreshing();
			}
		}, 500);
	}

	/*
	 * 顶部广告图片滚动
	 * @param index 索引
	 */
	private void showPoint(int index) {
		// Gives the dot at index the selected image and every other dot the default, then shows
		// txtList's entry for that index. With three dots and index 1, only the middle one is
		// highlighted.
		currentItem = index;
		for (int i = 0; i < bottom_focus.getChildCount(); i++) {
			ImageView child = (ImageView) bottom_focus.getChildAt(i);
			if (i == index) {
				child.setImageResource(R.drawable.ico_point_enter);
			} else {
				child.setImageResource(R.drawable.ico_point_default);
			}
		}
		txt_title01.setText(txtList.get(index));
	}

	/*
	 * 顶部广告小圆点创建
	 */
	private void createPointView() {
		// Clearing first means repeated calls leave exactly one dot per imageList entry. The final
		// showPoint(0) needs txtList to have at least one entry.
		bottom_focus.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 5);
		for (int i = 0; i < imageList.size(); i++) {
			ImageView tv = new ImageView(mContext);
			tv.setImageResource(R.drawable.ico_point_default);
			bottom_focus.addView(tv, params);
		}
		showPoint(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * 
	 * 增加顶部类别并初始化内容viewpage
	 */
	public void initTopAndContentView(List<ClassifyBean> list) {
		// A rebuilt view gets its own tabs and lists.
		mTextViewList.clear();
		mListViewList.clear();
		// Each category adds one title and one list at the same position. The adapter array is
		// reallocated with list.size() slots, so every slot starts null.
		for (int i = 0; i < list.size(); i++) {
			if (list != null) {
				addTitleTextView(list.get(i).getName(), list.get(i).getId());
				mNewsListAdapter = new NewsListAdapter[list.size()];
			}
		}
		for (int i = 0; i < mListViewList.size(); i++) {
			// Every tab starts at page "1".
			mListViewList.get(i).setTag("1");
			// BOTH enables pull-down and pull-up; the scroll listener pauses image loading while
			// scrolling and flinging.
			mListViewList.get(i).setMode(PullToRefreshBase.Mode.BOTH);
			mListViewList.get(i).setOnScrollListener(new PauseOnScrollListener(
					BaseApplication.mApplication.imageLoader, true, true));
			LayoutInflater.from(mContext).inflate(R.layout.layout_adv, null);
			
		}
		List<TextView> textViewList = mTextViewList;
		final List<PullToRefreshListView> listViewList = mListViewList;
		mPageAdapter = new MyPagerAdapter(listViewList, 0);
		for (int i = 0; i < textViewList.size(); i++) {
			// Each title gets a third of the screen, for example 360 px on a 1080 px screen, so
			// three titles fill the strip.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					screenWidth / 3, LinearLayout.LayoutParams.MATCH_PARENT);
			textViewList.get(i).setLayoutParams(ll);
			textViewList.get(i).setOnClickListener(mOnClickListener);
			// Every listener reads index_position and listid rather than its own loop index, so a
			// gesture acts on whichever tab is currently selected.
			listViewList.get(i).setOnRefreshListener(
					new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Resetting the tag to "1" before the request makes onResult replace
							// that tab's adapter.
							listViewList.get(index_position).setTag("1");
							new Asyn().execute(GetItemNewsList,
									new String[] { listid, "1" });
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// A tab with nothing loaded yet starts again at page 1.
							int page = (mNewsListAdapter[index_position] == null ? 0 : Integer.parseInt(listViewList
									.get(index_position).getTag().toString())) + 1;
							// The tag is advanced before the request; for example, tag "2" sends
							// page 3, and the Asyn callbacks read 3 back.
							listViewList.get(index_position).setTag(page);
							new Asyn().execute(GetItemNewsList,
									new String[] { listid, String.valueOf(page) });
						}
					});
			mHorizontalTitleLayout.addView(textViewList.get(i));

		}
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A tap sets index_position before calling setCurrentItem, so this check lets only
				// swipes re-enter mOnClickListener.
				if (index_position != position) {
					mOnClickListener
							.onClick(mTextViewList.get(position));

					// 顶部标题滚动到相应视图
					for (int i = 0; i < mHorizontalTitleLayout.getChildCount(); i++) {
						// Centres the selected title. For example, with a 1080 px screen and a
						// title at left 720 and 360 wide, scrollX is 720 + 180 - 540 = 360.
						View mChildView = mHorizontalTitleLayout
								.getChildAt(index_position);// 要滚动到的View
						int width = mChildView.getMeasuredWidth();// 计算标题宽度
						int mChildrenLeft = mChildView.getLeft();
						int scrollX = (mChildrenLeft + width / 2)
								- (screenWidth / 2);// 获取要滚动的坐标

						horizontalScrollView.smoothScrollTo(scrollX, 0);
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

	}

	/**
	 * 增加类别
	 * 
	 * @param Typename
	 *            类别名称
	 * @param id
	 *            类别ID
	 */
	public void addTitleTextView(String Typename, String id) {

		// Adding the title and its list together keeps both lists aligned, so index i means the
		// same category in each.
		mTextViewList.add(getTextView(Typename, id));
		mListViewList.add((PullToRefreshListView) LayoutInflater.from(mContext)
				.inflate(R.layout.layout_pulltorefreshlistview, null));
	}

	/**
	 * 类别的textview
	 * 
	 * @param title
	 *            类别名称
	 * @param id
	 *            类别ID
	 * @return
	 */
	private TextView getTextView(String title, String id) {
		TextView tv = (TextView) LayoutInflater.from(mContext).inflate(
				R.layout.musician_part_textview, null);
		tv.setText(title);
		// The tag keeps the category id, which ModifyTextColor copies into listid on selection.
		tv.setTag(id);
		// Only the first category's id contains "748", so its title starts highlighted, matching
		// the tab initData selects. contains also tolerates the trailing space in the ids.
		if (id.contains("748")) {
			tv.setTextColor(tv.getResources().getColor(
					R.color.color_title_enter));
			tv.setBackgroundResource(R.drawable.btn_title_enter);
		}
		return tv;
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ModifyTextColor already sets index_position; the pager move that follows finds the
			// index unchanged and skips its own handling.
			ModifyTextColor(v);
			index_position = mTextViewList.indexOf(v);
			mViewPager.setCurrentItem(index_position);
		}
	};

	/**
	 * 点击时改变颜色
	 * 
	 * @param v
	 *            被点击的view
	 */
	private void ModifyTextColor(View v) {
		// Stops the spinner on the tab being left before index_position changes. A request already
		// sent still lands on that tab through Asyn.index.
		mListViewList.get(index_position).onRefreshComplete();
		List<TextView> textViewList = mTextViewList;
		for (int i = 0; i < textViewList.size(); i++) {
			if (v == textViewList.get(i)) {
				textViewList.get(i).setTextColor(
						textViewList.get(i).getResources()
								.getColor(R.color.color_title_enter));
				textViewList.get(i).setBackgroundResource(
						R.drawable.btn_title_enter);
				listid = textViewList.get(i).getTag().toString();
				index_position = i;
				// An empty tab refreshes itself after 500 ms. The runnable reads index_position
				// when it runs, so it refreshes whichever tab is selected at that moment.
				if (mNewsListAdapter[index_position] == null) {
					mListViewList.get(index_position).postDelayed(
							new Runnable() {
								@Override
								public void run() {
									mListViewList.get(index_position)
											.setRefreshing();
								}
							}, 500);
				}
			} else {
				// Every title other than the chosen one is reset to black text and the default
				// background.
				textViewList.get(i).setTextColor(
						v.getResources().getColor(R.color.black));
				textViewList.get(i)
						.setBackgroundResource(R.drawable.btn_title_default);
			}
		}
	}

	/**
	 * For GetItemNewsList, execute takes the category id and then the page number as parameters.
	 */
	class Asyn extends AsyncTask<String, Object> {
		// The tab that sent the request; its result goes there even after a switch.
		private final int index = index_position;

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			if (what == GetTitleType) {
				loading_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			// Stays null for request codes other than GetItemNewsList.
			Object obj = null;
			switch (what) {
			case GetItemNewsList:
				Map<String, String> map = new HashMap<>();
				map.put("news_classify_id", params[0]); 
				map.put("page_index", params[1]);
				map.put("page_size", URLs.PageSize);
				obj = BaseApplication.mApplication.task.CommonPostList("http://news-api.example/index.php?g=api&m=news&a=get_news_list", map, NewsListBean.class
						.getSimpleName());
				break;
			}

			return obj;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			if (!isSuccess) {
				if (what == GetItemNewsList) {
					// A failed request stops the spinner on the tab that sent it, and a failed page
					// is asked for again by the next pull-up.
					mListViewList.get(index).onRefreshComplete();
					int page = Integer.parseInt(mListViewList.get(index).getTag().toString());
					if (page > 1)
						mListViewList.get(index).setTag(page - 1);
				}
			}
			// loading_layout is hidden after every result, whatever the request code or outcome.
			loading_layout.setVisibility(View.GONE);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GetItemNewsList:
				Result<NewsListBean> listResult = (Result<NewsListBean>) result;
				// Type 1 is the only result treated as success; any other type rolls the tab's
				// page back.
				if (listResult.getType() == 1) {
					int page = Integer.parseInt(mListViewList
							.get(index).getTag().toString());
					// Page 1 replaces the tab's adapter with one built from the fresh list; later
					// pages are appended to the existing adapter.
					if (page == 1) {
						if (mNewsListAdapter[index] != null)
							mNewsListAdapter[index].clear();
						mNewsListAdapter[index] = new NewsListAdapter(
								mContext, listResult.list);
						mListViewList.get(index).setAdapter(
								mNewsListAdapter[index]);
						mNewsListAdapter[index].notifyDataSetChanged();
					} else {
						if (listResult.list.size() > 0) {
							mNewsListAdapter[index]
									.addAll(listResult.list);
							mNewsListAdapter[index]
									.notifyDataSetChanged();
						} else {
							// An empty later page undoes the advance. For example, tag 3 returning
							// nothing becomes 2, so the next pull-up asks for page 3 again.
							page--;
							mListViewList.get(index).setTag(page);
						}
					}
				} else {
					// A page the server refused is asked for again by the next pull-up.
					int page = Integer.parseInt(mListViewList.get(index).getTag().toString());
					if (page > 1)
						mListViewList.get(index).setTag(page - 1);
				}
				// The spinner stops on the tab that sent the request, even if the user has
				// switched tabs since.
				mListViewList.get(index).onRefreshComplete();
				break;
			}
		}
	}

}
