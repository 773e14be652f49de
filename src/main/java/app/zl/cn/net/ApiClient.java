/*
 * Performs HTTP requests and hands the text replies to the parsers. _post sends form-encoded
 * parameters with the cookies held by BaseApplication, then stores the client's cookies back after
 * each success, so server state carries across posts. _get sends no cookies. Both methods check
 * connectivity first and make up to RETRY_TIME attempts with a one-second pause between them. A
 * final failure becomes an AppException. CommonPostBean and CommonPostList resolve an entity class
 * by simple name and parse the reply with BaseBean. checkVersion fetches and parses the update
 * manifest.
 */
package app.zl.cn.net;

import android.util.Log;

import app.zl.cn.app.AppException;
import app.zl.cn.app.BaseApplication;
import app.zl.cn.entity.BaseBean;
import app.zl.cn.entity.Update;
import app.zl.cn.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * ApiClient HttpClient工具类
 */
public class ApiClient {

    /**
     * This is the total number of attempts, not extra retries: at most three tries, with about two
     * seconds of sleeping before giving up.
     */
    static final int RETRY_TIME = 3;

    public final String GB2312 = "GB2312";

    public static final String UTF_8 = "UTF-8";
    public static final String Unicode = "Unicode";

    final int TIMEOUT_CONNECTION = 20000;
    final int TIMEOUT_SOCKET = 20000;

