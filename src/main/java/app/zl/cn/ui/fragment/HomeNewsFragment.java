/*
 * Shows a news section as a horizontal strip of titles over a ViewPager with one page per title.
 * The title whose id contains "768" gets a page with a rotating ad banner above a pull-to-refresh
 * scroll view, and every other title gets a pull-to-refresh list. onCreateView finds the views,
 * then initData builds the titles and pages from a fixed list and starts the ad request and the
 * first page of "768" news. Network work runs in the inner Asyn task, and each result is routed
 * back by the title position captured when the task was made. Tapping a title and swiping the
 * pager both end in ModifyTextColor, which sets the shared index_position and listid that the
 * refresh listeners read, while each pull view's tag holds its current page number.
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
import android.widget.ScrollView;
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
import app.zl.cn.net.AsyncTask;
import app.zl.cn.net.Result;
import app.zl.cn.net.URLs;
import app.zl.cn.util.ClassifyId;
import app.zl.cn.util.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新闻栏目数据显示
 */
public class HomeNewsFragment extends Fragment implements View.OnClickListener {

	/** The system recreates a fragment through this constructor. */
	public HomeNewsFragment() {
		// Uses the application object as the context and passes no activity, so mActivity stays
		// null when the system recreates the fragment.
		this(BaseApplication.mApplication, BaseApplication.mApplication, null);
	}

	public HomeNewsFragment(BaseApplication application, Context context,
			Activity activity) {
		mContext = context;
		mActivity = activity;

		// Screen size is read once here; screenWidth later sizes each title to a quarter of the
		// screen and the ad area to two fifths.
		screenWidth = StringUtils.getScreenWidth(context);
		screenHeight = StringUtils.getScreenHeight(context);
	}

	private Activity mActivity;

	/**
	 * These codes are passed as the first execute argument and come back as what in every Asyn
	 * callback, where they pick the request and its handling.
	 */
	private static final int GetTitleType = 0;
	public static final int GetItemNewsList = 1;
	public static final int GetAdvList = 2;
	private static final int GetSpecialList = 3;
	private RelativeLayout loading_layout;
	private LinearLayout layout_news;// 这个是所有页面的根布局
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout mHorizontalTitleLayout;// 标题显示栏
	private ViewPager mViewPager;
	private PullToRefreshScrollView mScrollView;
	private ListView listView; // 特委显示数据的
	private MyPagerAdapter mPageAdapter; // 底下contentview存放的所有组件
	private NewsListAdapter[] mNewsListAdapter;
	private List<TextView> mTextViewList = new ArrayList<TextView>();// 标题list数组
	private List<PullToRefreshListView> mListViewList = new ArrayList<PullToRefreshListView>();// 非特委栏目的列表

	/**
	 * Set from the tag of the selected title in ModifyTextColor and sent as the classify id by the
	 * list views' refresh listeners.
	 */
	private String listid = ""; // 每一个标题的id
	/**
	 * Position of the selected title, which is also its pager page; position 0 is the special
	 * page, and position k is mListViewList entry k - 1.
	 */
	private int index_position = 0;// 每一个标题的位置

	/**
	 * Static, so every instance shares the context of the one constructed last.
	 */
	private static Context mContext;

	// 特委部分的广告
	private AdvViewPageAdapter mViewPageAdapter;
	private ViewPager mAdvViewPager;
	private RelativeLayout layout_pic;// 特委部分的广告
	/**
	 * Parallel lists filled from the ad result, where entry i holds the image, caption and id of
	 * ad i; imageList's size bounds the rotation and the dot count.
	 */
	List<String> imageList = new ArrayList<String>();
	List<String> txtList = new ArrayList<String>();
	List<String> listId = new ArrayList<String>();
	public Timer timer1;
	private TextView txt_title01;
	private LinearLayout bottom_focus;
	/**
	 * Index of the ad on screen; the timer advances it, and showPoint resets it when the user
	 * swipes.
	 */
	private int currentItem;
	public boolean isScrollable = true;

