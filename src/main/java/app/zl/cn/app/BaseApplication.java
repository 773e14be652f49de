/*
 * Sets up process-wide helpers at start. onCreate publishes itself in the static mApplication,
 * which AdvViewPageAdapter reads to reach imageLoader, then builds the shared Task and prepares
 * the image loader. The cookie store passed to setCookie is kept here so later requests can read
 * it through getCookie; it is null until then.
 */
package app.zl.cn.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.zl.cn.net.Task;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.http.client.CookieStore;

/**
 * 全局应用程序类：请求任务、图片加载器和请求间共用的cookie
 */
public class BaseApplication extends Application {

	public static BaseApplication mApplication;
	public Task task;
	public ImageLoader imageLoader;
	private CookieStore cookieStore;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		task = new Task(this);
		imageLoader = ImageLoader.getInstance();
		// The loader is a process singleton, so it is initialised only once, with the default
		// configuration.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected; no active network gives false.
		return ni != null && ni.isConnectedOrConnecting();
	}

	public CookieStore getCookie() {
		return cookieStore;
	}

	public void setCookie(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}
}
