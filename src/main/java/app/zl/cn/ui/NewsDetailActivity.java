/*
 * Shows one news article. onCreate opens the local news.db store, binds the views and WebView
 * settings, then starts a background request for the article whose id came in the intent. When the
 * reply arrives, its first item becomes newsBean, which fills the title, source and time, and its
 * content is either wrapped in headHtml and footHtml and rendered, or its newsurl is loaded
 * instead. newsBean stays null until then, so saving and sharing are skipped before the load
 * completes. The collection icon toggles whether a row with this id exists in news.db, and a panel
 * switches the WebView text size.
 */
package app.zl.cn.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseActivity;
import app.zl.cn.entity.NewsListBean;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.net.Result;
import app.zl.cn.util.StringUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
	
	
	WebView webview;
	
	public static final int GetNewsDetail=0;
	
	TextView txt_title,txt_from,txt_form_time,btn_cancel,btn_small,btn_putong,btn_big,btn_bigest;
	ImageView fanhui,fanhui2,img_size,img_collection,img_share;
	/**
	 * id and img both come from the intent; img is the picture used for sharing and is copied onto
	 * the saved bean.
	 */
	String id="",img;
	
	WebSettings settings ;
	private NewsListBean newsBean;
	
	RelativeLayout layout_zitiSize;
	
	/**
	 * Markup placed before the article content: a device-width viewport with user zoom off, and
	 * styles that cap images and videos at the page width so wide media cannot widen the page.
	 */
	String headHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"><style type=\"text/css\">body{max-width:100%;background:#0f0; background-color:transparent;line-height:28px} img{max-width:100%;overflow:hidden;} video{max-width:100%;overflow:hidden;}</style></head><body style=\"font-size:16px;font-family: helvetica;color: #3C3C3C;\">";
	String footHtml = "</body></html>";

	
	FinalDb db;
	private List<HashMap<String, Object>> listData=new ArrayList<HashMap<String, Object>>();
	
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());



	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Opened before the collection check below, which queries it.
		db = FinalDb.create(mContext, "news.db", true); 
		setContentView(R.layout.layout_news_detail);

		id=getIntent().getStringExtra("id");
		img=getIntent().getStringExtra("img");
		// initView must run before the collection check, which sets its icon on img_collection.
		initView();
		setTitleBarHide();
		initData();
		// Sets the icon from the stored state at start; only the id is needed, so it works before
		// the article has loaded.
		if(getCollectNews(id)){
			img_collection.setImageResource(R.drawable.ico_collection_enter);
		}else{
			img_collection.setImageResource(R.drawable.ico_collection_default);
		}
		

		
	}

	/**
	 * Reached only when newsBean is loaded; shares its title and share_url, with img as the
	 * picture.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize(); 

         // title标题
         oks.setTitle(newsBean.getTitle());
         // titleUrl 跳转链接
         oks.setTitleUrl(newsBean.getShare_url());
         // text是分享文本
         oks.setText(newsBean.getTitle());
         oks.setImageUrl(img);
         oks.setUrl(newsBean.getShare_url());
         // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
         // siteUrl是分享此内容的网站地址
         oks.setSiteUrl(newsBean.getShare_url());

        // 启动分享GUI
         oks.show(this);		
	}

	private boolean getCollectNews(String id) {
		// Any row with this id counts as collected, and an empty list means not saved.
		List<NewsListBean> list=db.findAllByWhere(NewsListBean.class, idWhere(id));
		if(list.size()>0){
			return true;
		}else{
			return false;
		}
	}

	public void SaveDB(NewsListBean bean){
		db.save(bean);
	}
	
	/**
	 * Removes every row with this id, so the next check reports it as not saved.
	 */
	public void DeleteDB(String id){
		db.deleteByWhere(NewsListBean.class, idWhere(id));
	}

	/**
	 * Builds the WHERE clause shared by the lookup and the delete. Single quotes are doubled so
	 * the id stays one SQL literal: a'b gives id='a''b'.
	 */
	private static String idWhere(String id) {
		if (id == null) {
			return "id=null";
		}
		return "id='" + id.replace("'", "''") + "'";
	}
	
	
	
	private void initView() {
		txt_title=(TextView) findViewById(R.id.txt_title);
		txt_from=(TextView) findViewById(R.id.txt_from);
		txt_form_time=(TextView) findViewById(R.id.txt_from_time);
		webview=(WebView) findViewById(R.id.webview_news);

		// Settings are applied here, before initData starts the request whose result the WebView
		// shows.
		initWebViewData(); //初始化webview设置
		
		layout_zitiSize=(RelativeLayout) findViewById(R.id.layout_zitiSize);
		
		fanhui=(ImageView) findViewById(R.id.fanhui);
		fanhui2=(ImageView) findViewById(R.id.fanhui2);
		img_size=(ImageView) findViewById(R.id.img_size);
		img_collection=(ImageView) findViewById(R.id.img_collection);
		img_share=(ImageView) findViewById(R.id.img_share);
		fanhui.setOnClickListener(this);
		fanhui2.setOnClickListener(this);
		img_size.setOnClickListener(this);
		img_collection.setOnClickListener(this);
		img_share.setOnClickListener(this);
		
		btn_small=(TextView) findViewById(R.id.btn_small);
		btn_putong=(TextView) findViewById(R.id.btn_putong);
		btn_big=(TextView) findViewById(R.id.btn_big);
		btn_bigest=(TextView) findViewById(R.id.btn_bigest);
		btn_cancel=(TextView) findViewById(R.id.btn_cancel);
		btn_small.setOnClickListener(this);
		btn_putong.setOnClickListener(this);
		btn_big.setOnClickListener(this);
		btn_bigest.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);

	}
	
	private void initWebViewData() {
		settings=webview.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setBuiltInZoomControls(false);
		// With no cache, and the cache and history cleared below, each open fetches the page
		// afresh.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		webview.clearCache(true);
		webview.clearHistory();
		

		settings.setTextSize(WebSettings.TextSize.NORMAL);
        webview.setWebViewClient(new WebViewClient(){
       	 // Returning false lets links open inside this WebView rather than being handed to another
       	 // app.
       	 public boolean shouldOverrideUrlLoading(WebView view, String url) { 
                return false; 
            } 

       	 public void onPageStarted(WebView view, String url, Bitmap favicon) { 
       	  super.onPageStarted(view, url, favicon);
       	 }

       	 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	  super.onReceivedError(view, errorCode, description, failingUrl);
       	  }

       	public void onPageFinished(WebView view, String url) {
       	  super.onPageFinished(view, url);
       	  }
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
			    // Cancelling stops a page with a certificate error from loading.
			    handler.cancel();
			}     	  
        });  
        webview.setWebChromeClient(new WebChromeClient(){
       	 public void onProgressChanged(WebView view, int newProgress) { 
            super.onProgressChanged(view, newProgress); 
        } 
       });  
		
	}
	
	
	private void initData() {
		// Runs asynchronously; the views stay empty until Asyn.onResult fills them.
		new Asyn().execute(GetNewsDetail);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is detached from its parent before destroy so it is no longer part of the
		// layout when torn down.
		if (webview != null) {   
            ViewGroup parent = (ViewGroup) webview.getParent();   
            if (parent != null) {   
                parent.removeView(webview);   
            }     
            webview.removeAllViews();   
            webview.destroy();   
        }

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.fanhui2:
			finish();
			break;
		case R.id.img_size:
			// Shows the font-size panel; each size button and cancel hide it again.
			layout_zitiSize.setVisibility(View.VISIBLE);
			
			break;
		case R.id.img_collection:
			// Toggle: an existing row is deleted, otherwise the loaded article is saved, and the
			// icon follows the new state.
			if(getCollectNews(id)){
				img_collection.setImageResource(R.drawable.ico_collection_default);
				DeleteDB(id);
				showText("取消保存");
			}else if (newsBean != null) {
				// Only a loaded article can be saved.
				img_collection.setImageResource(R.drawable.ico_collection_enter);
				SaveDB(newsBean);
				showText("保存成功");
			}
			
			break;
			
		case R.id.img_share:
			if (newsBean != null)
				showShare();
			break;
			
		case R.id.btn_small:
			// setTextSize rescales the text already rendered in the WebView, so the choice shows
			// at once.
			settings.setTextSize(WebSettings.TextSize.SMALLER);
			layout_zitiSize.setVisibility(View.GONE);
			break;
		case R.id.btn_putong:
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			layout_zitiSize.setVisibility(View.GONE);
			break;
		case R.id.btn_big:
			settings.setTextSize(WebSettings.TextSize.LARGER);
			layout_zitiSize.setVisibility(View.GONE);
			break;
		case R.id.btn_bigest:
			settings.setTextSize(WebSettings.TextSize.LARGEST);
			layout_zitiSize.setVisibility(View.GONE);
			break;
		case R.id.btn_cancel:
			layout_zitiSize.setVisibility(View.GONE);
			break;

			

		default:
			break;
		}
		
	}
	
	
	/**
	 * Drives the single GetNewsDetail request: a loading dialog before, a POST in the background,
	 * then the views are filled from the result.
	 */
	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
				showProgressDialog(NewsDetailActivity.this, "加载中…");
		}

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			// Stays null for any what other than GetNewsDetail.
			Object obj=null;
			switch (what) {
			case GetNewsDetail:
				Map<String, String> map1=new HashMap<String, String>();
				// The server takes the article id under news_id.
				map1.put("news_id", id);
				obj=mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=news&a=get_news_deatil", map1, NewsListBean.class.getSimpleName());
				break;
			}
			return obj;
		}

		@Override
		protected void onPreResult(boolean excuteSucess, int what) {
			super.onPreResult(excuteSucess, what);
			// Dismisses the loading dialog whether or not the request succeeded.
			dismissProgressDialog(NewsDetailActivity.this);
		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GetNewsDetail:
				Result<NewsListBean>re1=(Result<NewsListBean>) result;
				// Only a type 1 reply with at least one item is used; otherwise the views stay
				// empty and newsBean stays null, so save and share do nothing.
				if (re1.getType() == 1&&re1.list.size()>0) {
					newsBean=re1.list.get(0);
					// The image from the intent is copied onto the bean so a saved row keeps it.
					newsBean.setImg(img);
					txt_title.setText(newsBean.getTitle());
					if(!StringUtils.isEmptyOrNull(newsBean.getSource())){
						txt_from.setText(newsBean.getSource());
					}
					if(!StringUtils.isEmptyOrNull(newsBean.getCreat_time())){
						txt_form_time.setText(StringUtils.friendly_time(newsBean.getCreat_time()));
					}
					// Inline content wins over newsurl. Embed tags become video tags, so <embed
					// src=x></embed> turns into <video src=x></video>, which the headHtml style
					// caps at the page width.
					if(!StringUtils.isEmptyOrNull(newsBean.getContent())){
						// embed标签替换为video标签
						String content=newsBean.getContent().replaceAll("<embed", "<video").replaceAll("</embed>", "</video>");						
						// With a base URL the page is taken as it is; as data: URL text the '#' in
						// the style would end it.
						webview.loadDataWithBaseURL(null, headHtml + content + footHtml, "text/html", "utf-8", null);
					}else{
						// Without content the article's own page is loaded; with neither, the
						// WebView is hidden.
						if(!StringUtils.isEmptyOrNull(newsBean.getNewsurl())){
							webview.loadUrl(newsBean.getNewsurl());
						}else{
							webview.setVisibility(View.GONE);
						}
					}
				

				}
				break;

			}
		}
	}
	
}
