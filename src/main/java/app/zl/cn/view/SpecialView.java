/*
 * Builds a news list screen with an auto-rotating ad banner above a pull-to-refresh list. init()
 * must run after construction. It wires the widgets, requests the ads and triggers the first
 * refresh, and the inner Asyn task routes each server reply to the list or the banner by its
 * request code. The current page number lives in the scroll view's tag: the pull listeners write
 * it, and the result callbacks roll it back when a page fails or comes back empty. A Timer and the
 * handler share currentItem to step the banner every four seconds.
 */
package app.zl.cn.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import app.zl.cn.flipper.BaseView;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.net.Result;
import app.zl.cn.net.URLs;
import app.zl.cn.util.ClassifyId;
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

public class SpecialView extends BaseView implements View.OnClickListener {
	/**
	 * Request codes passed to Asyn.execute and switched on in doInBackground and onResult, to tell
	 * the news list apart from the ad banner.
	 */
	private static final int GetSpecialList = 0;
	public static final int GetAdvList = 2;
	public SpecialView(BaseApplication app, Context context,Activity activity){
		super(app, context, activity);
		setContentView(LayoutInflater.from(context).inflate(R.layout.special_layout, null));
		screenWidth = StringUtils.getScreenWidth(mContext);
		SetTopTitle(context.getResources().getString(R.string.txt_title03));
	}
	public boolean isScrollable = true;
	private LinearLayout layout_Special;
	private PullToRefreshScrollView mScrollView;
	private ListView listView;
	private RelativeLayout loading_layout;
	private NewsListAdapter mNewsListAdapter;
	private RelativeLayout layout_pic;
	private ViewPager mAdvViewPager;
	private TextView txt_title01;
	private LinearLayout bottom_focus;
	/**
	 * Screen width in pixels, read in the constructor and used in initView to size the banner.
	 */
	private int screenWidth;
	public Timer timer1;
	/**
	 * Parallel lists filled from the ad reply, where entry i of each describes banner page i;
	 * imageList's size bounds the timer's rotation and txtList supplies the caption.
	 */
	List<String> imageList = new ArrayList<String>();
	List<String> txtList = new ArrayList<String>();
	List<String> listId = new ArrayList<String>();
	/**
	 * Banner page currently shown, moved by showPoint on a swipe and by the timer, then applied on
	 * the handler's thread.
	 */
	private int currentItem = 0;

	/**
	 * True until init() has run, since layout_Special is only looked up in initView.
	 */
	public boolean isDataEmpty() {
		return layout_Special == null;
	}

	/**
	 * Must be called once before getView, which scrolls layout_Special and would fail while it is
	 * still null.
	 */
	public void init() {
		initView();
		initData();
	}
	
	@Override
	public View getView() {
		// Resets the content to its top each time the view is handed out.
		layout_Special.scrollTo(0, 0);
		return super.getView();
	}

