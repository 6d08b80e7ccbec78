package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.PhoneOperatorsActivity;
import com.gartedor.lc.util.LcUtils;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartario.libs.xutil.Util;
import com.gartedor.stub.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The credit report, wage flow, common flow and operator pages, opened from the progress grid. */
@RunWith(RobolectricTestRunner.class)
public class H5AuthTest {

	static final String PHONE = "13900000020";
	private BackendServer server;

	/**
	 * A path without a scheme goes to localhost. A non-null body is POSTed wrapped as
	 * {"token":..,"body":..}, and a null body makes a plain GET. The token is inserted without
	 * escaping.
	 */
	static String http(String path, String token, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : "http://localhost/" + path).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(("{\"token\":\"" + token + "\",\"body\":" + body + "}").getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers PHONE at the stand-in with a loan request and logs the app in as that customer. */
	public static JSONObject loggedInWithLoan(BackendServer server) throws IOException {
		// The object is left unclosed so each call can append its own fields before the closing
		// brace.
		String who = "{\"mobile\":\"" + PHONE + "\",\"password\":\"abc123\"";
		// The order matters: request a code, check it, register to get a token, then file the loan
		// request with that token.
		http("customerVerifyController/getVerifyCodeMethod", "", who + "}");
		http("customerController/checkRegisterVerifyMethod", "", who + ",\"verifyCode\":\"" + server.state.lastCode(PHONE) + "\"}");
		JSONObject reg = JSON.parseObject(http("customerController/registerMethod", "",
				who + ",\"customerName\":\"张三\",\"idNo\":\"110101199001011234\",\"salesId\":1,\"occupationNature\":1}"));
		String token = reg.getString("token");
		http("customerDetailsController/submitLendRequestMethod", token, "{\"loanAmount\":10000,\"loanPeriod\":12}");
		JSONObject c = server.state.customer(PHONE);
		// The app's stored state is set directly, as a successful login would leave it.
		AppData.token.set(token);
		AppData.publicKey.set(server.publicKey);
		AppData.initUserInfo(PHONE, "张三", c.getLongValue("customerId"), c.getLongValue("appLendRequestId"));
		AppData.lastTime.set(System.currentTimeMillis());
		return c;
	}

	/** The intent the progress grid (LoanNextFragment) starts an item's screen with. */
	public static Intent fromGrid(Class<? extends Activity> screen) {
		// "fresh" false is the extra the grid sends.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("fresh", false);
	}

	@Before
	public void setUp() throws IOException {
		server = AppHarness.backend();
		loggedInWithLoan(server);
	}

	@Test
	public void eachPageLoadsTheFlowAndClosesWhenItIsDone() throws IOException {
		// Each row holds the screen, the crawlerUrl it must ask for, and the item type the server
		// records it under.
		Object[][] pages = {{CreditInvestigationActivity.class, "login", 1}, {SalaryActivity.class, "wage_flow", 2},
				{PeopleSalaryActivity.class, "common_flow", 20}, {PhoneOperatorsActivity.class, "tel_auth", 4}};
		JSONObject c = server.state.customer(PHONE);
		for (Object[] p : pages) {
			@SuppressWarnings("unchecked")
			Activity page = Robolectric.buildActivity((Class<Activity>) p[0], fromGrid((Class<Activity>) p[0])).setup().get();
			WebView web = page.findViewById(R.id.webView);
			String url = shadowOf(web).getLastLoadedUrl();
			assertEquals("http://localhost/customerData/dataCenterController/commonSkipMethod?token=" + AppData.token.get()
					+ "&pid=" + Util.getIMEI(page) + "&crawlerUrl=" + p[1] + "&version=" + LcUtils.getVersionName(page), url);
			String type = "" + p[2];
			// Opening a page reports the first visit to the server asynchronously.
			assertTrue("first visit told", idleUntil(() -> c.getJSONObject("firstIn").containsKey(type)));

			// The first fetch offers the done link. Fetching with done=1 returns the close call
			// and sets the item to status 2.
			assertTrue(http(url, null, null).contains("done=1"));
			assertTrue(http(url + "&done=1", null, null).contains("js-call://customer/closeWebView"));
			assertEquals(2, c.getJSONObject("items").getIntValue(type));
			// The WebViewClient must take over the close address and finish the page.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js-call://customer/closeWebView"));
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void flowPagesDialAndAPageFromAMessageReportsBackAndClearsCookies() {
		for (Class<? extends Activity> cls : java.util.List.of(SalaryActivity.class, PeopleSalaryActivity.class)) {
			Activity page = Robolectric.buildActivity(cls, fromGrid(cls)).setup().get();
			WebView web = page.findViewById(R.id.webView);
			// The call address opens the dialer with ACTION_DIAL and leaves the page open.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js-call://customer/callTelephone?phone=4008001234");
			Intent dial = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:4008001234", dial.getDataString());
			assertFalse(page.isFinishing());
		}

		ActivityController<PhoneOperatorsActivity> op = Robolectric.buildActivity(PhoneOperatorsActivity.class,
				fromGrid(PhoneOperatorsActivity.class).putExtra("messageActStarted", true)).setup();
		CookieManager.getInstance().setCookie("http://localhost/", "sid=1");
		// Checks that the cookie is stored first, so the null after destroy means it was cleared.
		assertEquals("sid=1", CookieManager.getInstance().getCookie("http://localhost/"));
		WebView web = op.get().findViewById(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, "js-call://customer/closeWebView");
		assertTrue(op.get().isFinishing());
		assertTrue("message 8", ThreadUtil.getUIHandler().hasMessages(8));
		op.pause().stop().destroy();
		assertNull(CookieManager.getInstance().getCookie("http://localhost/"));
	}

	/** A page whose relative address carries a query of its own. */
	public static class PageWithQuery extends PublicH5Activity {
		@Override
		protected String getURL() {
			return "tel_auth?from=grid&step=2";
		}
	}

	@Test
	public void aRelativeAddressWithItsOwnQueryReachesTheServerWhole() {
		Activity page = Robolectric.buildActivity(PageWithQuery.class, fromGrid(PageWithQuery.class)).setup().get();
		Uri url = Uri.parse(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		// The relative address's own query must travel whole inside crawlerUrl. It must not become
		// top-level parameters.
		assertEquals("tel_auth?from=grid&step=2", url.getQueryParameter("crawlerUrl"));
		assertEquals(null, url.getQueryParameter("step"));
		assertEquals(LcUtils.getVersionName(page), url.getQueryParameter("version"));
	}
}
