/*
 * Searches news by keyword and shows the results page by page in a pull-to-refresh list. Pulling
 * down, or a key event in the search box, requests page 1, and pulling up requests the next page.
 * The list view's tag holds the current page number and is shared by both sides. The refresh
 * listener sets the tag before each request. The Asyn task reads it to decide whether to replace
 * or append results, and steps it back when a page fails or comes back empty.
 */
package app.zl.cn.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.zl.cn.R;
import app.zl.cn.adapter.NewsListAdapter;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseActivity;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.net.Result;
import app.zl.cn.net.URLs;
import app.zl.cn.util.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

	public boolean isScrollable = true;	
	private RelativeLayout btn_jubao, loading_layout;
	private LinearLayout layout_gov,layout_clear_search_text;
	/**
	 * Request code passed to Asyn.execute and matched again in doInBackground and onResult.
	 */
	private final static int GetGovList = 0;
	/**
	 * Stays null until the first page-1 result arrives. A pull-up treats null as "nothing loaded"
	 * and asks for page 1.
	 */
	private NewsListAdapter mNewsListAdapter;
	private PullToRefreshListView listView;
	private EditText editSearch;//搜索
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		init();
	}

	public void init() {
		initView();
	}

	private void initView() {
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		layout_gov = (LinearLayout)findViewById(R.id.layout_gov);
		layout_clear_search_text = (LinearLayout)findViewById(R.id.layout_clear_search_text);
		listView = (PullToRefreshListView)findViewById(R.id.listView);	
		// BOTH enables both gestures: pull-down reloads from page 1, pull-up loads the page after
		// the tag's value.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Image loading is paused while the list scrolls and while it flings.
		listView.setOnScrollListener(new PauseOnScrollListener(BaseApplication.mApplication.imageLoader, true, true));		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The String "1" marks a fresh search, so onResult replaces the adapter instead of
				// appending to it.
				listView.setTag("1");
				if (StringUtils.isEmptyOrNull(editSearch.getText().toString())){
					showText("请输入需要搜索的关键字");
					// Nothing is asked for, so the refresh ends here.
					listView.onRefreshComplete();
				}else{					
					new Asyn().execute(GetGovList, "1");
				}
			}			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (StringUtils.isEmptyOrNull(editSearch.getText().toString())){
					showText("请输入需要搜索的关键字");
					listView.onRefreshComplete();
				}else{												
					// The tag may be the String "1" or an Integer, and toString() before parsing
					// handles both. For example, a tag of 2 requests page 3 and the tag becomes 3.
					// With nothing found yet the search starts at page 1.
					int pageIndex = (mNewsListAdapter == null ? 0 : Integer.parseInt(listView.getTag().toString())) + 1;
					listView.setTag(pageIndex);
					new Asyn().execute(GetGovList, pageIndex + "");
				}
			}
		});
		//搜索
		editSearch = (EditText)findViewById(R.id.et_search);		
		// Any key event in the box, press or release, schedules a refresh. Returning false leaves
		// the key to the EditText, so typing still works.
		editSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				initData();
				return false;
			}
		});
		
		layout_clear_search_text.setOnClickListener(new View.OnClickListener() {
			 
            @Override
            public void onClick(View v) {
            	// Setting empty text also fires afterTextChanged, which hides this button as well.
            	editSearch.setText("");
                layout_clear_search_text.setVisibility(View.GONE);
            }
        });
		editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
            }
             
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
             
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds at least one character.
                int ll = editSearch.getText().length();
                if (ll > 0) {
                    layout_clear_search_text.setVisibility(View.VISIBLE);
                } else {
                    layout_clear_search_text.setVisibility(View.GONE);
                }
            }
        });
	}		
	
	private void initData() {
		// After 500 ms the list enters its refreshing state, which hands control to the refresh
		// listener set in initView.
		listView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	listView.setRefreshing();
            }
		},500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	/**
	 * Runs the search off the UI thread. doInBackground posts the form, onPreResult handles a
	 * failed request, and onResult applies a reply to the list.
	 */
	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}
		@Override
		//加载数据
		protected Object doInBackground(int what, String... params) throws AppException {
			Object obj = null;
			switch (what) {
			case GetGovList:
				 Map<String, String> map = new HashMap<String, String>();
		         // The keywords are read from the box when the task runs. The page comes from
		         // params[0], and the page size is the fixed URLs.PageSize.
		         map.put("keywords", editSearch.getText().toString());
		         map.put("page_index", params[0]);
		         map.put("page_size", URLs.PageSize);
		         // The bean's simple class name goes along with the form; onResult casts the
		         // returned object to Result<NewsListBean>.
		         obj = BaseApplication.mApplication.task.CommonPostList("http://news.example/index.php?g=api&m=news&a=get_news_list", map, NewsListBean.class.getSimpleName());				
			// With no break above, control falls into default, which only breaks, so obj keeps the
			// request's result.
			default:
				break;
			}
			return obj;
		}
		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			// A failed request stops the refresh indicator here. The adapter is left as it is.
			if (!isSuccess) {
				listView.onRefreshComplete();
				// A page that failed is asked for again by the next pull-up.
				int page = Integer.parseInt(listView.getTag().toString());
				// Page 1 is never stepped below. For example, a failed page 3 sets the tag to 2,
				// and the next pull-up asks for 3 again.
				if (page > 1)
					listView.setTag(page - 1);
			}
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GetGovList:
				Result<NewsListBean> result2 = (Result<NewsListBean>) result;
				// Only type 1 is handled as a page of results; any other type steps the page back
				// below.
				if (result2.getType() == 1) {
					int pageIndex = Integer.parseInt(listView.getTag().toString());
					// Page 1 clears the old adapter, builds a new one from the result list and
					// installs it on the list.
					if (pageIndex == 1) {
						if (mNewsListAdapter != null) mNewsListAdapter.clear();
						mNewsListAdapter = new NewsListAdapter(mContext, result2.list);
						listView.setAdapter(mNewsListAdapter);
						mNewsListAdapter.notifyDataSetChanged();
					} else {
						// Later pages are appended. An empty page steps the tag back: a tag of 4
						// becomes 3, so the next pull-up asks for 4 again.
						if (result2.list.size() > 0) {
							mNewsListAdapter.addAll(result2.list);
							mNewsListAdapter.notifyDataSetChanged();
						} else {
							pageIndex -= 1;
							listView.setTag(pageIndex);
						}
					}
				} else {
					// A page the server refused is asked for again by the next pull-up.
					int page = Integer.parseInt(listView.getTag().toString());
					if (page > 1)
						listView.setTag(page - 1);
				}
				// The refresh indicator ends for every GetGovList result, whatever its type.
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	}
}