	// 初始化组件
	private void initView() {
		layout_pic=(RelativeLayout)findViewById(R.id.layout_adv);
		mAdvViewPager = (ViewPager) findViewById(R.id.home_focus_vp);
		txt_title01 = (TextView) findViewById(R.id.txt_title01);
		bottom_focus=(LinearLayout)findViewById(R.id.home_bottom_focus);
		// The banner keeps a 5:2 ratio, so on a 1080 px wide screen it is 1080 by 432 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenWidth*2/5);
		layout_pic.setLayoutParams(lp);
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		layout_Special = (LinearLayout) findViewById(R.id.layout_Special);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.mScrollView);
		listView = (ListView) findViewById(R.id.listview);
		// BOTH enables pull-down to reload page 1 and pull-up to load the next page.
		mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pauses image loading while the list is touch-scrolled and while it is flung.
		listView.setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader, true,true));
		// 上下拉更新事件
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase arg0) {
				// Pull-down always restarts at page 1, and onResult sees this tag and replaces the
				// adapter instead of appending.
				mScrollView.setTag("1");
				new Asyn().execute(GetSpecialList, "1");
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase arg0) {
				// For example, tag 2 requests page 3, and the tag is set to 3 before the result
				// arrives.
				// With nothing loaded yet a pull-up starts at page 1.
				int page = (mNewsListAdapter == null ? 0 : Integer.parseInt(mScrollView.getTag().toString())) + 1;
				mScrollView.setTag(page);
				new Asyn().execute(GetSpecialList, String.valueOf(page));
			}
		});
		
	}

	// 初始化数据
	private void initData() {
		// 获取广告栏
		new Asyn().execute(GetAdvList);
		// Waits 500 ms, then starts a refresh in code; with Mode.BOTH this calls
		// onPullDownToRefresh, so the first page loads the same way as a manual pull.
		mScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mScrollView.setRefreshing();
			}
		}, 500);
	}
	
	/**
	 * Marks dot index as active, shows that ad's caption and stores index in currentItem, so the
	 * timer carries on from the page the user swiped to. index must be below txtList's size.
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
	
	/**
	 * Rebuilds the dot row with one dot per ad image, then highlights the first. Call it only
	 * after the lists are filled, since showPoint(0) reads txtList.
	 */
	private void createPointView() {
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
	 * doInBackground builds the request for the what code and returns the parsed reply, and
	 * onPreResult and onResult then update the widgets from it.
	 */
	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}
		@Override
		protected Object doInBackground(int what,String... uri) throws AppException {
			Object obj = null;
			switch (what) {
			case GetSpecialList:
				Map<String, String> params = new HashMap<String, String>();
				params.put("news_classify_id", ClassifyId.Id_Special);
				// uri[0] is the page number string chosen by the pull listeners.
				params.put("page_index", uri[0]);
				params.put("page_size", URLs.PageSize);
				obj = BaseApplication.mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=news&a=get_news_list", params,NewsListBean.class.getSimpleName());
				break;
			case GetAdvList:
				Map<String, String> params1 = new HashMap<String, String>();
				params1.put("board_id", "7");
				obj = BaseApplication.mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=ad&a=index", params1,AdvBean.class.getSimpleName());
				break;
			default:
				break;
			}
			// Stays null for an unknown code.
			return obj;
		}
		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// A failed request must still end the refresh animation, or the pull header stays
			// open.
			if (!isSuccess) {
				mScrollView.onRefreshComplete();
				// A page that failed is asked for again by the next pull-up.
				if (what == GetSpecialList) {
					int page = Integer.parseInt(mScrollView.getTag().toString());
					if (page > 1)
						mScrollView.setTag(page - 1);
				}
			}
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GetSpecialList:
				Result<NewsListBean> dataList = (Result<NewsListBean>) result;
				// A type of 1 is the only reply the list accepts; anything else goes to the
				// rollback branch.
				if (dataList.getType() == 1) {
					int page = Integer.parseInt(mScrollView.getTag().toString());
					// Page 1 replaces the whole list with a fresh adapter, while later pages
					// append to the existing one.
					if (page == 1) {
						if (mNewsListAdapter != null){
							mNewsListAdapter.clear();
						}
						mNewsListAdapter = new NewsListAdapter(mContext, dataList.list);
						listView.setAdapter(mNewsListAdapter);
						mNewsListAdapter.notifyDataSetChanged();
					} else {
						if (dataList.list.size() > 0) {
							mNewsListAdapter.addAll(dataList.list);
							mNewsListAdapter.notifyDataSetChanged();
						} else {
							// An empty later page means the end was reached, so the tag steps
							// back, for example from 4 to 3, and the next pull-up asks for page 4
							// again.
							page = page-1;
							mScrollView.setTag(page);
						}
					}
				} else {
					// A page the server refused is asked for again by the next pull-up.
					int page = Integer.parseInt(mScrollView.getTag().toString());
					if (page > 1)
						mScrollView.setTag(page - 1);
				}
				// Ends the refresh animation for both accepted and refused replies.
				mScrollView.onRefreshComplete();
				break;
			case GetAdvList:
				Result<AdvBean> advList = (Result<AdvBean>) result;
				// With no ads there is nothing to show, as with a refused request.
				if(advList.getType() == 1 && advList.list.size() > 0){
					layout_pic.setVisibility(View.VISIBLE);
					// Appends each ad's image, name and id at the same index, so the three lists
					// stay aligned.
					for (int i = 0; i < advList.list.size(); i++){
						imageList.add(advList.list.get(i).getImg());
						txtList.add(advList.list.get(i).getName());
						listId.add(advList.list.get(i).getId());
					}
					AdvViewPageAdapter mViewPageAdapter = new AdvViewPageAdapter(mContext,advList.list);
					mAdvViewPager.setAdapter(mViewPageAdapter);
					timer1=new Timer();
					// Fires at once and then every 4000 ms on the timer's own thread, so it only
					// advances currentItem and leaves the ViewPager change to the handler. With
					// three ads, currentItem 2 becomes 3, which is past the last index 2, so it
					// wraps to 0.
					timer1.schedule(new TimerTask() {
						@Override
						public void run() {
							synchronized (mAdvViewPager) {
								Message msg=handler.obtainMessage();
								msg.what=INIT_LIST;
								currentItem++;
								if (currentItem > imageList.size()-1) {
									currentItem = 0;
								}
								msg.sendToTarget();
							}
						}
					}, 0, 4000);
					mAdvViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
								@Override
								public void onPageSelected(int position) {
									// Keeps the dots, the caption and currentItem in step with
									// manual swipes.
									showPoint(position);
								}
								@Override
								public void onPageScrolled(int arg0, float arg1,int arg2) {
									// Stops the surrounding scroll view from taking over the touch
									// while a page is dragged sideways.
									mAdvViewPager.getParent().requestDisallowInterceptTouchEvent(true);
								}
								@Override
								public void onPageScrollStateChanged(int arg0) {
								}
							});
					// The dots are built only now, once imageList and txtList hold this reply.
					createPointView();
				}else{
					layout_pic.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Message code the timer sends and the handler switches on.
	 */
	protected static final int INIT_LIST = 0;
	/**
	 * Runs on the thread that created this view; the timer sends INIT_LIST.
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
	
}
