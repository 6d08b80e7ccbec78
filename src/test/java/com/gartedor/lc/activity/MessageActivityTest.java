package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.AppHarness.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.OccupationInfoHXActivity;
import com.gartedor.lc.db.DataCache;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.model.MessageList;
import com.gartedor.lc.photo.activity.view.MBaseAdapter;
import com.gartedor.lc.util.HandlerThreadls;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.util.location.LocationUtils;
import com.gartedor.lc.view.MyToast;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartedor.stub.server.BackendServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.share.SharePlatformFactory;
import com.share.platform.wx.WX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The message tab (grouped list, unread dot, load more, pull to refresh) and a message's detail. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	public static final String PHONE = "13900000030", PW = "abc123";

	// --- shared by the account tests (messages, bills, settings, manager, share, push)

	static JSONObject http(String path, String token, String body) throws Exception {
		// The body is assembled as a raw string: token must hold no quote, and body must already
		// be valid JSON.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/" + path).openConnection();
		// setDoOutput makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(("{\"token\":\"" + token + "\",\"body\":" + body + "}").getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * The stand-in reset and the app's singletons of earlier tests dropped; PHONE registered (manager 1, salaried) with a
	 * loan request and product, the loan approved by the back office when asked, and the app logged in on LoginActivity.
	 */
	public static BackendServer signIn(boolean approved) throws Exception {
		// Class and field-name pairs, stepped through two at a time.
		Object[] statics = {UserManager.class, "manager", MyToast.class, "myInstance", DataCache.class, "dataCache",
				SharePlatformFactory.class, "sharePlatform", WX.class, "instance", LocationUtils.class, "instance"};
		for (int i = 0; i < statics.length; i += 2) ReflectionHelpers.setStaticField((Class<?>) statics[i], (String) statics[i + 1], null);
		HandlerThreadls.getInstance().onBaseDestroyCallBacks();
		AppData.showOtherLogin = false;
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // the last test's
		BackendServer server = AppHarness.backend();
		// Left without its closing brace, so each request appends its own fields.
		String who = "{\"mobile\":\"" + PHONE + "\",\"password\":\"" + PW + "\"";
		http("customerVerifyController/getVerifyCodeMethod", "", who + "}");
		http("customerController/checkRegisterVerifyMethod", "", who + ",\"verifyCode\":\"" + server.state.lastCode(PHONE) + "\"}");
		// The token from the register answer authorises the two requests that follow.
		String token = http("customerController/registerMethod", "", who
				+ ",\"customerName\":\"张三\",\"idNo\":\"110101199001011234\",\"salesId\":1,\"occupationNature\":1,\"gender\":1}").getString("token");
		http("customerDetailsController/submitLendRequestMethod", token, "{\"loanAmount\":12000,\"loanPeriod\":12}");
		http("customerDetailsController/submitProductMethod", token, "{\"productName\":1}");
		// Without approval the request is left undecided.
		if (approved) server.state.decide(PHONE, true, 0, 0);
		// Set directly instead of fetched, which saves the key request.
		AppData.publicKey.set(server.publicKey);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.rigister2_username)).setText(PHONE);
		((EditText) login.findViewById(R.id.login_password)).setText(PW);
		click(login.findViewById(R.id.submit));
		// Asserting the next screen both confirms the login and consumes that intent.
		assertEquals(GesturePasswordActivity.class.getName(), started(login)); // sets the gesture, then the main group
		AppData.lastTime.set(System.currentTimeMillis());
		return server;
	}

	/** A tap after SynchOnClick's half second (its static time survives between tests). */
	public static void click(View v) {
		ReflectionHelpers.setStaticField(SynchOnClick.class, "lastClickTime", 0L);
		assertTrue(v.performClick());
	}

	/** A finger pulling the view down from its top. */
	static void pull(View v) {
		// All events share downTime t. Moves run from y=30 to y=900 in steps of 30 (30 moves),
		// each with an event time of t plus y ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 900; y += 30)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 50, 900, 0));
	}

	public static boolean toast(String text) {
		return ShadowToast.showedCustomToast(text, R.id.toast_tv) || ShadowToast.showedToast(text);
	}

	static String started(android.app.Activity a) {
		Intent[] i = new Intent[1];
		assertTrue("started an activity", idleUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null));
		// An implicit intent has no component, so it is reported as "action data", e.g.
		// "android.intent.action.VIEW tel:…".
		return i[0].getComponent() != null ? i[0].getComponent().getClassName() : i[0].getAction() + " " + i[0].getData();
	}

	/** Turns the network off, and back on with the NetworkInfo it had. */
	static Runnable networkOff() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept for restoring; if it was null, restoring leaves the network off.
		android.net.NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		return () -> shadowOf(cm).setActiveNetworkInfo(on);
	}

	// --- messages

	private ActivityController<MessageActivity> tab;

	private MessageActivity open() {
		tab = Robolectric.buildActivity(MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup();
		return tab.get();
	}

	private static PullToRefreshListView list(MessageActivity a) {
		return a.findViewById(R.id.message_list);
	}

	@SuppressWarnings("unchecked")
	private static List<MessageList> rows(MessageActivity a) {
		// The list wraps the app's adapter in HeaderViewListAdapter for its header and footer;
		// this unwraps it.
		return ((MBaseAdapter<MessageList>) ((HeaderViewListAdapter) list(a).getRefreshableView().getAdapter())
				.getWrappedAdapter()).getItems();
	}

	/** Row i as the list's adapter draws it. */
	private static View row(MessageActivity a, int i) {
		ListView lv = list(a).getRefreshableView();
		// Built with no convertView, so the row reflects current data rather than a recycled view.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
	}

	private static List<String> texts(MessageActivity a) {
		List<String> l = new ArrayList<>();
		for (MessageList m : rows(a)) l.add(m.isSeparators ? "#" + m.separatorDay : m.context);
		return l;
	}

	private static void age(BackendServer server, String startOfText, int days) {
		for (Object o : server.state.db.getJSONObject("msgs").values())
			if (((JSONObject) o).getString("context").startsWith(startOfText))
				((JSONObject) o).put("createTime", System.currentTimeMillis() - days * 86400000L);
	}

	private static String footer(MessageActivity a) {
		return ((TextView) a.findViewById(R.id.public_footer_text)).getText().toString();
	}

	@Test
	public void listGroupsByDayMarksUnreadAndOpensTheItemToFix() throws Exception {
		BackendServer server = signIn(false);
		server.state.setItem(PHONE, 8, 3, null);
		server.state.setItem(PHONE, 7, 4, null);
		age(server, "欢迎", 5);
		age(server, "您的联系人", 1);
		MessageActivity a = open();
		// Six rows: three day separators, each followed by one message.
		assertTrue("" + texts(a), idleUntil(() -> rows(a).size() == 6));
		// The last text comes from the list itself, so only its position under the third separator
		// is checked.
		assertEquals(List.of("#今日", "您的职业信息质检未通过，请重新提交", "#昨天", "您的联系人审批通过", "#之前", texts(a).get(5)), texts(a));
		assertEquals("没有更多了", footer(a));

		ListView lv = list(a).getRefreshableView();
		View row = row(a, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_message_unread_icon).getVisibility());
		Spanned title = (Spanned) ((TextView) row.findViewById(R.id.item_message_title)).getText();
		assertEquals(0xFFFF0000, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		// List position 2 is adapter row 1, because the list's header row comes first.
		lv.performItemClick(lv.getChildAt(2), 2, 2);

		MessageDetailActivity detail = next(a, MessageDetailActivity.class);
		TextView text = detail.findViewById(R.id.message_title);
		assertTrue(idleUntil(() -> text.getText().length() > 0));
		assertEquals("您的职业信息质检未通过，请重新提交", text.getText().toString());
		TextView tel = detail.findViewById(R.id.message_info_tel);
		assertEquals("13800000001", tel.getText().toString());
		click(tel);
		assertEquals("android.intent.action.VIEW tel:13800000001", started(detail));
		View fix = detail.findViewById(R.id.message_detail_change_bt);
		assertEquals(View.VISIBLE, fix.getVisibility());
		click(fix);
		assertEquals(OccupationInfoHXActivity.class.getName(), started(detail));
		// Opening the change screen also closes the detail.
		assertTrue(detail.isFinishing());

		// Pausing and resuming the tab reloads the list, so the read state shows.
		tab.pause().resume();
		assertTrue("read now", idleUntil(() -> rows(a).get(1).isRead == 1));
		assertEquals(View.GONE, row(a, 1).findViewById(R.id.item_message_unread_icon).getVisibility());
	}

	@Test
	public void theFooterLoadsTheNextPageAndPullingShowsNewMessages() throws Exception {
		BackendServer server = signIn(true);
		for (int type = 9; type < 19; type++) server.state.setItem(PHONE, type, 3, null);
		MessageActivity a = open();
		PullToRefreshListView ptr = list(a);
		assertTrue(idleUntil(() -> rows(a).size() == 11));
		assertEquals("点击加载更多", footer(a));

		ListView lv = ptr.getRefreshableView();
		lv.setSelection(lv.getCount() - 2); // the footer row
		// Lets the selection settle before the idle scroll state is reported.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Called directly as the scroll listener, because no real scroll takes place.
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue("second page", idleUntil(() -> rows(a).size() == 13));
		assertEquals("没有更多了", footer(a));

		server.state.setItem(PHONE, 19, 4, "新消息");
		// Back at the top, so the pull below triggers a refresh.
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(ptr);
		assertTrue("refreshed", idleUntil(() -> "新消息".equals(rows(a).get(1).context)));
	}

	@Test
	public void aFailedFirstPageShowsTheNetworkErrorUntilReloaded() throws Exception {
		signIn(true);
		Runnable networkOn = networkOff();
		MessageActivity a = open();
		// reload_iv exists only once the error view has been inflated.
		assertTrue(idleUntil(() -> a.findViewById(R.id.reload_iv) != null));
		networkOn.run();
		click(a.findViewById(R.id.reload_iv));
		assertTrue(idleUntil(() -> rows(a).size() == 3));
		assertEquals(View.GONE, a.findViewById(R.id.net_error_layout).getVisibility());
	}

	@Test
	public void aClosedTabAnswersNoMoreMessages() throws Exception {
		signIn(true);
		MessageActivity a = open();
		assertTrue(idleUntil(() -> rows(a).size() == 3));
		tab.pause().stop().destroy();
		while (shadowOf(a).getNextStartedActivity() != null) ;
		// With the network off, any load by the closed tab would fail and show reload_iv.
		networkOff();
		ThreadUtil.sendMessage(6); // a message's detail closed
		ThreadUtil.sendMessage(1); // logged out
		idleUntil(() -> true);
		assertEquals(null, a.findViewById(R.id.reload_iv));
		int logins = 0;
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
			if (LoginActivity.class.getName().equals(i.getComponent().getClassName())) logins++;
		assertEquals("opened by the login screen still up, not again by the closed tab", 1, logins);
	}
}
