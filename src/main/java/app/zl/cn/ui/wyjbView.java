/*
 * Shows a report web page inside a WebView. A frame animation runs until the page finishes, and a
 * progress bar tracks loading. init binds the views, then initData starts the animation, builds
 * the address, loads it and configures the WebView. The WebViewClient keeps link navigation inside
 * the view, cancels pages with certificate errors and stops the animation when a page finishes.
 * The WebChromeClient drives the bar, and the back button finishes the activity.
 */
package app.zl.cn.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.zl.cn.R;
import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseActivity;
import app.zl.cn.net.AsyncTask;
import app.zl.cn.util.StringUtils;

public class wyjbView extends BaseActivity implements View.OnClickListener {
	private TextView btn_back_home;
	private LinearLayout layout_electronic;
	private ImageView img_animation;
	/**
	 * Assigned and started in initData before the page is requested; onPageFinished stops it.
	 */
	private AnimationDrawable animationDrawable;
	protected ProgressBar bar;
	private WebView webv;
	
	public boolean isScrollable = true;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.electronic_layout, null));
		setTitle("我要举报");
		init();
	}

	public boolean isDataEmpty() {
		return layout_electronic == null;
	}
	public void init() {
		initView();
		initData();
	}

	private void initView() {
		layout_electronic = (LinearLayout) findViewById(R.id.layout_electronic);
		// setOnClickListener makes a view clickable even with a null listener, so taps on this
		// layout stop here and do nothing.
		layout_electronic.setOnClickListener(null);
		img_animation = (ImageView) findViewById(R.id.img_animation);

		btn_back_home = (TextView) findViewById(R.id.btn_back_home);
		btn_back_home.setOnClickListener(this);
		bar = (ProgressBar) findViewById(R.id.myProgress);
		webv = (WebView) findViewById(R.id.webv);  
	}

	private void loadPage(String url) {
		webv.loadUrl(url);		
	}

	private void initWebViewData(){	 
		WebSettings settings = webv.getSettings();  		
		// No zoom buttons, no cache use (every load goes to the network), and JavaScript enabled.
		settings.setBuiltInZoomControls(false);  		
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);  
		
		int screenDensity = mActivity.getResources().getDisplayMetrics().densityDpi;   
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;  
		
		// Low density gets CLOSE, medium gets MEDIUM, and high gets FAR. Any other density, such
		// as 320 dpi, keeps the MEDIUM set above.
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}  
		settings.setDefaultZoom(zoomDensity);	
		
		webv.setWebViewClient(new WebViewClient(){ 
			@Override 
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
				// Links open in this same WebView rather than in an outside browser.
				view.loadUrl(url);  
				return false; 
			}   
			
			@Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    	 super.onPageStarted(view, url, favicon);
		    }
			
			@Override
		    public void onPageFinished(WebView view, String url) {
		    	 super.onPageFinished(view, url);
		    	 // The loading animation ends with the page.
		    	 animationDrawable.stop();
		    	 img_animation.setVisibility(View.GONE);
		    } 
			
			//证书校验失败时取消加载
			@Override    
		    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {    
		          handler.cancel();    
		    }  			
		});  
		
		webv.setWebChromeClient(new WebChromeClient(){
		     @Override
		     public void onProgressChanged(WebView view, int newProgress) {
		    	  //bar 为进度条
		          if (newProgress == 100) { 
		        	  bar.setVisibility(View.GONE);
		          } else {
		        	  if (View.GONE == bar.getVisibility()) {
		        		  bar.setVisibility(View.VISIBLE);
		        	  }
		        	  bar.setProgress(newProgress);
		          }
		          super.onProgressChanged(view, newProgress);
		    }
		    }); 
	}
	 
	private void initData() {
		// The progress drawable is an AnimationDrawable, so the cast below holds and the frames
		// start before the page loads.
		img_animation.setImageResource(R.drawable.progress);
		animationDrawable = (AnimationDrawable) img_animation.getDrawable();
		animationDrawable.start();		
		//解析网址中的时间
		String dateStr=StringUtils.GetTodayDate().replaceAll("-", "");//当天时间字符 
		// Any occurrence of electronic_url in the address is replaced with that date string.
		String electronic_url="http://hubei.12388.gov.cn/xiangyangshi/".replace("electronic_url", dateStr);
		Log.e("TAG--------", "电子报url："+electronic_url);
		loadPage(electronic_url);//加载网页
		initWebViewData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes this screen.
		case R.id.btn_back_home:
			finish();
			break;
		}
	}

	class Asyn extends AsyncTask<String, Object> {
		@Override
		protected void onPreExecute(int what) {
			super.onPreExecute(what);
		}

		@Override
		// 加载数据
		protected Object doInBackground(int what, String... params)
				throws AppException {
			Object obj = null;
			// Every what code lands in default, so doInBackground returns null.
			switch (what) {
			default:
				break;
			}
			return obj;
		}

		@Override
		protected void onPreResult(boolean isSuccess, int what) {
			super.onPreResult(isSuccess, what);
			switch (what) {
			default:
				break;
			}
		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			default:
				break;
			}
		}
	}
}
