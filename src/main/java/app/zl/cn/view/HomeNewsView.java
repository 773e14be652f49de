/*
 * Builds the news screen: an ad banner that turns itself every four seconds, with a row of dots
 * and a caption, sits above a strip of category tabs that pages through one pull-to-refresh list
 * per category. init() finds the views and starts two background requests, one for the categories
 * and one for the ads. When the categories arrive, the tabs and lists are built and the first list
 * is refreshed, which loads its news. Tabs and pages stay in step through index_position, which
 * marks the selected category, and listid, which holds its id. Each list keeps the page it last
 * asked for in its view tag, which the pull handlers and request results read and adjust.
 */
package app.zl.cn.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.adapter.AdvViewPageAdapter;
import app.zl.cn.adapter.MyPagerAdapter;
import app.zl.cn.adapter.NewsListAdapter;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.AdvBean;
import app.zl.cn.entity.ClassifyBean;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.flipper.BaseView;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.net.Result;
import app.zl.cn.net.URLs;
import app.zl.cn.util.ClassifyId;
import app.zl.cn.util.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 资讯
 * 
 */
public class HomeNewsView extends BaseView implements View.OnClickListener {

	/** 得到新闻列表 */
	public static final int GetItemNewsList = 1;

	/** 广告列表 */
	public static final int GetAdvList = 2;

	/** 获取分类 */
	private static final int GetTitleType = 0;

	/**
	 * Message code the banner timer sends to handler; it shares the value 0 with GetTitleType, but
	 * the two are read by different dispatchers.
	 */
	protected static final int INIT_LIST = 0;

	/** 底部焦点 */
	private LinearLayout bottom_focus;

	private LinearLayout layout_news;

	private HorizontalScrollView horizontalScrollView;

	private LinearLayout mHorizontalTitleLayout;

	private RelativeLayout layout_pic;

	private ViewPager mViewPager;

	private ViewPager mAdvViewPager;

	private RelativeLayout loading_layout;

	public boolean isScrollable = true;

	/**
	 * Tab labels and their lists, kept at matching positions, so entry i of each belongs to
	 * category i.
	 */
	private List<TextView> mTextViewList = new ArrayList<TextView>();
	private List<PullToRefreshListView> mListViewList = new ArrayList<PullToRefreshListView>();

	private MyPagerAdapter mPageAdapter;
	/** 新闻适配器 */
	private NewsListAdapter[] mNewsListAdapter;

	/** 轮播适配器 */
	private AdvViewPageAdapter mViewPageAdapter;

	/** 视图分类Id */
	private String listid = "";
	/** 当前ListView的position位置 */
	private int index_position = 0;

	/**
	 * Image, caption and id of each ad, in the server's order; the dots in bottom_focus and the
	 * banner pages use the same indexes.
	 */
	List<String> imageList = new ArrayList<String>();
	List<String> txtList = new ArrayList<String>();
	List<String> listId = new ArrayList<String>();
	/**
	 * Drives the banner's automatic paging; it is created only once ads arrive, so it stays null
	 * when there are none.
	 */
	public Timer timer1;
	/**
	 * Banner page to show next; the timer thread advances it and showPoint sets it.
	 */
	private int currentItem;
	private TextView txt_title01;

