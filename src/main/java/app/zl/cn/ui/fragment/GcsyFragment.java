/*
 * Shows three news categories as tabs over a pager of pull-to-refresh lists, and loads each
 * category's news a page at a time in the background. initData builds the tabs and lists through
 * initTopAndContentView and then sets the first list refreshing. A pull-down asks Asyn for page 1
 * and a pull-up for the next page, and Asyn writes the rows into the tab that sent the request.
 * Each list's tag holds its current page number, which Asyn rolls back when a request fails or
 * comes back empty. index_position and listid track the selected tab, and tab taps and pager
 * swipes keep them in step.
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

public class GcsyFragment extends Fragment implements View.OnClickListener {

	/**
	 * Request codes passed as the first argument of Asyn.execute and switched on in its callbacks;
	 * the code here sends only GetItemNewsList.
	 */
	public static final int GetAdvList = 2;
	public static final int GetItemNewsList = 1;
	private static final int GetTitleType = 0;
	protected static final int INIT_LIST = 0;
	private static Context mContext;
	private RelativeLayout loading_layout;
	private ViewPager mAdvViewPager;
	private LinearLayout layout_news; // 主页面的top
	private LinearLayout mHorizontalTitleLayout; // 水平滚动布局
	private HorizontalScrollView horizontalScrollView;
	private MyPagerAdapter mPageAdapter;
	private AdvViewPageAdapter mViewPageAdapter;
	/**
	 * One adapter slot per tab, indexed like mListViewList; a null slot means that tab has loaded
	 * nothing yet, so ModifyTextColor schedules a first load for it and a pull-up restarts it at
	 * page 1.
	 */
	private NewsListAdapter[] mNewsListAdapter;
	private RelativeLayout layout_pic;
	private LinearLayout bottom_focus;
	public Timer timer1;
	public boolean isScrollable = true;
	private List<TextView> mTextViewList = new ArrayList<TextView>();
	/**
	 * Lists in tab order. Each list's tag holds its last requested page, first as the String "1"
	 * and later as an Integer, so it is always read through toString and parseInt.
	 */
	private List<PullToRefreshListView> mListViewList = new ArrayList<PullToRefreshListView>();
	/**
	 * Category id of the selected tab, sent as news_classify_id by both pull listeners exactly as
	 * stored, trailing space included.
	 */
	private String listid = "";
	private ViewPager mViewPager;
	private TextView txt_title01;
	private RelativeLayout rl_ceshi;
	private RelativeLayout rl_sshp;
	private Activity mActivity;
	/**
	 * Position of the selected tab and pager page; both pull listeners and the delayed refreshes
	 * address the list at this position.
	 */
	private int index_position = 0;
	private int currentItem;
	int screenWidth;
	int screenHeight;
	List<String> imageList = new ArrayList<String>();
	List<String> txtList = new ArrayList<String>();
	List<String> listId = new ArrayList<String>();

	/**
	 * Message INIT_LIST moves the advert pager to currentItem, which showPoint keeps up to date;
	 * other messages are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_LIST:
				mAdvViewPager.setCurrentItem(currentItem);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Keeps the context for inflating tabs and lists and reads the screen size once;
	 * initTopAndContentView sizes the tabs from screenWidth.
	 */
	public GcsyFragment(BaseApplication application, Context context,
						Activity Activity) {
		this.mContext = context;
		this.mActivity = Activity;
		screenWidth = StringUtils.getScreenWidth(context);
		screenHeight = StringUtils.getScreenHeight(context);

	}

	/** The system recreates a fragment through this constructor. */
	public GcsyFragment() {
		this(BaseApplication.mApplication, BaseApplication.mApplication, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both header areas stay hidden in this fragment. initView must run before initData,
		// because initData fills the strip and pager that initView looks up.
		View rootView = inflater.inflate(R.layout.news_layout, container, false);
		rl_ceshi = (RelativeLayout) rootView.findViewById(R.id.rl_ceshi);
		rl_ceshi.setVisibility(View.GONE);
		rl_sshp = (RelativeLayout) rootView.findViewById(R.id.rl_sshp);
		rl_sshp.setVisibility(View.GONE);
		this.initView(rootView);
		this.initData();
		return rootView;
	}

	/**
	 * True until initView has stored layout_news.
	 */
	public boolean isDataEmpty() {
		return layout_news == null;
	}

	public void init() {
	}

	/** 滑动到页面顶部 */
	@Override
	public View getView() {
		// layout_news is set only in initView, so this needs onCreateView to have run first.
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
		// The categories are fixed here, and their order sets the positions of the tabs, lists and
		// adapter slots.
		List<ClassifyBean> list = new ArrayList<>();
		list.add(new ClassifyBean("751 ","学思践悟"));
		list.add(new ClassifyBean("731 ","重点关注"));
		list.add(new ClassifyBean("735 ","观点聚焦"));
		initTopAndContentView(list);
		// listid must name the first category before the first load, because the delayed refresh
		// below sends it.
		listid= list.get(0).getId();
		// After 500 ms the first list is set refreshing, which runs its pull-down listener and so
		// loads page 1 of the first category.
		mListViewList.get(index_position).postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListViewList.get(index_position).setRefreshing(); 
				
			}
		}, 500);
	}

	/**
	 * 切换一个点的背景
	 * 
	 * @param index
	 */
	private void showPoint(int index) {
		// Highlights the dot at index; for example, index 1 of three dots gives the second dot
		// ico_point_enter and the other two ico_point_default. txtList must hold an entry at
		// index.
		this.currentItem = index;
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

	/**
	 * 根据图片数量来加载底部指示点
	 */
	private void createPointView() {
		// Old dots are removed first, so a rebuild never doubles them. One dot is added per
		// imageList entry, then dot 0 is selected, which needs txtList to be non-empty.
		bottom_focus.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
		default:
			break;
		}
	}


	/**
	 * Builds one tab and one list per category, then wires the pager and the tab strip. A rebuilt
	 * view gets its own tabs and lists.
	 */
	public void initTopAndContentView(List<ClassifyBean> list) {
		// addTitleTextView adds one tab and one list together, so both lists keep the same size
		// and order.
		mTextViewList.clear();
		mListViewList.clear();
		for (int i = 0; i < list.size(); i++) {
			if (list!=null) {
				addTitleTextView(list.get(i).getName(),list.get(i).getId());
				// The array is sized to list.size() and starts all null, so each tab loads on its
				// first selection.
				mNewsListAdapter = new NewsListAdapter[list.size()];
			}
		}
		for (int i = 0; i < mListViewList.size(); i++) {
			// The page tag starts at "1". Mode BOTH enables both pull directions, and
			// PauseOnScrollListener pauses image loading while the list scrolls or flings.
			mListViewList.get(i).setTag("1");
			mListViewList.get(i).setMode(PullToRefreshBase.Mode.BOTH);
			mListViewList.get(i).setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader, true, true)); 
			LayoutInflater.from(mContext).inflate(R.layout.layout_adv, null);
		}
		List<TextView> textViewList = mTextViewList;
		List<PullToRefreshListView> listViewList = mListViewList;

		// MyPagerAdapter gets the lists in tab order, so page i shows list i.
		mPageAdapter = new MyPagerAdapter(listViewList, 0);
		for (int i = 0; i < textViewList.size(); i++) {
			// Each tab is a third of the screen width, so the three tabs fill the strip, e.g. 360
			// px each on a 1080 px screen.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams( screenWidth/3,
					LinearLayout.LayoutParams.MATCH_PARENT);
			textViewList.get(i).setLayoutParams(ll);
			textViewList.get(i).setOnClickListener(mOnClickListener);
			listViewList.get(i).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				// 下拉刷新
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Resetting the tag to "1" makes onResult treat the reply as page 1 and
					// replace the rows instead of appending them.
					mListViewList.get(index_position).setTag("1");
					new Asyn().execute(GetItemNewsList,
							new String[] { listid , "1" });

				}
				// 上拉加载更多
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// The next page is stored before the request, e.g. tag 1 becomes 2; it is
					// rolled back if that page fails or comes back empty. A tab with nothing
					// loaded yet starts again at page 1.
					int page = (mNewsListAdapter[index_position] == null ? 0
							: Integer.parseInt(mListViewList.get(index_position).getTag().toString())) + 1;
					mListViewList.get(index_position).setTag(page);
					new Asyn().execute(GetItemNewsList,
							new String[] { listid ,
							String.valueOf(page) });

				}
			});
			// Tabs are added in order, so child i of the strip is tab i, which the centring in
			// onPageSelected relies on.
			mHorizontalTitleLayout.addView(textViewList.get(i));
		}
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A tap sets index_position before it moves the pager, so the page change it
				// causes is skipped here; only a swipe passes and runs the tab handler.
				if (index_position != position) {
						mOnClickListener.onClick(mTextViewList.get(position));
						for (int i = 0; i < mHorizontalTitleLayout.getChildCount(); i++) {
							View checkView = mHorizontalTitleLayout.getChildAt(index_position);
							int width = checkView.getMeasuredWidth();
							int left = checkView.getLeft();
							// Centres the selected tab: a 360 px tab at left 720 on a 1080 px
							// screen gives 180 + 720 - 540 = 360.
							int scrollX = width / 2 + left - screenWidth / 2;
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

	public void addTitleTextView(String Typename,String id) {
		mTextViewList.add(getTextView(Typename, id));

		mListViewList.add((PullToRefreshListView) LayoutInflater.from(mContext).inflate(R.layout.layout_pulltorefreshlistview, null));
	}

	/**
	 * The tab keeps its category id as its tag, and ModifyTextColor copies it into listid. Only a
	 * tab whose id contains "751", the first one in initData, starts highlighted.
	 */
	private TextView getTextView(String title ,String id) {
		TextView tv = (TextView) LayoutInflater
				.from(mContext)
				.inflate(R.layout.musician_part_textview, null);
		tv.setText(title);
		tv.setTag(id);
		if (id.contains("751")) {
			tv.setTextColor(tv.getResources().getColor(R.color.color_title_enter));
			tv.setBackgroundResource(R.drawable.btn_title_enter);
		}
		return tv;
	}

	private void ModifyTextColor(View v) {
		// Ends the refresh indicator of the tab being left, before index_position moves to the new
		// tab.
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

				// A tab with no adapter has never loaded, so it is set refreshing after 500 ms; a
				// tab that has already loaded keeps its rows.
				if (mNewsListAdapter[index_position] == null) {
					mListViewList.get(index_position).postDelayed(new Runnable() {

						@Override
						public void run() {
							mListViewList.get(index_position).setRefreshing();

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

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ModifyTextColor(v);
			// indexOf returns the position ModifyTextColor just stored, so onPageSelected then
			// sees no change.
			index_position = mTextViewList.indexOf(v);
			mViewPager.setCurrentItem(index_position);

		}
	};

	class Asyn extends AsyncTask<String, Object> {
		// The tab that sent the request; its result goes there even after a switch.
		private final int index = index_position;

		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
			switch (what) {
			// GetTitleType shows the full loading layout; list requests use GetItemNewsList and
			// rely on the pull-to-refresh indicator instead.
			case GetTitleType:
				loading_layout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			// For GetItemNewsList, this posts the category id, page and URLs.PageSize as fields,
			// and returns the object onResult casts to Result<NewsListBean>. Other codes return
			// null.
			Object obj = null;
			switch (what) {
			case GetItemNewsList:
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("news_classify_id", params[0]);
				map2.put("page_index", params[1]);
				map2.put("page_size", URLs.PageSize);
				obj = BaseApplication.mApplication.task.CommonPostList(
						"http://news.example/index.php?g=api&m=news&a=get_news_list", map2, NewsListBean.class
								.getSimpleName());
				break;
			default:
				break;
			}
			return obj;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// A failed list request still ends the refresh, so the list is not left in the
			// refreshing state, and a failed page is asked for again by the next pull-up. The
			// loading layout is hidden for every outcome.
			if (!isSuccess) {
				switch (what) {
				case GetItemNewsList:
					mListViewList.get(index).onRefreshComplete();
					// A failed page is rolled back: tag 3 becomes 2, while page 1 stays 1.
					int page = Integer.parseInt(mListViewList.get(index).getTag().toString());
					if (page > 1)
						mListViewList.get(index).setTag(page - 1);
					break;
				}
			}
			loading_layout.setVisibility(View.GONE);
		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
				case GetItemNewsList:
					Result<NewsListBean> re2 = (Result<NewsListBean>) result;
					// Rows are applied only when getType() is 1, and always to the tab that sent
					// the request. onRefreshComplete runs either way.
					if (re2.getType() == 1) {
						int page = Integer.parseInt(mListViewList.get(index).getTag()
								.toString());
						// For page 1, the old adapter is cleared and a new one is built on
						// re2.list and set on the list.
						if (page == 1) {
							if (mNewsListAdapter[index] != null) {
								mNewsListAdapter[index].clear();
							}
							mNewsListAdapter[index] = new NewsListAdapter(
									mContext,re2.list);
							mListViewList.get(index).setAdapter(
									mNewsListAdapter[index]);
							mNewsListAdapter[index].notifyDataSetChanged();
						} else {
							if (re2.list.size() > 0) {
								mNewsListAdapter[index].addAll(re2.list);
								mNewsListAdapter[index].notifyDataSetChanged();
							} else {
								// An empty page rolls the tag back; for example, a pull-up from 2
								// to 3 that returns no rows resets the tag to 2, so the next
								// pull-up asks for page 3 again.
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
					mListViewList.get(index).onRefreshComplete();
					break;
				case GetAdvList:
					break;
				default:
					break;
			}
		}
	}

}
