/*
 * Gives each instance its own ApiClient and forwards bean and list post requests to it on the
 * caller's thread. The result comes back unchanged, and any AppException from the client passes
 * through to the caller.
 */
package app.zl.cn.net;

import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseApplication;

import java.util.Map;

/**
 * 任务类，通过ApiClient同步执行请求
 * 
 */
public class Task {
	ApiClient api ;

	public Task() {
		api = new ApiClient();
	}

	BaseApplication mApplication;
	public Task(BaseApplication app) {
		this.mApplication = app;
		api = new ApiClient();
	}
	
	/**
	 * 通用访问Bean
	 * 
	 * @throws AppException
	 */
	public Object CommonPostBean(String Url,Map<String,String> map, String className) throws AppException {
		return api.CommonPostBean(Url, map, className);
	}
	
	/**
	 * 通用访问List
	 * 
	 * @throws AppException
	 */
	public Object CommonPostList(String Url,Map<String,String> map, String className) throws AppException {
		return api.CommonPostList(Url, map, className);
	}
	

}