	public HomeNewsView(BaseApplication application, Context context,
			Activity activity) {
		super(application, context, activity);
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.news_layout, null));
		// The screen width sets the banner height and the tab width.
		screenWidth = StringUtils.getScreenWidth(mContext);
		screenHeight = StringUtils.getScreenHeight(mContext);
		SetTopTitle(context.getResources().getString(R.string.txt_title01));
	}

	/**
	 * Stays true until initView has found the list container, which tells callers the screen has
	 * not been set up yet.
	 */
	public boolean isDataEmpty() {
		if (layout_news == null) {
			return true;
		}
		return false;
	}

	/**
	 * Must run before getView, which reads layout_news.
	 */
	public void init() {
		initView();
		initData();
	}

	int screenWidth;
	int screenHeight;

	@Override
	public View getView() {
		// Returns the screen to its top each time it is handed out.
		layout_news.scrollTo(0, 0);
		return super.getView();
	}

	private void initView() {
		layout_pic = (RelativeLayout) findViewById(R.id.layout_adv);
		mAdvViewPager = (ViewPager) findViewById(R.id.home_focus_vp);
		txt_title01 = (TextView) findViewById(R.id.txt_title01);
		bottom_focus = (LinearLayout) findViewById(R.id.home_bottom_focus);
		// The banner is two fifths of the screen width tall, e.g. 288 px on a 720 px-wide screen.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screenWidth * 2 / 5);
		layout_pic.setLayoutParams(lp);

		layout_news = (LinearLayout) findViewById(R.id.layout_news);
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.hscrollview);
		mHorizontalTitleLayout = (LinearLayout) findViewById(R.id.title_bar);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);

	}

	private void initData() {
		// Categories and ads are fetched separately; the news lists wait until the category result
		// has built the tabs.
		new Asyn().execute(GetTitleType);
		new Asyn().execute(GetAdvList);
	}

	/**
	 * Marks the dot at index as selected, resets all the others and shows that ad's caption; index
	 * must be within txtList.
	 */
	private void showPoint(int index) {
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

	/** 创建点 */
	private void createPointView() {
		// Old dots are removed first, so the row ends up with exactly one dot per ad.
		bottom_focus.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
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
	 * Appends one tab and one list per category and adds the tabs to the strip without clearing
	 * it, so it expects to run once.
	 */
	public void initTopAndContentView(List<ClassifyBean> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list != null) {
				addTitleTextView(list.get(i).getName(), list.get(i).getId());
				// Leaves one adapter slot per category; a null slot means that list has loaded
				// nothing yet.
				mNewsListAdapter = new NewsListAdapter[list.size()];
			}
		}
		for (int i = 0; i < mListViewList.size(); i++) {

			// Each list starts on page 1.
			mListViewList.get(i).setTag("1");
			// BOTH lets a list be pulled down to reload and pulled up for the next page.
			mListViewList.get(i).setMode(PullToRefreshBase.Mode.BOTH);
			// Image loading pauses while the list scrolls or flings.
			mListViewList.get(i).setOnScrollListener(
					new PauseOnScrollListener(
							BaseApplication.mApplication.imageLoader, true,
							true));
			LayoutInflater.from(mContext).inflate(
					R.layout.layout_adv, null);

		}

		final List<TextView> textViewList = mTextViewList;
		final List<PullToRefreshListView> listViewList = mListViewList;
		mPageAdapter = new MyPagerAdapter(listViewList, 0);

		for (int i = 0; i < textViewList.size(); i++) {
			// Tabs are a quarter of the screen wide, so four show at once, e.g. 180 px each on a
			// 720 px screen.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					(screenWidth / 4), LinearLayout.LayoutParams.FILL_PARENT);
			textViewList.get(i).setLayoutParams(ll);
			textViewList.get(i).setOnClickListener(mOnClickListener);
			listViewList.get(i).setOnRefreshListener(
					new PullToRefreshBase.OnRefreshListener2() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase refreshView) {
							// Pull-down resets the selected list to page 1 and asks for it again;
							// the result then replaces that list's contents.
							listViewList.get(index_position).setTag("1");
							new Asyn().execute(GetItemNewsList,
									new String[] { listid, "1" });
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase refreshView) {
							// Next page, e.g. tag 2 requests page 3 for the selected category in
							// listid. With nothing loaded yet a pull-up starts at page 1.
							int page = mNewsListAdapter[index_position] == null ? 0 : Integer.parseInt(listViewList.get(
									index_position).getTag().toString());
							page = page + 1;
							listViewList.get(index_position).setTag(page);
							new Asyn().execute(GetItemNewsList, new String[] {
									listid, String.valueOf(page) });
						}
					});

			mHorizontalTitleLayout.addView(textViewList.get(i));
		}
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The tab click below also changes the page; this check keeps that change from
				// running this handler again.
				if (index_position != position) {
					mOnClickListener.onClick(textViewList.get(position));
					for (int i = 0; i < mHorizontalTitleLayout.getChildCount(); i++) {
						View checkView = mHorizontalTitleLayout
								.getChildAt(index_position);
						int width = checkView.getMeasuredWidth();
						int left = checkView.getLeft();
						// Centres the selected tab: with left 300, width 180 and a 720 px screen,
						// 300 + 90 - 360 gives a scroll of 30.
						int newScrollX = left + width / 2 - screenWidth / 2;
						horizontalScrollView.smoothScrollTo(newScrollX, 0);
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
	 * Creates a tab and its list together, so the two lists stay paired by position.
	 */
	public void addTitleTextView(String Typename, String id) {
		mTextViewList.add(getTextView(Typename, id));
		mListViewList.add((PullToRefreshListView) LayoutInflater.from(mContext)
				.inflate(R.layout.layout_pulltorefreshlistview, null));
	}

	/**
	 * 填充内容
	 */
	private TextView getTextView(String title, String id) {
		// The category id is stored in the tag, where ModifyTextColor reads it into listid.
		TextView tv = (TextView) LayoutInflater.from(mContext).inflate(
				R.layout.musician_part_textview, null);
		tv.setText(title);
		tv.setTag(id);
		// A category with id "6" is drawn selected from the start; the other tabs keep their
		// inflated look until the first tab change.
		if (id.equals("6")) {
			tv.setTextColor(tv.getResources().getColor(
					R.color.color_title_enter));
			tv.setBackgroundResource(R.drawable.btn_title_enter);
		}
		return tv;
	}

	/**
	 * Shared by tab clicks and page swipes. index_position is set before the page changes, so the
	 * page listener sees no change and does not call back.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ModifyTextColor(v);
			index_position = mTextViewList.indexOf(v);
			mViewPager.setCurrentItem(index_position);
		}

	};

	/**
	 * Highlights the chosen tab and resets the rest, then makes it the current category by setting
	 * listid and index_position.
	 */
	private void ModifyTextColor(View v) {
		// index_position still points at the list being left here, so any refresh it is showing is
		// stopped.
		mListViewList.get(index_position).onRefreshComplete();
		final List<TextView> textViewList = mTextViewList;
		for (int i = 0; i < textViewList.size(); i++) {
			if (v == textViewList.get(i)) {
				textViewList.get(i).setTextColor(
						textViewList.get(i).getResources()
								.getColor(R.color.color_title_enter));
				textViewList.get(i).setBackgroundResource(
						R.drawable.btn_title_enter);
				listid = textViewList.get(i).getTag().toString();
				index_position = i;
				// A category opened for the first time starts its own refresh after 500 ms; the
				// pull-down handler then asks for page 1.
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
				textViewList.get(i).setTextColor(
						v.getResources()
								.getColor(R.color.color_title_default));
				textViewList.get(i).setBackgroundResource(
						R.drawable.btn_title_default);

			}
		}
	}

	/**
	 * Each instance runs one request; what selects which one, and for news lists params carries
	 * the category id and the page.
	 */
	class Asyn extends AsyncTask<String, Object> {
		// The tab that sent the request; its result goes there even after a switch.
		private final int index = index_position;

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object obj = null;
			switch (what) {
			case GetTitleType:
				Map<String, String> classifyParams = new HashMap<String, String>();
				// Asks for the categories under the news classify id.
				classifyParams.put("id", ClassifyId.Id_News);
				obj = BaseApplication.mApplication.task.CommonPostList(
						"http://news.example/index.php?g=api&m=news&a=news_classify",
						classifyParams,
						ClassifyBean.class.getSimpleName());
				break;
			case GetAdvList:
				Map<String, String> advParams = new HashMap<String, String>();
				advParams.put("board_id", "6");
				obj = BaseApplication.mApplication.task.CommonPostList(
						"http://news.example/index.php?g=api&m=ad&a=index",
						advParams,
						AdvBean.class.getSimpleName());
				break;
			case GetItemNewsList:
				Map<String, String> ItemParams = new HashMap<String, String>();
				// params[0] is the category id and params[1] the page, as the pull handlers pass
				// them.
				ItemParams.put("news_classify_id", params[0]);
				ItemParams.put("page_index", params[1]);
				ItemParams.put("page_size", URLs.PageSize);
				obj = BaseApplication.mApplication.task.CommonPostList(
						"http://news.example/index.php?g=api&m=news&a=get_news_list",
						ItemParams,
						NewsListBean.class.getSimpleName());
				break;
			default:
				break;
			}
			return obj;
		}

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			// Only the category request shows the full loading overlay; the list requests rely on
			// the list's own refresh indicator.
			if (what == GetTitleType) {
				loading_layout.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// A failed list request still ends the pull-to-refresh animation, and its page is asked
			// for again by the next pull-up. The loading overlay is hidden after every result,
			// successful or not.
			if (!isSuccess) {
				if (what == GetItemNewsList) {
					mListViewList.get(index).onRefreshComplete();
					// Page 1 is never lowered, so retrying the first page asks for page 1 again.
					int page = Integer.parseInt(mListViewList.get(index).getTag().toString());
					if (page > 1)
						mListViewList.get(index).setTag(page - 1);
				}
			}
			loading_layout.setVisibility(View.GONE);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GetTitleType:
				Result<ClassifyBean> re1 = (Result<ClassifyBean>) result;
				// Tabs are built only from a successful, non-empty category list; otherwise the
				// screen stays without tabs.
				if (re1.getType() == 1 && re1.list.size() > 0) {
					initTopAndContentView(re1.list);
					// The first category becomes current, and its list is refreshed after 500 ms
					// so its first page loads.
					listid = re1.list.get(0).getId();
					mListViewList.get(index_position).postDelayed(
							new Runnable() {
								@Override
								public void run() {
									mListViewList.get(index_position)
											.setRefreshing();
								}
							}, 500);

				}
				break;
			case GetItemNewsList:
				Result<NewsListBean> re2 = (Result<NewsListBean>) result;
				if (re2.getType() == 1) {
					int page = Integer.parseInt(mListViewList
							.get(index).getTag().toString());
					// Page 1 replaces the list with a new adapter and later pages are appended. An
					// empty later page steps the tag back, e.g. an empty page 3 sets it to 2, so
					// the next pull-up asks for page 3 again.
					if (page == 1) {
						if (mNewsListAdapter[index] != null) {
							mNewsListAdapter[index].clear();
						}
						mNewsListAdapter[index] = new NewsListAdapter(
								mContext, re2.list);
						mListViewList.get(index).setAdapter(
								mNewsListAdapter[index]);
						mNewsListAdapter[index].notifyDataSetChanged();
					} else if (re2.list.size() > 0) {
						mNewsListAdapter[index].addAll(re2.list);
						mNewsListAdapter[index].notifyDataSetChanged();
					} else {
						page = page - 1;
						mListViewList.get(index).setTag(page);
					}
				} else {
					// A page the server refused is asked for again by the next pull-up.
					int page = Integer.parseInt(mListViewList.get(index).getTag().toString());
					if (page > 1)
						mListViewList.get(index).setTag(page - 1);
				}
				// Ends the refresh animation on the list that asked, whatever the outcome.
				mListViewList.get(index).onRefreshComplete();
				break;
			case GetAdvList:
				Result<AdvBean> re = (Result<AdvBean>) result;
				// With no ads there is nothing to show, as with a refused request.
				if (re.getType() == 1 && re.list.size() > 0) {
					layout_pic.setVisibility(View.VISIBLE);
					for (int i = 0; i < re.list.size(); i++) {
						imageList.add(re.list.get(i).getImg());
						txtList.add(re.list.get(i).getName());
						listId.add(re.list.get(i).getId());
					}
					mViewPageAdapter = new AdvViewPageAdapter(mContext, re.list);
					mAdvViewPager.setAdapter(mViewPageAdapter);
					// Starts right away and then fires every 4000 ms.
					timer1 = new Timer();
					timer1.schedule(new TimerTask() {
						@Override
						public void run() {
							synchronized (mAdvViewPager) {
								Message msg = handler.obtainMessage();
								msg.what = INIT_LIST;
								// Wraps after the last ad: with three ads the pages go 1, 2, 0, 1
								// and so on.
								currentItem += 1;
								if (currentItem > imageList.size() - 1)
									currentItem = 0;
								// The timer thread only picks the page; handler turns the pager on
								// the main thread, where views may be changed.
								msg.sendToTarget();
							}
						}
					}, 0, 4000); // 4秒切换

					mAdvViewPager
							.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
								@Override
								public void onPageSelected(int position) {
									// Keeps the dots and caption in step with both manual swipes
									// and timed turns.
									showPoint(position);
								}

								@Override
								public void onPageScrolled(int arg0,
										float arg1, int arg2) {
									// Stops the parent views from taking over the touch while the
									// banner is moving.
									mAdvViewPager
											.getParent()
											.requestDisallowInterceptTouchEvent(
													true);
								}

								@Override
								public void onPageScrollStateChanged(int arg0) {
								}
							});
					// Builds one dot per ad and selects the first.
					createPointView();
				} else {
					layout_pic.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	/**
	 * Runs on the thread that created the view and moves the banner to the page the timer chose.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_LIST:
				mAdvViewPager.setCurrentItem(currentItem);
				break;
			}
		}
	};

}
