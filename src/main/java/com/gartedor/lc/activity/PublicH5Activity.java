/*
 * Hosts a WebView page whose address and title come from overridable hooks, shows a loading
 * animation while pages load, and swaps in a retry view when the device is offline after a load.
 * MyWebViewClient asks the hooks whether to close the screen or hold back a link, so subclasses
 * shape navigation by overriding finshPage, checkProduct and urlFilter. startedFromMessageAct,
 * read from the intent in onCreate, decides whether closing also sends a message. On destroy the
 * WebView is torn down and its cookies and database files are cleared.
 */
package com.gartedor.lc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.util.LcUtils;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartario.libs.xutil.Util;

public class PublicH5Activity extends BaseActivity {

    protected WebView webview;
    private ImageView back;
    protected TextView titleTv;
    public AnimationDrawable drawable;
    protected RelativeLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        Intent intent = getIntent(); // 接收从消息通知中心打开的网页.
        if (intent != null && intent.getExtras() != null) {
            startedFromMessageAct = intent.getBooleanExtra(
                    "messageActStarted",
                    false);
        }

        findView();

    }

    /**
     * The hooks below all return empty or false here, so with these defaults every link loads in
     * place and nothing closes the page.
     */
    protected String getURL() {
        return "";
    }

    protected String getH5Title() {
        return "";
    }

    protected boolean finshPage(String url) {
        return false;
    }

    protected boolean checkProduct() {
        return false;
    }

    protected boolean urlFilter(String url) {
        return false;
    }

    ImageView mLoadingIcon;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void findView() {
        mLoadingIcon = (ImageView) findViewById(R.id.loanding_icon);
        // The top_fresh resource set as background must be an AnimationDrawable, since it is cast
        // to one on the next line.
        mLoadingIcon.setBackgroundResource(R.anim.top_fresh);
        drawable = (AnimationDrawable) mLoadingIcon.getBackground();
        netErrorView = (FrameLayout) findViewById(R.id.netErrorView);
        findView(R.id.netErrorViewTextView).setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.public_h5_title);
        titleTv.setText(getH5Title());
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webView);
        webview.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);// 启用js功能
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 自动打开窗口
        webSettings.setDomStorageEnabled(false);// 禁用DOM存储API localStorage & sessionStorage
        webSettings.setAllowFileAccess(false);// 禁用file访问
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
        // The call is wrapped so that a failure is printed and the rest of the setup still runs.
        try {
            webSettings.setSavePassword(false);// 禁止保存密码
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes JavaScript interfaces registered under these two names, if any, so page scripts
        // cannot reach them.
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mContainer = (RelativeLayout) findViewById(R.id.all_layout);
        String intentUrl = getURL();
        // Addresses beginning with "http" are loaded as they are. Anything else is passed as
        // crawlerUrl (encoded, so its own query stays whole) to the server jump endpoint along with
        // the token, device id and app version. The empty default URL therefore also goes through
        // that endpoint.
        String url = intentUrl.startsWith("http") ? intentUrl : HttpClientUtils.getBaseURL() + "/customerData/dataCenterController/commonSkipMethod?"
                + "token=" + AppData.token.get() + "&pid=" + Util.getIMEI(this) + "&crawlerUrl=" + Uri.encode(intentUrl) + "&version=" + LcUtils.getVersionName(mContext);
        webview.loadUrl(url);
        webview.setWebViewClient(new MyWebViewClient());
    }

    private void startAnimation(AnimationDrawable animation) {
        // Starts a frame animation only if it exists and is not already running, so repeated
        // page-start events do not restart it. stopAnimation mirrors this check.
        if (animation != null && !animation.isRunning()) {
            animation.run();
        }
    }

    private void stopAnimation(AnimationDrawable animation) {
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }


    @Override
    public void onDestroy() {
        try {
            // The views are detached before destroy is called on the WebView. Session and
            // persistent cookies are then removed and synced, and the WebView database files are
            // deleted. Any exception is swallowed so that super.onDestroy still runs.
            mContainer.removeAllViews();
            webview.removeAllViews();
            webview.clearHistory();
            webview.destroy();
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieSyncManager.sync();
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onHttpAgain() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.netErrorViewTextView:
                webview.reload();
                break;
        }
    }

    private FrameLayout netErrorView;
    private boolean startedFromMessageAct;// 消息中心打开的通知

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The page closes when finshPage accepts the URL. A screen opened from the message
            // center first clears its flag and sends message 8 through ThreadUtil.
            if (finshPage(url)) {
                if (startedFromMessageAct) { // 如果是从消息中心过来的
                    startedFromMessageAct = false;
                    ThreadUtil.sendMessage(8);
                }
                finish();
            } else {
                // Other links load in this same WebView unless checkProduct or urlFilter returns
                // true. Returning true in every case keeps the WebView from handling any
                // navigation itself.
                if (!checkProduct() && !urlFilter(url))
                    view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            startAnimation(drawable);
            mLoadingIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            stopAnimation(drawable);
            mLoadingIcon.clearAnimation();
            mLoadingIcon.setVisibility(View.GONE);
            // Connectivity is checked only after a load finishes. When offline, the WebView is
            // hidden and the error view shown; when online, the reverse.
            if (!isNetworkConnected()) {
                netErrorView.setVisibility(View.VISIBLE);
                webview.setVisibility(View.INVISIBLE);
            } else {
                webview.setVisibility(View.VISIBLE);
                netErrorView.setVisibility(View.GONE);
            }
        }
    }

    public boolean isNetworkConnected() {

        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
}
