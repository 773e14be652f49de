/*
 * Builds a strip of six category tabs paired with six nested page fragments in a ViewPager.
 * FragAdapter pages them through the child fragment manager. Tab taps and pager swipes both go
 * through mOnClickListener, which keeps the tab highlight, index_position and the shown page in
 * step. The strip then scrolls to centre the selected tab. Two header areas open the login and
 * reporting screens, and activity results are passed on to the page shown.
 */
package app.zl.cn.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.adapter.AdvViewPageAdapter;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.ClassifyBean;
import app.news.pagefragment.DjfgView;
import app.news.pagefragment.GcsyView;
import app.news.pagefragment.VideoFragment;
import app.news.pagefragment.jdbgView;
import app.news.pagefragment.jlscView;
import app.news.pagefragment.lzywlView;
import app.zl.cn.ui.LoginActivity;
import app.zl.cn.ui.ReportingPlatformActivity;
import app.zl.cn.ui.adapter.FragAdapter;
import app.zl.cn.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener {

	private static Context mContext;
	private LinearLayout layout_news; // 主页面的top
	private LinearLayout mHorizontalTitleLayout; // 水平滚动布局
	private HorizontalScrollView horizontalScrollView;
	private FragAdapter mPageAdapter;
	private AdvViewPageAdapter mViewPageAdapter;
	public boolean isScrollable = true;
	private List<TextView> mTextViewList = new ArrayList<TextView>();
	private List<View> listView = new ArrayList<View>();
	private String listid = "";
	private ViewPager mViewPager;
	/**
	 * Page fragments in tab order; pager page i and tab i refer to the same category.
	 */
	private List<Fragment> listFragment = new ArrayList<Fragment>();
	private RelativeLayout rl_ceshi;
	private RelativeLayout rl_sshp;
	private Activity mActivity;
	private int index_position = 0;
	private int currentItem;
	int screenWidth;
	int screenHeight;
	
	

	/**
	 * Keeps the context for inflating tabs and reads the screen size once; tab widths come from
	 * screenWidth.
	 */
	public HomeFragment(BaseApplication application, Context context, Activity Activity) {
		this.mContext = context;
		this.mActivity = Activity;
		screenWidth = StringUtils.getScreenWidth(mContext);
		screenHeight = StringUtils.getScreenHeight(mContext);

	}

	/** The system recreates a fragment through this constructor. */
	public HomeFragment() {
		this(BaseApplication.mApplication, BaseApplication.mApplication, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.news_layout, container, false);
		this.initView(rootView);
		// Unlike GcsyFragment, both header areas stay visible here and each opens an activity when
		// tapped.
		rl_ceshi = (RelativeLayout) rootView.findViewById(R.id.rl_ceshi);
		rl_ceshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
		rl_sshp = (RelativeLayout) rootView.findViewById(R.id.rl_sshp);
		rl_sshp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), ReportingPlatformActivity.class);
				startActivity(intent);
			}
		});

		this.initData();
		return rootView;
	}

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
		horizontalScrollView = (HorizontalScrollView) viewRoot.findViewById(R.id.hscrollview);
		mHorizontalTitleLayout = (LinearLayout) viewRoot.findViewById(R.id.title_bar);
		mViewPager = (ViewPager) viewRoot.findViewById(R.id.viewPager);
	}

	private void initData() {
		List<ClassifyBean> list = new ArrayList<>();
		// Tab i pairs with fragment i in listFragment, so this order must match the order of the
		// fragments added in initTopAndContentView.
		list.add(new ClassifyBean("768 ", "廉政要闻"));
		list.add(new ClassifyBean("730 ", "高层声音"));
		list.add(new ClassifyBean("732 ", "纪律审查"));
		list.add(new ClassifyBean("733 ", "监督曝光"));
		list.add(new ClassifyBean("737 ", "党纪法规"));
		list.add(new ClassifyBean("740 ", "说案明纪"));
		initTopAndContentView(list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	public void initTopAndContentView(List<ClassifyBean> list) {
		// A rebuilt view gets its own tabs; the pages stay, as the child fragment manager keeps them.
		mTextViewList.clear();
		for (int i = 0; i < list.size(); i++) {
			if (list != null) {
				addTitleTextView(list.get(i).getName(), list.get(i).getId());
			}
		}
		for (int i = 0; i < mTextViewList.size(); i++) {
			// Each tab is a quarter of the screen width, so six tabs on a 1080 px screen are 270
			// px each and overflow the strip, which must scroll.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams( screenWidth/ 4,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mTextViewList.get(i).setLayoutParams(ll);
			mTextViewList.get(i).setOnClickListener(mOnClickListener);
			mHorizontalTitleLayout.addView(mTextViewList.get(i));
		}
		if (listFragment.isEmpty()) {
			listFragment.add(new lzywlView(BaseApplication.mApplication, mContext, mActivity));
			listFragment.add(new GcsyView(BaseApplication.mApplication, mContext, mActivity));
			listFragment.add(new jlscView(BaseApplication.mApplication, mContext, mActivity));
			listFragment.add(new jdbgView(BaseApplication.mApplication, mContext, mActivity));
			listFragment.add(new DjfgView(BaseApplication.mApplication, mContext, mActivity));
			listFragment.add(new VideoFragment(BaseApplication.mApplication, mContext, mActivity));
		}
		// A new adapter is made on each build, but it wraps the same listFragment.
		mPageAdapter = new FragAdapter(getChildFragmentManager(), listFragment);

		mViewPager.setAdapter(mPageAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// There is no guard here, so each page change runs the tab handler. On a tap, its
				// second setCurrentItem targets the page already shown.
				mOnClickListener.onClick(mTextViewList.get(position));
				for (int i = 0; i < mHorizontalTitleLayout.getChildCount(); i++) {
					View checkView = mHorizontalTitleLayout.getChildAt(index_position);
					int width = checkView.getMeasuredWidth();
					int left = checkView.getLeft();
					// ModifyTextColor has already moved index_position, so the new tab is centred:
					// a 270 px tab at left 1080 gives 135 + 1080 - 540 = 675.
					int scrollX = width / 2 + left - screenWidth / 2;
					horizontalScrollView.smoothScrollTo(scrollX, 0);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pages are nested fragments, so a result handed to this one goes on to the page shown.
		listFragment.get(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}

	public void addTitleTextView(String Typename, String id) {
		mTextViewList.add(getTextView(Typename, id));
	}

	private TextView getTextView(String title, String id) {
		TextView tv = (TextView) LayoutInflater.from(mContext).inflate( R.layout.musician_part_textview, null);
		tv.setText(title);
		tv.setTag(id);
		// Only the tab whose id contains "768", the first in initData, starts highlighted.
		if (id.contains("768")) {
			tv.setTextColor(tv.getResources().getColor(R.color.color_title_enter));
			tv.setBackgroundResource(R.drawable.btn_title_enter);
		}
		return tv;
	}

	private void ModifyTextColor(View v) {
		List<TextView> textViewList = mTextViewList;
		for (int i = 0; i < textViewList.size(); i++) {
			if (v == textViewList.get(i)) {
				textViewList.get(i).setTextColor(textViewList.get(i).getResources().getColor(R.color.color_title_enter));
				textViewList.get(i).setBackgroundResource( R.drawable.btn_title_enter);
				listid = textViewList.get(i).getTag().toString();
				// index_position is updated here before the pager moves, so the scroll in
				// onPageSelected centres the tab just chosen.
				index_position = i;
			} else {
				textViewList.get(i).setTextColor(v.getResources().getColor(R.color.black));
				textViewList.get(i).setBackgroundResource( R.drawable.btn_title_default);
			}
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ModifyTextColor(v);
			// indexOf returns the same position ModifyTextColor stored; setCurrentItem then shows
			// the page paired with the tapped tab.
			index_position = mTextViewList.indexOf(v);
			mViewPager.setCurrentItem(index_position);
		}
	};

}
