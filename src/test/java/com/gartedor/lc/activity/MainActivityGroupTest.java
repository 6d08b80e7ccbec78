package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.db.DataCache;
import com.gartedor.lc.db.User;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.QdailyNetwork;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.LoginPro;
import com.gartedor.lc.http.protocol.getCustomerInfoMethodPro;
import com.gartedor.lc.manager.SalesManager;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.model.LoanDetail;
import com.gartedor.lc.model.request.Register;
import com.gartedor.lc.util.ErrorUtils;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.stub.server.BackendServer;
import com.gartario.libs.xutil.ThreadUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.Consumer;

/**
 * Tests for the tab group, opened with a customer already logged in through the app's own network
 * layer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGroupTest {

	static final String PHONE = "13900000011";
	/** No back-office move before login. */
	static final Consumer<String> NONE = p -> {
	};
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.backend();
		reset();
	}

	/** Static state of the app that outlives a test: message callbacks, the data cache's folder, the user store, the click guard. */
	public static void reset() throws Exception {
		// Drops registered ThreadUtil callbacks, so screens from earlier tests do not receive this
		// test's messages.
		ThreadUtil.clearMsg();
		setStatic(DataCache.class, "dataCache", null);
		setStatic(UserManager.class, "manager", null);
		setStatic(SynchOnClick.class, "lastClickTime", 0L);
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		// getDeclaredField looks only at the class itself, not its superclasses. set(null, …)
		// works only on a static field.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs one request and waits for its answer; fails on an error answer. */
	@SuppressWarnings("unchecked")
	static <T extends BaseResponse> T call(T parser, Consumer<HttpResonseHandler<BaseResponse>> request) {
		// Holds either the parsed response or a "code message" string. The instanceof check below
		// tells the two apart and prints the string on failure.
		Object[] out = new Object[1];
		request.accept(new HttpResonseHandler<BaseResponse>(new HttpCallBack() {
			public void onLoadStart() {
			}

			public void onFinish() {
			}

			public void onSuccess(BaseResponse res, String json) {
				out[0] = res;
			}

			public void onFailure(int code, String msg, BaseResponse res) {
				out[0] = code + " " + msg;
			}
		}, parser));
		assertTrue("answered", idleUntil(() -> out[0] != null));
		assertTrue(String.valueOf(out[0]), out[0] instanceof BaseResponse);
		// The cast is unchecked; it relies on onSuccess receiving a response of the parser's type
		// T.
		return (T) out[0];
	}

	/**
	 * A salaried customer of manager 1 registers, asks for 20000 over 12 periods and picks product 1
	 * through the stand-in (then before(phone) runs: back-office moves), logs in, and the app state
	 * is stored as LoginActivity stores it. Returns the intent LoginActivity opens the tabs with.
	 */
	static Intent loggedIn(BackendServer server, Consumer<String> before) {
		Context app = RuntimeEnvironment.getApplication();
		QdailyNetwork net = new QdailyNetwork(app);
		ErrorUtils.getPublicKey(app);
		// The requests below run only once AppData holds the server's public key.
		assertTrue("public key", idleUntil(() -> server.publicKey.equals(AppData.publicKey.get())));
		call(new BaseResponse(), h -> net.getVerifyCodeMethod(h, PHONE));
		call(new BaseResponse(), h -> net.checkRegisterVerifyMethod(PHONE, server.state.lastCode(PHONE), "abc123", h));
		Register r = new Register();
		r.setMobile(PHONE);
		r.setPassword("abc123");
		r.setCustomerName("张三");
		r.setIdNo("110101199001011234");
		r.setOccupationNature(1);
		r.setSalesId(1);
		call(new BaseResponse(), h -> net.registerMethod(h, r));
		LoanDetail need = new LoanDetail();
		need.setLoanAmount(20000);
		need.setLoanPeriod(12);
		// 20000 over 12 periods: the loan tab later shows "20000.0元" and the account tab shows 12
		// installments.
		need.setMonthlyRepayBear(2000);
		need.setLoanPurposeType("1");
		call(new BaseResponse(), h -> net.submitLendRequestMethod(h, need));
		// The request id is taken from the server's record and is needed to pick the product.
		long request = server.state.customer(PHONE).getLongValue("appLendRequestId");
		call(new BaseResponse(), h -> net.submitProductMethod(0, 0, 0, 1, request, h));
		// Runs after the product is chosen and before login, so any decision it makes is already
		// in the login answer.
		before.accept(PHONE);

		LoginPro login = call(new LoginPro(), h -> net.CustomerLoginMethod(h, PHONE, "abc123"));
		long id = login.userInfo.getCustomerId();
		AppData.userId.set(id);
		MyApplication.getDataCache().save(login.userInfo);
		MyApplication.getDataCache().save(login.collections);
		getCustomerInfoMethodPro info = call(new getCustomerInfoMethodPro(), h -> net.getCustomerInfoMethod(id, h));
		User user = info.customerInfo;
		// Giving the user a gesture makes this differ from a first login, which goes to the
		// set-gesture screen.
		user.setLockPattern("0,1,2,5");
		user.setCustomerId(id);
		user.setAppLendRequestId(login.userInfo.getAppLendRequestId());
		user.setProductName(login.userInfo.getProductName());
		new UserManager(app).insertOrReplace(user);
		info.sales.setCustomerId(id);
		new SalesManager(app).insertContact(info.sales);
		AppData.initUserInfo(user.getMobile(), user.getCustomerName(), id, login.userInfo.getAppLendRequestId());
		AppData.passWord.set("abc123");
		AppData.lockPattern.set(user.getLockPattern());
		// Stamped last, as the moment of this login.
		AppData.lastTime.set(System.currentTimeMillis());
		return new Intent(app, MainActivityGroup.class);
	}

	static MainActivityGroup group(Intent intent) {
		return Robolectric.buildActivity(MainActivityGroup.class, intent).setup().get();
	}

	static Activity tab(MainActivityGroup group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	private static void click(MainActivityGroup group, int id) {
		group.findViewById(id).performClick();
		// Used only to drain queued work; the result is ignored.
		idleUntil(() -> true);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString();
	}

	@Test
	public void tabsShowLoanAccountMessagesAndSettings() {
		MainActivityGroup group = group(loggedIn(server, p -> server.state.decide(p, true, 0, 0)));
		// The amount is shown as a double with a suffix: 20000 becomes "20000.0元".
		assertTrue("loan tab shows the approved request",
				idleUntil(() -> tab(group) instanceof LoanNextTabActivity && "20000.0元".equals(text(tab(group), R.id.loanAmount))));

		click(group, R.id.tab_2_layout);
		assertTrue(tab(group) instanceof AccountActivity);
		assertTrue("bills loaded on message 10", idleUntil(() -> "12".equals(text(tab(group), R.id.account_totalinstallments_tv))));

		click(group, R.id.tab_3_layout);
		assertTrue(tab(group) instanceof MessageActivity);

		click(group, R.id.tab_4_layout);
		assertTrue(tab(group) instanceof SettingsActivity);
		assertTrue("operator state on message 1000", idleUntil(() -> "未完成".equals(text(tab(group), R.id.statue))));

		click(group, R.id.tab_1_layout);
		assertTrue(tab(group) instanceof LoanNextTabActivity);
		assertEquals("20000.0元", text(tab(group), R.id.loanAmount));
	}

	@Test
	public void unreadDotGoesWhenTheMessageIsRead() {
		MainActivityGroup group = group(loggedIn(server, NONE));
		View dot = group.findViewById(R.id.tab_3_point);
		assertTrue("unread welcome message", idleUntil(() -> dot.getVisibility() == View.VISIBLE));

		click(group, R.id.tab_3_layout);
		MessageActivity messages = (MessageActivity) tab(group);
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.message_list)).getRefreshableView();
		assertTrue("messages listed", idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent opened = null;
		// Starts at position 1 and stops at the first row whose click starts an activity.
		for (int i = 1; opened == null && i < list.getAdapter().getCount(); i++) {
			list.performItemClick(null, i, 0);
			opened = app.getNextStartedActivity();
		}
		assertNotNull("a message opened", opened);
		// The detail screen is built by hand from the intent, because the shadow only records
		// started intents.
		Robolectric.buildActivity(MessageDetailActivity.class, opened).setup();
		assertTrue("dot cleared after message 9", idleUntil(() -> dot.getVisibility() == View.GONE));
	}

	@Test
	public void messageEightBringsBackTheLoanTab() {
		MainActivityGroup group = group(loggedIn(server, NONE));
		click(group, R.id.tab_4_layout);
		LoanNextTabActivity.currentPageChange = 0;
		ThreadUtil.sendMessage(8);
		assertTrue(idleUntil(() -> tab(group) instanceof LoanNextTabActivity));
	}

	@Test
	public void backTwiceLeavesTheApp() {
		MainActivityGroup group = group(loggedIn(server, NONE));
		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleUntil(() -> true);
		assertEquals("再按一次退出程序", toast());
		assertTrue(!group.isFinishing());

		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both the group and its current tab must be finishing.
		assertTrue("all screens closed", idleUntil(() -> group.isFinishing() && tab(group).isFinishing()));
	}
}
