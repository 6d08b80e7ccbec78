/*
 * Base screen for web pages. It shows activity_base_h5, builds a WebView in code, adds it to
 * all_layout and loads the address from getURL, sending non-http values through a server redirect
 * endpoint. Subclasses supply the title, the address and three hooks that MyWebViewClient checks
 * on each navigation: finshPage, then checkProduct, then urlFilter. The WebView loads the URL
 * itself only when all three return false. A frame animation on the loading icon runs from page
 * start to page finish. onDestroy tears the WebView down and clears cookies and WebView databases
 * before the base cleanup.
 */
package com.gartedor.lc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.util.LcUtils;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartario.libs.xutil.Util;

public class BaseH5Activity extends BaseActivity {
	protected WebView webview;
	protected LinearLayout mContainer;
	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
	ImageView mLoadingIcon;
	public AnimationDrawable drawable;
	/** 当前的标题 */
	protected TextView titleTv;
	private ImageView back;
	/**
	 * Taken from the messageActStarted extra; when finshPage ends the page it causes code 8 to be
	 * broadcast once.
	 */
	private boolean startedFromMessageAct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_h5);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			startedFromMessageAct = intent.getBooleanExtra("messageActStarted", false);
		}
		// Runs after setContentView because the views it looks up belong to that layout.
		findView();
	}

	@Override
	public void onHttpAgain() {

	}
	
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 获取页面URL
	 * 
	 * @return
	 */
	protected String getURL() {
		return "";
	}

	/**
	 * 获取页面标题
	 * 
	 * @return
	 */
	protected String getH5Title() {
		return "";
	}

	/**
	 * 结束当前页面操作
	 * 
	 * @return
	 */
	protected boolean finshPage(String url) {
		return false;
	}

	/**
	 * 对页面跳转的处理
	 * 
	 * @return 页面跳转处理结果
	 */
	protected boolean checkProduct() {
		return false;
	}

	/**
	 * 拦截url
	 * 
	 * @param url
	 *            需要拦截的url
	 * @return true 表示拦截
	 */
	protected boolean urlFilter(String url) {
		return false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void findView() {
		mLoadingIcon = findView(R.id.loanding_icon);
		mLoadingIcon.setBackgroundResource(R.anim.top_fresh);
		// The drawable is the animation background set just above; startAnimation and
		// stopAnimation drive it from the client callbacks.
		drawable = (AnimationDrawable) mLoadingIcon.getBackground();
		titleTv = findView(R.id.public_h5_title);
		titleTv.setText(getH5Title());

		back = findView(R.id.back);
		back.setOnClickListener(this);

		// Created in code instead of the layout and added to mContainer below, so onDestroy can
		// detach it before destroying it.
		webview = new WebView(this);
		webview.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = webview.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(false);// false
		webSettings.setAllowFileAccess(false);// false
		webSettings.setAppCacheEnabled(false);// false
		webSettings.setDatabaseEnabled(false);// false
		try {
			webSettings.setSavePassword(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Removes the two accessibility JavaScript interfaces from the WebView.
		webview.removeJavascriptInterface("accessibility");
		webview.removeJavascriptInterface("accessibilityTraversal");

		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		mContainer = (LinearLayout) findViewById(R.id.all_layout);

		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mContainer.addView(webview, ll);
		
		String intentUrl = getURL();
		// A value starting with "http" is loaded as is; otherwise it is passed, encoded, as
		// crawlerUrl to the server's common skip method along with token, device id and version.
		String targetUrl = intentUrl.startsWith("http") ? intentUrl
				: HttpClientUtils.getBaseURL()
				+ "/customerData/dataCenterController/commonSkipMethod?token="
				+ AppData.token.get()
				+ "&pid="
				+ Util.getIMEI(this)
				+ "&crawlerUrl="
				+ Uri.encode(intentUrl)
				+ "&version="
				+ LcUtils.getVersionName(mContext);
		webview.loadUrl(targetUrl);
		webview.setWebViewClient(new MyWebViewClient());

	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the WebView never follows a link by itself. A true finshPage
			// finishes the screen, a true checkProduct or urlFilter leaves the URL unloaded, and
			// otherwise it is loaded here.
			if (finshPage(url)) {//结束页面
				if (startedFromMessageAct) {
					startedFromMessageAct = false;
					ThreadUtil.sendMessage(8);
				}
				finish();
			} else if (checkProduct()) {// 对页面跳转的处理
			} else if (urlFilter(url)) {// 拦截控
			} else {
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
			
		}

	}

	private void startAnimation(AnimationDrawable animation) {
		if (animation != null && !animation.isRunning()) {
			// run() starts the frame animation; the isRunning guard keeps a running animation from
			// being restarted.
			animation.run();
		}
	}

	private void stopAnimation(AnimationDrawable animation) {
		if (animation != null && animation.isRunning()) {
			animation.stop();
		}
	}

	public void onDestroy() {
		// Detaches and destroys the WebView, clears session and persistent cookies, deletes the
		// WebView databases, then runs BaseActivity's cleanup.
		mContainer.removeAllViews();
		webview.removeAllViews();
		webview.clearHistory();
		webview.destroy();
		CookieSyncManager cookieSyncManager = CookieSyncManager
				.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		cookieSyncManager.sync();
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		super.onDestroy();
	}

}