    /**
     * Builds "&k1=v1&k2=v2" from the map for logging only, with no URL encoding. For a url ending
     * in '?', {a=1} gives "?&a=1", which the caller rewrites to "?a=1".
     */
    public static String ForMap(Map<String, String> map) {
        StringBuilder strB = new StringBuilder();
        Set<Map.Entry<String, String>> set = map.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            strB.append("&" + entry.getKey() + "=" + entry.getValue());
        }
        return strB.toString();
    }

    /**
     * 带cookie的post提交方式，失败时重试
     */
    public static String _post(String url, Map<String, String> params,
                        String encoding) throws AppException {
        Log.i("POST", url + "?" + params.toString());
        Log.v("Url", (url + ForMap(params)).replace("?&", "?"));
        // Connectivity is checked before any attempt. When offline, the call fails at once with a
        // ConnectException wrapped in AppException.
        if (!BaseApplication.mApplication.isNetworkConnected())
            throw AppException.e(new ConnectException());
        HttpPost httpPost = null;
        String responseBody = "";
        int time = 0;
        do {
            try {
                httpPost = new HttpPost(url);
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                if (params != null && params.size() > 0) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        param.add(new BasicNameValuePair(entry.getKey(), entry
                                .getValue()));
                    }
                }
                // 添加请求参数
                httpPost
                        .setEntity(new UrlEncodedFormEntity(param, encoding));
                BasicHttpParams httpParams = new BasicHttpParams();
                // Connect and read timeouts are 30 seconds each per attempt. A connect timeout is
                // retried below.
                HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                HttpConnectionParams.setSoTimeout(httpParams, 30000);
                // A new client is built on each attempt, so the shared cookie store has to be
                // attached every time.
                HttpClient httpClient = new DefaultHttpClient(httpParams);
                if (BaseApplication.mApplication.getCookie() != null) {
                    ((AbstractHttpClient) httpClient)
                            .setCookieStore(BaseApplication.mApplication.getCookie());
                }
                HttpResponse httpResponse = httpClient.execute(httpPost);
                int statusCode = httpResponse.getStatusLine()
                        .getStatusCode();
                // An error page is a failure, not a reply.
                if (statusCode != 200) {
                    throw AppException.http(statusCode);
                }
                InputStream inputStream = httpResponse.getEntity()
                        .getContent();
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream, encoding));
                // readLine drops line breaks, so a multi-line reply comes back joined into one
                // line.
                String s = bufferedReader.readLine();
                while (s != null) {
                    builder.append(s);
                    s = bufferedReader.readLine();
                }
                responseBody = builder.toString();
                CookieStore cookieStore = ((AbstractHttpClient) httpClient)
                        .getCookieStore();
                // The store is saved after every successful call, so cookies the server sets are
                // sent with later posts.
                BaseApplication.mApplication.setCookie(cookieStore);
                break;
            } catch (ConnectTimeoutException e) {

                // ConnectTimeoutException is an IOException, so it has to be caught before the
                // broader handler. Both handlers count attempts alike: the third failure is
                // rethrown as AppException, and earlier ones wait a second and loop.
                time++;
                if (time >= RETRY_TIME) {
                    e.printStackTrace();
                    throw AppException.e(e);

                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException eh) {
                }
            } catch (IOException e) {
                time++;
                if (time >= RETRY_TIME) {
                    e.printStackTrace();
                    throw AppException.e(e);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException eh) {
                }
            } finally {
                // The abort in finally releases the connection after every attempt, whether it
                // succeeded or failed.
                httpPost.abort();
                httpPost = null;
            }
        } while (time < RETRY_TIME);
        Log.d("responseBody", responseBody);
        return responseBody;
    }

    // get, 不带cookie
    public String _get(String url, String encode) throws AppException {
        // An empty url returns "" without checking the network.
        if (!StringUtils.isEmpty(url)) {
            Log.i("GET", url);

            if (!BaseApplication.mApplication.isNetworkConnected())
                throw AppException.e(new ConnectException());

            Log.i("GET", url);

            HttpGet httpGet = null;
            String responseBody = "";
            int time = 0;
            do {
                try {
                    httpGet = new HttpGet(url);
                    // No cookie store is attached here, and the client's default timeouts apply.
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse response = httpClient.execute(httpGet);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode != 200) {
                        throw AppException.http(statusCode);
                    }
                    InputStream inputStream = response.getEntity().getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, encode));
                    responseBody = "";
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        responseBody += line;
                    }
                    inputStream.close();
                    break;
                } catch (Exception e) {
                    time++;
                    if (time < RETRY_TIME) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ee) {
                        }
                        // continue jumps to the loop condition; the finally block still aborts the
                        // request first.
                        continue;
                    }
                    // 发生网络异常
                    e.printStackTrace();
                    throw AppException.e(e);
                } finally {
                    // 释放连接
                    httpGet.abort();
                    httpGet = null;
                }
            } while (time < RETRY_TIME);
            // Every empty "<pre></pre>" pair is removed from the body before it is returned.
            responseBody = responseBody.replace("<pre></pre>", "");
            Log.d("responseBody", responseBody);
            return responseBody;
        } else {
            return "";
        }
    }

    /**
     * 带cookie的post提交方式，UTF-8编码
     */
    public String Post(String Url, Map<String, String> params)
            throws AppException {
        return _post(Url, params, UTF_8);
    }

    // get, 不带cookie
    public String _get(String url) throws AppException {
        return _get(url, UTF_8);
    }

    public Object CommonPostBean(String url, Map<String, String> params, String className) throws AppException {
        Result result = null;
        try {
            // Post runs before Class.forName, so the request is sent even when the class name is
            // unknown. The class is looked up in app.zl.cn.entity: "Update", for example, resolves
            // to app.zl.cn.entity.Update. An unknown name is printed, and null is returned.
            result = BaseBean.parseBean(
                    Post(url, params),
                    Class.forName("app.zl.cn.entity." + className));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Object CommonPostList(String url, Map<String, String> params, String className) throws AppException {
        Result result = null;
        try {
            // The lookup works as in CommonPostBean, but parseList is used, so the reply must
            // carry Flag and List.
            result = BaseBean.parseList(
                    Post(url, params),
                    Class.forName("app.zl.cn.entity." + className));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public Update checkVersion() throws AppException {
        try {
            String strurl = "http://app.example/apk/update.txt";
            // Update.parse returns null when the manifest's erro is not "0", so callers must
            // handle a null result.
            Update up = Update.parse(_get(strurl));
            if (up != null) {
                Log.e("up", up.getDownloadUrl() + "======" + up.getVersionCode());
            }
            return up;
        } catch (Exception e) {
            // AppExceptions are rethrown unchanged, so they are not wrapped a second time.
            if (e instanceof AppException)
                throw (AppException) e;
            throw AppException.e(e);
        }
    }


}
