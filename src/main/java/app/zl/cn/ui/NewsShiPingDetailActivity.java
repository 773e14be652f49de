/*
 * Shows one news article with an optional video. onCreate reads the article id, cover image URL
 * and video URL from the launching Intent, builds the views, then starts Asyn, whose onResult
 * fills the title, source, time and WebView from the first returned NewsListBean. The collect and
 * share buttons both use that loaded bean, held in newsBean, so they wait for the request to
 * succeed. The collect state itself lives in a local FinalDb table keyed by id. Playback runs
 * through VideoSuperPlayer with MediaHelp, and each path that ends playback closes the player and
 * releases MediaHelp before the play button reappears.
 */
package app.zl.cn.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;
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
import app.zl.cn.widget.MediaHelp;
import app.zl.cn.widget.VideoSuperPlayer;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 新闻详情
 */
public class NewsShiPingDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to Asyn.execute and switched on in both doInBackground and onResult; it
     * is the only case either handles.
     */
    public static final int GetNewsDetail = 0;
    WebView webview;
    ImageView img_share;
    TextView txt_title;
    TextView txt_from, txt_form_time;
    ImageView img_collection, img_size, fanhui, fanhui2, imag;
    /**
     * Article id from the Intent; sent as news_id and used as the key for the local collect table.
     */
    String id = "";
    private boolean isPlaying; // 正在播放
    ImageView play_btn;
    RelativeLayout icon_layout;
    /**
     * Cover image URL from the Intent: shown in imag, copied onto the loaded bean and used as the
     * share image.
     */
    String img;
    VideoSuperPlayer mVideoSuperPlayer;
    /**
     * Set in initWebViewData and later changed by the font size buttons, so initWebViewData must
     * run before any of those clicks.
     */
    WebSettings settings;
    /**
     * Local database opened in onCreate; holds the collected NewsListBean rows found through
     * whereId.
     */
    FinalDb db;
    /**
     * Font size panel: shown by img_size, hidden again by each size button and by cancel.
     */
    RelativeLayout layout_zitiSize;
    TextView btn_small, btn_putong, btn_big, btn_bigest, btn_cancel;
    // css布局撑满整屏
    String headHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"><style type=\"text/css\">body{max-width:100%;background:#0f0; background-color:transparent;line-height:28px}"
            + " img{max-width:100%;overflow:hidden;} video{max-width:100%;overflow:hidden;}</style></head><body style=\"font-size:16px;font-family: helvetica;color: #3C3C3C;\">";
    /**
     * Closes the body and html tags opened by headHtml around inline content.
     */
    String footHtml = "</body></html>";
    private List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Reset to -1 whenever the player is closed.
     */
    private int indexpostion = -1;
    /**
     * Stays null until a detail request returns at least one item; sharing and saving read it.
     */
    private NewsListBean newsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before the views are built so that getCollectNews can run at the end of onCreate.
        db = FinalDb.create(mContext, "news.db", true);
        setContentView(R.layout.layout_news_detail);
        id = getIntent().getStringExtra("id");
        img = getIntent().getStringExtra("img");
        // An empty video extra hides the play area; any other value keeps it visible for play_btn
        // to use.
        if (getIntent().getStringExtra("video").equals("")) {
            findViewById(R.id.icon_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.icon_layout).setVisibility(View.VISIBLE);
        }
        // initView must come before the collection check below, which sets an icon on the
        // img_collection it finds.
        initView();
        setTitleBarHide();
        initData();
        // The filled icon means a row with this id is already saved locally, so the next click
        // removes it.
        if (getCollectNews(id)) {
            img_collection.setImageResource(R.drawable.ico_collection_enter);
        } else {
            img_collection.setImageResource(R.drawable.ico_collection_default);
        }
    }

    /**
     * Fills the share dialog from newsBean, so it may only be called after the detail has loaded;
     * both the title link and the page URL are the bean's share URL.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(newsBean.getTitle());
        // 标题的连接
        oks.setTitleUrl(newsBean.getShare_url());
        // text是分享文本
        oks.setText(newsBean.getTitle());
        // Uses the cover URL passed in by the Intent, not a field of the bean.
        oks.setImageUrl(img);
        // 分享链接
        oks.setUrl(newsBean.getShare_url());
        // site 是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl 是分享此内容的网站地址
        oks.setSiteUrl(newsBean.getShare_url());
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * True when the collect table holds at least one row matching the id, false when it holds
     * none; a null id gives the clause id=NULL, which matches no row under SQL comparison.
     */
    private boolean getCollectNews(String id) {
        List<NewsListBean> list = db.findAllByWhere(NewsListBean.class, whereId(id));
        boolean flag = false;
        if (list.size() > 0) {
            flag = true;
        }
        return flag;
    }

    public void SaveDB(NewsListBean info) {
        db.save(info);
    }

    /**
     * Removes every row whose id matches, so repeated saves of one article all go at once.
     */
    public void DeleteDB(String id) {
        db.deleteByWhere(NewsListBean.class, whereId(id));
    }

    /**
     * Builds the WHERE text; sqlEscapeString quotes the value and doubles inner single quotes, so
     * id 12 gives id='12' and a'b gives id='a''b'.
     */
    private static String whereId(String id) {
        return "id=" + (id == null ? "NULL" : DatabaseUtils.sqlEscapeString(id));
    }

    private void initView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_from = (TextView) findViewById(R.id.txt_from);
        txt_form_time = (TextView) findViewById(R.id.txt_from_time);
        webview = (WebView) findViewById(R.id.webview_news);
        // Runs as soon as the WebView is found, so settings is ready before any font button is
        // wired.
        initWebViewData();
        layout_zitiSize = (RelativeLayout) findViewById(R.id.layout_zitiSize);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        fanhui2 = (ImageView) findViewById(R.id.fanhui2);
        img_size = (ImageView) findViewById(R.id.img_size);
        img_collection = (ImageView) findViewById(R.id.img_collection);
        img_share = (ImageView) findViewById(R.id.img_share);
        fanhui.setOnClickListener(this);
        fanhui2.setOnClickListener(this);
        img_size.setOnClickListener(this);
        img_collection.setOnClickListener(this);
        img_share.setOnClickListener(this);
        btn_small = (TextView) findViewById(R.id.btn_small);
        btn_putong = (TextView) findViewById(R.id.btn_putong);
        btn_big = (TextView) findViewById(R.id.btn_big);
        btn_bigest = (TextView) findViewById(R.id.btn_bigest);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_small.setOnClickListener(this);
        btn_putong.setOnClickListener(this);
        btn_big.setOnClickListener(this);
        btn_bigest.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        play_btn = (ImageView) findViewById(R.id.play_btn);
        imag = (ImageView) findViewById(R.id.img);
        // Draws the cover image that sits under the play button.
        mApplication.imageLoader.displayImage(img, imag);
        mVideoSuperPlayer = (VideoSuperPlayer) findViewById(R.id.video);
        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlaying = true;
                mVideoSuperPlayer.setVisibility(View.VISIBLE);
                // Starts from position 0 on every press; the video URL is read again from the
                // Intent.
                mVideoSuperPlayer.loadAndPlay(MediaHelp.getInstance(), getIntent().getStringExtra("video"), 0, false);
                // 设置视频回调
                mVideoSuperPlayer.setVideoPlayCallback(new MyVideoPlayCallback(play_btn,
                        mVideoSuperPlayer, getIntent().getStringExtra("video")));
            }
        });
    }

    /**
     * 初始WebView数据
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewData() {
        settings = webview.getSettings();
        settings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(false);
        // No cache, plus the cache and history clears below, makes every opening fetch the page
        // afresh.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webview.clearCache(true);
        webview.clearHistory();
        settings.setTextSize(TextSize.NORMAL);

        // 设置在当前页面显示新地址，不打开新窗口
        webview.setWebViewClient(new WebViewClient() {

            // Returning false lets this WebView load the new URL itself instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Any certificate error cancels the load, so such a page stays blank.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Starts the only request this screen makes; its progress dialog is shown in onPreExecute.
     */
    private void initData() {
        new Asyn().execute(GetNewsDetail);
    }

    @Override
    public void onBackPressed() {
        // The back key leaves as the back button does, closing the player first.
        onClick(fanhui);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity中加入代码，防止WebView内存泄漏
        if (webview != null) {
            // The WebView is detached from its parent before destroy, so the layout no longer
            // holds it.
            ViewGroup parent = (ViewGroup) webview.getParent();
            if (parent != null) {
                parent.removeView(webview);
            }
            webview.removeAllViews();
            webview.destroy();
        }
    }

    /**
     * Receives player events for one playback and keeps the play button and player, so closing can
     * restore them.
     */
    class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {

        ImageView mPlayBtnView;
        VideoSuperPlayer mSuperVideoPlayer;

        public MyVideoPlayCallback(ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, String bean) {
            this.mPlayBtnView = mPlayBtnView;
            this.mSuperVideoPlayer = mSuperVideoPlayer;
        }

        @Override
        public void onCloseVideo() {
            closeVideo();
        }

        /**
         * Opens the full screen player only when this screen is requested as portrait. It hands
         * over the URL and current position so playback continues from there. In any other
         * orientation the switch does nothing.
         */
        @Override
        public void onSwitchPageType() {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                Intent intent = new Intent(new Intent(NewsShiPingDetailActivity.this, FullVideoActivity.class));
                intent.putExtra("video", getIntent().getStringExtra("video"));
                intent.putExtra("position", mSuperVideoPlayer.getCurrentPosition());
                startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onPlayFinish() {
            closeVideo();
        }

        /**
         * The back buttons do the same teardown: reset state, close the player, release MediaHelp,
         * then show the play button and hide the player.
         */
        private void closeVideo() {
            isPlaying = false;
            indexpostion = -1;
            mSuperVideoPlayer.close();
            MediaHelp.release();
            mPlayBtnView.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With a video, the player is closed and MediaHelp released before finish so playback
            // does not outlive the screen; without one the screen just finishes.
            case R.id.fanhui:
                if (getIntent().getStringExtra("video").equals("")) {
                    finish();
                } else {
                    isPlaying = false;
                    indexpostion = -1;
                    mVideoSuperPlayer.close();
                    MediaHelp.release();
                    play_btn.setVisibility(View.VISIBLE);
                    mVideoSuperPlayer.setVisibility(View.GONE);
                    finish();
                }
                break;
            // Second back button, handled exactly like fanhui.
            case R.id.fanhui2:
                if (getIntent().getStringExtra("video").equals("")) {
                    finish();
                } else {
                    isPlaying = false;
                    indexpostion = -1;
                    mVideoSuperPlayer.close();
                    MediaHelp.release();
                    play_btn.setVisibility(View.VISIBLE);
                    mVideoSuperPlayer.setVisibility(View.GONE);
                    finish();
                }
                break;
            case R.id.img_size:
                layout_zitiSize.setVisibility(View.VISIBLE);
                break;
            // Toggles on the database, not on the icon: a saved id is deleted, otherwise the
            // loaded bean is saved; an unsaved article does nothing before the detail loads.
            case R.id.img_collection:
                if (getCollectNews(id)) {
                    img_collection.setImageResource(R.drawable.ico_collection_default);
                    DeleteDB(id);
                    showText("取消保存");
                } else if (newsBean != null) {
                    // Only a loaded article can be saved.
                    img_collection.setImageResource(R.drawable.ico_collection_enter);
                    SaveDB(newsBean);
                    showText("保存成功");
                }
                break;
            // Share needs the loaded bean, so clicks before the detail arrives are ignored.
            case R.id.img_share:
                if (newsBean != null)
                    showShare();
                break;
            // Each size button sets the WebView text size for the page and closes the panel.
            case R.id.btn_small:
                settings.setTextSize(TextSize.SMALLER);
                layout_zitiSize.setVisibility(View.GONE);
                break;
            case R.id.btn_putong:
                settings.setTextSize(TextSize.NORMAL);
                layout_zitiSize.setVisibility(View.GONE);
                break;
            case R.id.btn_big:
                settings.setTextSize(TextSize.LARGER);
                layout_zitiSize.setVisibility(View.GONE);
                break;
            case R.id.btn_bigest:
                settings.setTextSize(TextSize.LARGEST);
                layout_zitiSize.setVisibility(View.GONE);
                break;
            case R.id.btn_cancel:
                layout_zitiSize.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 异步加载新闻详情，执行完毕后通过onResult方法返回
     */
    @SuppressWarnings("rawtypes")
    class Asyn extends AsyncTask<String, Object> {
        /**
         * Shows a progress dialog while the detail loads.
         */
        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
            showProgressDialog(NewsShiPingDetailActivity.this, "加载中…");
        }

        @Override
        protected Object doInBackground(int what, String... param) throws AppException {
            Object obj = null;
            switch (what) {
                case GetNewsDetail:
                    Map<String, String> map1 = new HashMap<String, String>();
                    // The only form field sent is the article id, under news_id.
                    map1.put("news_id", id);
                    obj = mApplication.task.CommonPostList("http://api.example/index.php?g=api&m=news&a=get_news_deatil", map1,
                            NewsListBean.class.getSimpleName());
                    break;
            }
            return obj;
        }

        /**
         * Dismisses the dialog whether or not a network error occurred.
         */
        @Override
        protected void onPreResult(boolean isNetError, int what) {
            super.onPreResult(isNetError, what);
            dismissProgressDialog(NewsShiPingDetailActivity.this);
        }

        /**
         * Acts only on type 1 with a non-empty list; otherwise the views keep their layout text
         * and newsBean stays null.
         */
        @Override
        protected void onResult(int what, Object obj) {
            super.onResult(what, obj);
            switch (what) {
                case GetNewsDetail:
                    Result<NewsListBean> re1 = (Result<NewsListBean>) obj;
                    if (re1.getType() == 1) {
                        if (re1.list.size() > 0) {
                            // Only the first item is used.
                            newsBean = re1.list.get(0);
                            // The cover from the Intent is stored on the bean so a saved or shared
                            // copy carries it.
                            newsBean.setImg(img);
                            txt_title.setText(newsBean.getTitle());
                            if (!StringUtils.isEmptyOrNull(newsBean.getSource())) {
                                txt_from.setText(newsBean.getSource());
                            }
                            if (!StringUtils.isEmptyOrNull(newsBean.getCreat_time())) {
                                txt_form_time.setText(StringUtils.friendly_time(newsBean.getCreat_time()));
                            }
                            // A page URL wins over inline content, and inline content is wrapped
                            // in headHtml and footHtml; with neither, the WebView is hidden.
                            if (!StringUtils.isEmptyOrNull(newsBean.getNewsurl())) {
                                webview.loadUrl(newsBean.getNewsurl());
                            } else if (!StringUtils.isEmptyOrNull(newsBean.getContent())) {
                                // embed tags become video tags so the video max-width rule in
                                // headHtml applies to them.
                                // With a base URL the page is taken as it is; as data: URL text
                                // the '#' in the style would end it.
                                webview.loadDataWithBaseURL(null, headHtml
                                        + newsBean.getContent().replaceAll("<embed", "<video")
                                                .replaceAll("</embed>", "</video>") + footHtml, "text/html", "utf-8", null);
                            } else {
                                webview.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
            }
        }
    }
}