	// 点击左右滑动屏幕的时候。标题也会跟着移动。然后超出屏幕部分会滚动
	int screenWidth, screenHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_layout, container, false);
		this.initView(view);
		this.initData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner timer goes with the view it turns.
		if (timer1 != null)
			timer1.cancel();
	}

	/**
	 * @return fragment 是否有数据
	 */
	public boolean isDataEmpty() {
		// True until onCreateView has run initView, since layout_news is only assigned there.
		return layout_news == null;
	}

	public void init() {
	}

	@Override
	public View getView() {
		// Resets the root's scroll to the top on every call and relies on onCreateView having
		// assigned layout_news.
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
		List<ClassifyBean> list = new ArrayList<>();
		list.add(new ClassifyBean("768 ", "廉政要闻"));
		list.add(new ClassifyBean("730 ", "高层声音"));
		list.add(new ClassifyBean("732 ", "纪律审查"));
		list.add(new ClassifyBean("733 ", "监督曝光"));
		list.add(new ClassifyBean("737 ", "党纪法规"));
		list.add(new ClassifyBean("740 ", "说案明纪"));
		// The "768" title must stay first, because page 0 and pullView(0) are the special page and
		// the other lists are numbered from position 1.
		initTopAndContentView(list);
		// Both requests are built while index_position is 0, so the news result lands on the
		// special page.
		new Asyn().execute(GetAdvList);
		new Asyn().execute(GetItemNewsList, "768", "1");// 廉政要闻
	}

	private void showPoint(int position) {
		// Storing the position lets the timer continue from a page the user swiped to; with 3 ads,
		// showPoint(1) lights the second dot and shows txtList.get(1).
		currentItem = position;
		// 循环改变点点的状态
		for (int i = 0; i < bottom_focus.getChildCount(); i++) {
			ImageView iv = (ImageView) bottom_focus.getChildAt(i);
			if (i == position) {
				iv.setImageResource(R.drawable.ico_point_enter);
			} else {
				iv.setImageResource(R.drawable.ico_point_default);
			}
		}
		txt_title01.setText(txtList.get(position));
	}

	private void createPointView() {
		// 先清空底部的内容
		bottom_focus.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 5);
		// One dot per ad image, all unselected until showPoint marks the first.
		for (int i = 0; i < imageList.size(); i++) {
			ImageView imageview = new ImageView(mContext);
			imageview.setImageResource(R.drawable.ico_point_default);
			bottom_focus.addView(imageview, params);
		}
		// 第一个点应该显示被选择状态
		showPoint(0);
	}

	protected static final int INIT_LIST = 0;

	/**
	 * The handler is bound to the thread that creates the fragment. The banner timer runs on its
	 * own thread, so it only posts INIT_LIST here and the pager is moved on this thread.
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

	/**
	 * Each execute call passes a what code and then string arguments. doInBackground posts the
	 * request, onPreResult runs on success and on failure, and onResult gets the parsed Result.
	 */
	class Asyn extends AsyncTask<String, Object> {
		// The title that sent the request; its result goes there even after a switch.
		private final int index = index_position;

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			// Only the title-type request shows the loading overlay; list and ad loads leave it as
			// it is.
			if (what == GetTitleType) {
				loading_layout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Object doInBackground(int what, String... arg)
				throws AppException {
			// Each case sends a form map to one endpoint and names the bean class the reply is
			// parsed into; an unknown code returns null.
			switch (what) {
			case GetTitleType:
				Map<String, String> header = new HashMap<String, String>();
				header.put("id", ClassifyId.Id_News);
				return BaseApplication.mApplication.task.CommonPostList(
						"http://api.example/index.php?g=api&m=news&a=news_classify", header,
						ClassifyBean.class.getSimpleName());
			case GetItemNewsList:
				Map<String, String> data = new HashMap<String, String>();
				// arg[0] is the classify id and arg[1] the page number as a string, so ("768",
				// "2") asks for the second page.
				data.put("news_classify_id", arg[0]);
				data.put("page_index", arg[1]);
				data.put("page_size", URLs.PageSize);
				return BaseApplication.mApplication.task.CommonPostList(
						"http://api.example/index.php?g=api&m=news&a=get_news_list", data,
						NewsListBean.class.getSimpleName());
			case GetAdvList:
				Map<String, String> head = new HashMap<String, String>();
				head.put("board_id", "6");
				return BaseApplication.mApplication.task.CommonPostList(
						"http://api.example/index.php?g=api&m=ad&a=index", head, AdvBean.class.getSimpleName());
			}

			return null;
		};

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// On failure the list request still has to end its refresh animation, or the spinner
			// keeps running, and a failed page is asked for again by the next pull-up. The overlay
			// is hidden in every case.
			if (!isSuccess) {
				switch (what) {
				case GetItemNewsList:
					pullView(index).onRefreshComplete();
					// If page 3 fails, the tag goes back to 2, so the next pull-up asks for 3
					// again; page 1 stays 1.
					int page = Integer.parseInt(pullView(index).getTag().toString());
					if (page > 1)
						pullView(index).setTag(page - 1);
					break;
				}
			}
			loading_layout.setVisibility(View.GONE);
		}

		@Override
		protected void onResult(int what, Object object) {
			super.onResult(what, object);
			switch (what) {
			case GetItemNewsList:
				@SuppressWarnings("unchecked")
				Result<NewsListBean> webnewsresult = (Result<NewsListBean>) object;
				// Type 1 marks an accepted reply; any other type goes to the else branch below.
				if (webnewsresult.getType() == 1) {
					// The special page's list sits in a scroll view whose tag holds its page
					// counter; the break below leaves the whole switch, so the list-view path is
					// skipped.
					if (index == 0) {
						int get_pos = Integer.parseInt(mScrollView.getTag()
								.toString());
						// Page 1 (a first load or a pull-down) replaces the adapter, and later
						// pages append. An empty later page steps the counter back: a tag of 4
						// with no rows becomes 3, so the next pull-up asks for 4 again.
						if (get_pos == 1) {
							if (mNewsListAdapter[index] != null)
								mNewsListAdapter[index].clear();
							mNewsListAdapter[index] = new NewsListAdapter(
									mContext, webnewsresult.list);
							listView.setAdapter(mNewsListAdapter[index]);
							mNewsListAdapter[index]
									.notifyDataSetChanged();
						} else {
							if (webnewsresult.list.size() > 0) {
								mNewsListAdapter[index]
										.addAll(webnewsresult.list);
								mNewsListAdapter[index]
										.notifyDataSetChanged();
							} else {
								get_pos--;
								mScrollView.setTag(get_pos);
							}
						}
						mScrollView.onRefreshComplete();
						break;
					}
					// For other titles the page counter is the tag of the title's list, kept the
					// same way as the scroll view's tag.
					int get_pos = Integer
							.parseInt(mListViewList.get(index - 1)
									.getTag().toString());
					if (get_pos == 1) {
						if (mNewsListAdapter[index] != null)
							mNewsListAdapter[index].clear();
						mNewsListAdapter[index] = new NewsListAdapter(
								mContext, webnewsresult.list);
						// The title at position index owns list index - 1, since position 0 is the
						// special page.
						mListViewList.get(index - 1).setAdapter(
								mNewsListAdapter[index]);
						mNewsListAdapter[index].notifyDataSetChanged();
					} else {
						if (webnewsresult.list.size() > 0) {
							mNewsListAdapter[index]
									.addAll(webnewsresult.list);
							mNewsListAdapter[index]
									.notifyDataSetChanged();
						} else {
							get_pos--;
							mListViewList.get(index - 1).setTag(get_pos);
						}
					}
					mListViewList.get(index - 1).onRefreshComplete();
				} else {
					// A page the server refused ends its refresh and is asked for again by the
					// next pull-up.
					pullView(index).onRefreshComplete();
					int page = Integer.parseInt(pullView(index).getTag().toString());
					if (page > 1)
						pullView(index).setTag(page - 1);
				}
				break;
			case GetAdvList:
				@SuppressWarnings("unchecked")
				Result<AdvBean> webAdvresult = (Result<AdvBean>) object;
				// With no ads there is nothing to show, as with a refused request.
				if (webAdvresult.getType() == 1 && webAdvresult.list.size() > 0) {
					layout_pic.setVisibility(View.VISIBLE);
					// Fills the parallel lists that the dots, the caption and the timer read.
					for (int i = 0; i < webAdvresult.list.size(); i++) {
						imageList.add(webAdvresult.list.get(i).getImg());
						txtList.add(webAdvresult.list.get(i).getName());
						listId.add(webAdvresult.list.get(i).getId());
					}
					mViewPageAdapter = new AdvViewPageAdapter(mContext,
							webAdvresult.list);
					mAdvViewPager.setAdapter(mViewPageAdapter);

					// Fires at once and then every 4000 ms; each tick moves currentItem on by one
					// ad and wraps after the last, so with 3 ads the order is 0, 1, 2, 0.
					timer1 = new Timer();
					timer1.schedule(new TimerTask() {
						@Override
						public void run() {
							synchronized (mAdvViewPager) {
								Message msg = handler.obtainMessage();
								msg.what = INIT_LIST;
								currentItem++;
								if (currentItem > (imageList.size() - 1)) {
									currentItem = 0;
								}
								msg.sendToTarget();
							}
						}
					}, 0, 4000);
					mAdvViewPager
							.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
								@Override
								public void onPageSelected(int position) {
									showPoint(position);
								}

								@Override
								public void onPageScrolled(int arg0,
										float arg1, int arg2) {
									// While the banner is dragged its parent may not take over the
									// touch, so a sideways swipe pages the ads instead of the
									// outer views.
									mAdvViewPager.getParent()
											.requestDisallowInterceptTouchEvent(
													true);
								}

								@Override
								public void onPageScrollStateChanged(int arg0) {

								}
							});
					// Dots are built after the lists are filled, because their count and the first
					// caption come from imageList and txtList.
					createPointView();
				} else {
					layout_pic.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}

	}

	public void initTopAndContentView(List<ClassifyBean> TitleList) {
		// A rebuilt view gets its own titles and lists.
		mTextViewList.clear();
		mListViewList.clear();
		// 首先加入标题相关
		for (int i = 0; i < TitleList.size(); i++) {
			ClassifyBean newsTypeTitle = TitleList.get(i);
			if (TitleList != null) {
				addTitleTextView(newsTypeTitle.getName(), newsTypeTitle.getId());
				// Holds one adapter per title position. A null slot marks a title that has not
				// loaded yet, which ModifyTextColor and the pull-up listeners check.
				mNewsListAdapter = new NewsListAdapter[TitleList.size()];
			}
		}
		// 初始化内容（非特委）
		for (int i = 0; i < mListViewList.size(); i++) {
			// The tag is the list's page counter. It starts as the string "1" and later holds
			// Integers, so every reader parses its toString.
			mListViewList.get(i).setTag("1");// 设置每一个listview用于下来显示的标签
			mListViewList.get(i).setMode(PullToRefreshBase.Mode.BOTH);

			// PauseOnScrollListener stops the image loader while the list scrolls or flings and
			// resumes it when scrolling stops.
			mListViewList
					.get(i)
					.setOnScrollListener(
							new PauseOnScrollListener(
									BaseApplication.mApplication.imageLoader,
									true, true));
		}

		// 绑定取值
		List<TextView> textViewList = mTextViewList;
		List<PullToRefreshListView> listViewList = mListViewList;

		int length = textViewList.size();
		for (int i = 0; i < length; i++) {

			// Each title is a quarter of the screen wide, so four fit at once and the rest scroll;
			// on a 1080 px screen, six titles make a 1620 px bar.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					screenWidth / 4, LinearLayout.LayoutParams.MATCH_PARENT);
			textViewList.get(i).setLayoutParams(ll);
			textViewList.get(i).setOnClickListener(mOnClickListener);
			mHorizontalTitleLayout.addView(textViewList.get(i));
		}
		// The special title's page comes first, so page i shows title i.
		List<View> pageList = new ArrayList<View>(listViewList);
		pageList.add(0, (View) mScrollView.getParent());
		mPageAdapter = new MyPagerAdapter(pageList, 0);

		for (int i = 0; i < listViewList.size(); i++) {
			listViewList.get(i).setOnRefreshListener(
					new PullToRefreshBase.OnRefreshListener2() {
						@Override
						public void onPullDownToRefresh(PullToRefreshBase refreshView) {
							// These listeners act on the title on screen, read from index_position
							// and listid at pull time, not on the list they were attached to.
							pullView(index_position).setTag("1");
							new Asyn().execute(GetItemNewsList, listid, "1");
						}

						@Override
						public void onPullUpToRefresh(PullToRefreshBase refreshView) {
							// A title with nothing loaded yet starts again at page 1.
							int get_pos = mNewsListAdapter[index_position] == null ? 0
									: Integer.parseInt(pullView(index_position).getTag().toString());
							// A loaded title at page 2 asks for page 3, and a title with no
							// adapter goes from 0 to page 1.
							get_pos++;
							pullView(index_position).setTag(get_pos);

							new Asyn().execute(GetItemNewsList, listid,
									String.valueOf(get_pos));
						}
					});
		}

		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// A tap has already set index_position to this page before setCurrentItem, so only
				// a swipe reaches this branch, where it is handled as a tap on the matching title.
				if (index_position != position) {
					mOnClickListener.onClick(mTextViewList.get(position));
					for (int i = 0; i < mHorizontalTitleLayout.getChildCount(); i++) {
						View view = mHorizontalTitleLayout
								.getChildAt(index_position);
						int itemWidth = view.getMeasuredWidth();
						// Centres the selected title in the bar: on a 1080 px screen, a title at
						// left 810 that is 270 wide scrolls to 810 + 135 - 540 = 405.
						int scrollX = view.getLeft() + (itemWidth / 2)
								- (screenWidth / 2);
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
	 * 增加标题栏的textView 根据栏目id来区分是顯示特委那样式還是显示其他栏目样式
	 */
	public void addTitleTextView(String Typename, String id) {
		// A title is added for every id, but only non-special titles add a list page; the special
		// title builds its page here and keeps its views in fields.
		mTextViewList.add(getTextView(Typename, id));
		// 特委
		if (id.contains("768")) {
			View viewLayout = LayoutInflater.from(mContext).inflate(
					R.layout.special_layout, null);
			layout_pic = (RelativeLayout) viewLayout
					.findViewById(R.id.layout_adv);
			mAdvViewPager = (ViewPager) viewLayout
					.findViewById(R.id.home_focus_vp);
			txt_title01 = (TextView) viewLayout.findViewById(R.id.txt_title01);
			bottom_focus = (LinearLayout) viewLayout
					.findViewById(R.id.home_bottom_focus);

			// The ad area is two fifths of the screen width tall, for example 432 px on a 1080 px
			// screen.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					screenWidth * 2 / 5);
			layout_pic.setLayoutParams(lp);

			// This replaces the overlay found by initView, so Asyn shows and hides the one inside
			// the special page.
			loading_layout = (RelativeLayout) viewLayout
					.findViewById(R.id.loading_layout);
			mScrollView = (PullToRefreshScrollView) viewLayout
					.findViewById(R.id.mScrollView);
			listView = (ListView) viewLayout
					.findViewById(R.id.listview);

			mScrollView.setTag("1");
			mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.setOnScrollListener(new PauseOnScrollListener(
					BaseApplication.mApplication.imageLoader, true, true));

			mScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							// A pull-down restarts at page 1, which makes onResult replace the
							// adapter instead of appending to it.
							mScrollView.setTag("1");
							new Asyn().execute(GetItemNewsList,
									"768", "1");// 廉政要闻

						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							int get_pos = mNewsListAdapter[0] == null ? 0
									: Integer.parseInt(mScrollView.getTag().toString());
							get_pos++;
							mScrollView.setTag(get_pos);
							new Asyn().execute(GetItemNewsList,
									"768",
									String.valueOf(get_pos));
						}
					});

		} else {
			// Lists are appended in title order, so the k-th non-special title is pager page k + 1
			// when the special title comes first.
			mListViewList
					.add((PullToRefreshListView) LayoutInflater.from(mContext)
							.inflate(R.layout.layout_pulltorefreshlistview,
									null));
		}
	}

	private TextView getTextView(String name, String id) {
		TextView title = (TextView) LayoutInflater.from(mContext).inflate(
				R.layout.musician_part_textview, null);
		title.setText(name);
		title.setTag(id);
		// 默认第一个子项目实在选中状态
		if (id.contains("768")) {
			title.setTextColor(title.getResources().getColor(
					R.color.color_title_enter));
			title.setBackgroundResource(R.drawable.btn_title_enter);
		}
		return title;
	}

	/** The pull view of the title at this position: the special page's, then the lists. */
	private PullToRefreshBase<?> pullView(int position) {
		return position == 0 ? mScrollView : mListViewList.get(position - 1);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// ModifyTextColor already sets index_position, and indexOf gives the same value; the
			// pager then switches to that page.
			ModifyTextColor(v);
			index_position = mTextViewList.indexOf(v);
			mViewPager.setCurrentItem(index_position);
		}
	};

	private void ModifyTextColor(View v) {
		// Runs before index_position changes, so it stops the refresh animation of the title being
		// left.
		pullView(index_position).onRefreshComplete();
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
				// A title that was never loaded gets a refresh 500 ms later, which starts that
				// title's refresh and loads it through its refresh listener. The runnable reads
				// index_position when it runs, not when it is posted.
				if (mNewsListAdapter[index_position] == null) {
					pullView(index_position).postDelayed(
							new Runnable() {

								@Override
								public void run() {
									pullView(index_position)
											.setRefreshing();
								}
							}, 500);

				}

			} else {
				textViewList.get(i).setTextColor(
						v.getResources().getColor(R.color.black));
				textViewList.get(i).setBackgroundResource(
						R.drawable.btn_title_default);
			}
		}

	}

};
