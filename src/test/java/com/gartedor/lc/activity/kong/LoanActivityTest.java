package com.gartedor.lc.activity.kong;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.AppHarness.next;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.ChangeProductActivity;
import com.gartedor.lc.db.DataCache;
import com.gartedor.lc.db.User;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.model.LoanDetail;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.MyToast;
import com.gartedor.lc.view.submit.SMutilSelectorView;
import com.gartedor.stub.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Robolectric tests of the loan-need screen against the in-process backend; each test registers
 * the same phone and logs in before opening the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanActivityTest {

	static final String PHONE = "13900000061";
	private BackendServer server;

	@Before
	public void setUp() {
		server = AppHarness.backend();
	}

	/** A request to the stand-in as the app sends it (plain JSON body); the reply's envelope, which must be a success. */
	public static JSONObject post(String path, String token, Object... body) throws IOException {
		JSONObject b = new JSONObject();
		// body holds alternating key and value, so ("mobile", phone) becomes {"mobile": phone}. An
		// odd count throws on the missing value, and a non-String key throws ClassCastException.
		for (int i = 0; i < body.length; i += 2) b.put((String) body[i], body[i + 1]);
		// The URL has no port, so the request goes to port 80 on the loopback address.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/" + path).openConnection();
		c.setDoOutput(true);
		// The envelope is {"token": ..., "body": {...}}; calls made before registration pass an
		// empty token.
		c.getOutputStream().write(new JSONObject().fluentPut("token", token).fluentPut("body", b).toJSONString().getBytes(UTF_8));
		JSONObject env = JSON.parseObject(new String(c.getInputStream().readAllBytes(), UTF_8));
		// Code 1 is success; any other code fails the test with the path and the server's msg.
		assertEquals(path + ": " + env.getString("msg"), 1, env.getIntValue("code"));
		return env;
	}

	/** Registers a customer at the stand-in (verification code from its State); returns the token. */
	public static String register(BackendServer server, String phone, int occupationNature) throws IOException {
		// Order matters: a code must be requested before lastCode can return it for the check.
		post("customerVerifyController/getVerifyCodeMethod", "", "mobile", phone);
		post("customerController/checkRegisterVerifyMethod", "", "mobile", phone, "password", "abc123",
				"verifyCode", server.state.lastCode(phone));
		return post("customerController/registerMethod", "", "mobile", phone, "password", "abc123", "customerName", "张三",
				"idNo", "110101199001011234", "salesId", 1, "occupationNature", occupationNature).getString("token");
	}

	/** The app logged in as LoginActivity leaves it: token, key, AppData, the local user row; test-surviving statics reset. */
	public static User logIn(BackendServer server, String token) throws IOException {
		// These statics outlive a single test; clearing them keeps one test's cache, toast and
		// click time out of the next.
		ReflectionHelpers.setStaticField(DataCache.class, "dataCache", null);
		ReflectionHelpers.setStaticField(MyToast.class, "myInstance", null);
		ReflectionHelpers.setStaticField(SynchOnClick.class, "lastClickTime", 0L);
		User u = JSON.parseObject(post("customerController/getCustomerInfoMethod", token).getString("body"), User.class);
		new UserManager(RuntimeEnvironment.getApplication()).insertOrReplace(u);
		AppData.token.set(token);
		AppData.publicKey.set(server.publicKey);
		AppData.initUserInfo(u.getMobile(), u.getCustomerName(), u.getCustomerId(), u.getAppLendRequestId());
		AppData.lastTime.set(System.currentTimeMillis());
		return u;
	}

	/** A tap past SynchOnClick's half-second guard (on the wall clock). */
	public static void click(View v) {
		// Zeroing the last click time lets this click through however soon it follows the previous
		// one.
		ReflectionHelpers.setStaticField(SynchOnClick.class, "lastClickTime", 0L);
		// performClick returns false when the view has no click listener, so a view that ignores
		// taps fails here.
		assertTrue(v.performClick());
	}

	public static boolean toast(String text) {
		// Returns false if the looper goes idle without this text ever shown in R.id.toast_tv.
		return idleUntil(() -> ShadowToast.showedCustomToast(text, R.id.toast_tv));
	}

	/** Waits until the app has handled the stand-in's answer to this method (BaseResponse logs each one before its callback). */
	static void answered(String method) {
		// Any logged line naming the method counts, including one from an earlier call.
		assertTrue(method, idleUntil(() -> ShadowLog.getLogsForTag("NET").stream()
				.anyMatch(l -> l.msg.contains(method) && l.msg.contains("返回的数据"))));
	}

	private LoanActivity open() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), LoanActivity.class).putExtra("start", false);
		LoanActivity loan = Robolectric.buildActivity(LoanActivity.class, in).setup().get();
		// setup() returns before the server answers; waiting here means the fields hold the
		// server's values before a test reads them.
		answered("getLendRequestMethod");
		return loan;
	}

	/** Opens a selector's dialog and taps the option with this text. */
	private static void pick(LoanActivity a, int selector, String option) {
		click(a.findViewById(selector));
		// The dialog opens on a later looper pass, not inside the click.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.mutilItemParent);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			String name = ((TextView) item.findViewById(R.id.itemName)).getText().toString();
			all.append(name).append(' ');
			if (name.equals(option)) {
				item.performClick();
				return;
			}
		}
		// Lists every option seen, so a renamed option is easy to spot.
		throw new AssertionError(option + " not in " + all);
	}

	private static void fill(LoanActivity a, String amount) {
		((TextView) a.findViewById(R.id.loan_number)).setText(amount);
		((TextView) a.findViewById(R.id.repayment_number)).setText("3000");
		pick(a, R.id.loan_long, "48期"); // 36 and 48 only for occupation nature 1
		pick(a, R.id.loan_use, "其他");
	}

	@Test
	public void firstNeedStoresTheRequestAndOpensProductChoice() throws IOException {
		logIn(server, register(server, PHONE, 1));
		LoanActivity loan = open();
		assertEquals(View.INVISIBLE, loan.findViewById(R.id.back).getVisibility());
		fill(loan, "50000");
		View submit = loan.findViewById(R.id.submit);
		assertEquals(View.VISIBLE, loan.findViewById(R.id.other_layout).getVisibility());
		// Picking "其他" stores purpose 10 and shows other_layout; submit stays disabled until
		// other_et has text.
		assertFalse("purpose 10 needs its text", submit.isEnabled());
		((TextView) loan.findViewById(R.id.other_et)).setText("进修");
		assertTrue(submit.isEnabled());
		click(submit);

		next(loan, ChangeProductActivity.class);
		JSONObject c = server.state.customer(PHONE), need = c.getJSONObject("loan");
		// The new request id must reach both AppData and the local user row.
		assertEquals(c.getLongValue("appLendRequestId"), (long) AppData.appLendRequestId.get());
		assertEquals(c.getLongValue("appLendRequestId"), new UserManager(loan).getUser(c.getLongValue("customerId")).getAppLendRequestId().longValue());
		// Joined into one string so a mismatch shows all five fields at once.
		assertEquals("50000 48 3000 10 进修", need.getIntValue("loanAmount") + " " + need.get("loanPeriod") + " "
				+ need.getIntValue("monthlyRepayBear") + " " + need.get("loanPurposeType") + " " + need.get("loanPurposeTypeOther"));
		assertTrue(loan.isFinishing());
		assertTrue(toast("借款需求提交成功"));
		assertTrue("first entry recorded", c.getJSONObject("firstIn").containsKey("6"));
	}

	@Test
	public void amountBelow1000IsRefusedBeforeTheStandIn() throws IOException {
		logIn(server, register(server, PHONE, 1));
		LoanActivity loan = open();
		fill(loan, "999");
		((TextView) loan.findViewById(R.id.other_et)).setText("进修");
		click(loan.findViewById(R.id.submit));

		assertTrue(toast("期望金额至少等于1000元"));
		// -1 on the server means no request was created: the 1000 floor is checked in the app.
		assertEquals(-1L, server.state.customer(PHONE).getLongValue("appLendRequestId"));
		assertNull(shadowOf(loan).getNextStartedActivity());
	}

	@Test
	public void laterEditRefillsFromTheStandInAndGoesBack() throws IOException {
		logInWithANeedOnTheStandIn();
		LoanActivity loan = open();
		// An existing need refills every field from the server, and submit shows different text
		// than on a first entry.
		assertEquals("20000 18期 1500 经营周转 提交申请", text(loan, R.id.loan_number) + " "
				+ ((SMutilSelectorView) loan.findViewById(R.id.loan_long)).getText() + " "
				+ text(loan, R.id.repayment_number) + " "
				+ ((SMutilSelectorView) loan.findViewById(R.id.loan_use)).getText() + " "
				+ text(loan, R.id.submit));
		((TextView) loan.findViewById(R.id.loan_number)).setText("30000");
		click(loan.findViewById(R.id.submit));

		assertTrue(idleUntil(loan::isFinishing));
		assertEquals(30000, server.state.customer(PHONE).getJSONObject("loan").getIntValue("loanAmount"));
		// Editing an existing need finishes without opening the product choice.
		assertNull(shadowOf(loan).getNextStartedActivity());
	}

	@Test
	public void theStandInsNeedReplacesTheCachedOneInsteadOfJoiningIt() throws IOException {
		logInWithANeedOnTheStandIn();
		LoanDetail cached = new LoanDetail();
		cached.setLoanAmount(10000);
		cached.setLoanPeriod(12);
		cached.setMonthlyRepayBear(1000);
		cached.setLoanPurposeType("12");
		// The cached need (12 periods, purpose 12) differs from the server's (18, 11); the
		// selectors must show only the server's values.
		MyApplication.getDataCache().save(cached);
		LoanActivity loan = open();
		assertEquals("18期 经营周转", ((SMutilSelectorView) loan.findViewById(R.id.loan_long)).getText() + " "
				+ ((SMutilSelectorView) loan.findViewById(R.id.loan_use)).getText());
		click(loan.findViewById(R.id.submit));

		assertTrue(idleUntil(loan::isFinishing));
		JSONObject need = server.state.customer(PHONE).getJSONObject("loan");
		// What is resubmitted is the server's need, not a mix with the cache.
		assertEquals("18 11", need.get("loanPeriod") + " " + need.get("loanPurposeType"));
	}

	/** A customer whose need (20000, 18 periods, 1500 a month, purpose 11) the stand-in holds, logged in. */
	private void logInWithANeedOnTheStandIn() throws IOException {
		// Occupation nature 2, unlike the other tests, which use 1.
		String token = register(server, PHONE, 2);
		post("customerDetailsController/submitLendRequestMethod", token, "loanAmount", 20000, "loanPeriod", 18,
				"monthlyRepayBear", 1500, "loanPurposeType", "11");
		post("customerDetailsController/submitProductMethod", token, "productName", 2);
		logIn(server, token);
	}

	private static String text(LoanActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
