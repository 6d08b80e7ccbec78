package com.gartedor.lc.activity.kong;

import static com.gartedor.lc.AppHarness.idleUntil;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.db.DataCache;
import com.gartedor.lc.db.User;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.model.LoanOperationCollection;
import com.gartedor.lc.view.MyViewPaper;
import com.gartedor.stub.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

/** Identity and personal info (four pages) from the progress grid. */
@RunWith(RobolectricTestRunner.class)
public class IdentityInfoActivityTest {

	static final String PHONE = "13900000016";

	private BackendServer server;
	private JSONObject customer;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.backend();
		customer = applicant(server, 1);
	}

	// --- shared with the occupation and contacts tests

	static String http(String path, String token, String body) throws IOException {
		// These helpers send to localhost, the same host the app's requests go to.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/" + path).openConnection();
		c.setDoOutput(true);
		// The body is inserted as raw JSON, not as a string. An empty token and {} give
		// {"token":"","body":{}}.
		c.getOutputStream().write(("{\"token\":\"" + token + "\",\"body\":" + body + "}").getBytes(UTF_8));
		return new String(c.getInputStream().readAllBytes(), UTF_8);
	}

	/** A customer registered with a loan request at the stand-in, the app logged in as after login (token, user row, loan id). */
	static JSONObject applicant(BackendServer server, int occupationNature) throws Exception {
		for (String f : new String[] {"dataCache", "manager"}) { // caches of an earlier test's app
			// Both fields are static and are nulled, so they are rebuilt for this test's
			// application rather than kept from an earlier one.
			Field field = (f.equals("manager") ? UserManager.class : DataCache.class).getDeclaredField(f);
			field.setAccessible(true);
			field.set(null, null);
		}
		String who = "{\"mobile\":\"" + PHONE + "\",\"password\":\"abc123\"";
		// The order matters: a code is requested, checked with the last code sent, then
		// registration returns the token the loan request needs.
		http("customerVerifyController/getVerifyCodeMethod", "", who + "}");
		http("customerController/checkRegisterVerifyMethod", "", who + ",\"verifyCode\":\"" + server.state.lastCode(PHONE) + "\"}");
		String token = JSON.parseObject(http("customerController/registerMethod", "", who
				+ ",\"customerName\":\"张三\",\"idNo\":\"110101199001011234\",\"salesId\":1,\"occupationNature\":" + occupationNature + "}"))
				.getString("token");
		http("customerDetailsController/submitLendRequestMethod", token, "{\"loanAmount\":10000,\"loanPeriod\":12}");
		JSONObject c = server.state.customer(PHONE);
		// Login state is stored as login would leave it, so the screens open without signing in.
		AppData.token.set(token);
		AppData.publicKey.set(server.publicKey);
		AppData.initUserInfo(PHONE, "张三", c.getLongValue("customerId"), c.getLongValue("appLendRequestId"));
		AppData.lastTime.set(System.currentTimeMillis());
		User user = new User();
		user.setCustomerId(c.getLongValue("customerId"));
		user.setMobile(PHONE);
		user.setOccupationNature((long) occupationNature);
		UserManager.getInstance(RuntimeEnvironment.getApplication()).insertOrReplace(user);
		return c;
	}

	/** The item statuses as the grid caches them after getDetailsStatusMethod. */
	static void gridStatus() throws IOException {
		// "body" is read as text and parsed again into the collection the grid caches.
		String body = JSON.parseObject(http("customerDetailsController/getDetailsStatusMethod", AppData.token.get(), "{}")).getString("body");
		MyApplication.getDataCache().save(JSON.parseObject(body, LoanOperationCollection.class));
	}

	/** The screen as the grid (LoanNextFragment) starts it, once its first request is answered. */
	static <T extends Activity> T fromGrid(Class<T> screen) {
		// "fresh" false matches how the grid starts the screen.
		T a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("fresh", false)).setup().get();
		// A closed or never-shown loading dialog means the first request has answered.
		assertTrue("loaded", idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
		return a;
	}

	private static long lastTap;

	/** A tap after the app's 500 ms double-click guard (SynchOnClick, on the wall clock). */
	static void tap(View v) {
		try {
			// Sleeps until 520 ms after the previous tap, 20 ms past the guard. The guard uses the
			// wall clock, so looper time would not satisfy it. A last tap at 1000 ms with now at
			// 1200 ms gives a 320 ms sleep.
			Thread.sleep(Math.max(0, lastTap + 520 - System.currentTimeMillis()));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		v.performClick();
		lastTap = System.currentTimeMillis();
		// Runs the work the tap posted before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Opens a selector and picks rows of its dialog (confirming a multiple choice). */
	static void choose(View selector, int... rows) {
		tap(selector);
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup items = d.findViewById(R.id.mutilItemParent);
		for (int row : rows) {
			items.getChildAt(row).performClick();
		}
		// A single choice closes the dialog on its own, while a multiple choice stays open until
		// its submit is tapped.
		if (d.isShowing()) {
			d.findViewById(R.id.submit).performClick();
		}
	}

	/** Picks the first province, city and district the stand-in's region endpoints offer. */
	static void city(View field) {
		tap(field);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = d.findViewById(R.id.city_listview);
		// Province, city and district each wait for their own list before their first entry is
		// picked.
		for (int level = 0; level < 3; level++) {
			assertTrue("regions", idleUntil(() -> list.getAdapter().getCount() > 0));
			list.performItemClick(null, 0, 0);
		}
		// The third pick closes the dialog.
		assertFalse(d.isShowing());
	}

	static boolean toast(String text) {
		Toast t = ShadowToast.getLatestToast();
		// The app's toasts use a custom view, so the text is read from toast_tv.
		return t != null && text.equals(((TextView) t.getView().findViewById(R.id.toast_tv)).getText().toString());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// --- the identity info screen

	private void fillAll(IdentityInfoActivity a) {
		choose(a.findViewById(R.id.education), 2);
		// Channel row 9 shows the middleName row and is sent as understandWay "10".
		choose(a.findViewById(R.id.baseinfo_channel_selectView), 9);
		assertEquals(View.VISIBLE, a.findViewById(R.id.middleNameLinear).getVisibility());
		type(a, R.id.middleName, "某中介");
		type(a, R.id.nation, "汉");
		type(a, R.id.email, "zs@example.cn");

		// Tapping a page icon switches the form to that page before its fields are filled.
		tap(a.findViewById(R.id.iniconLiveLayout));
		choose(a.findViewById(R.id.lend_house_type_selector), 2);
		city(a.findViewById(R.id.current_address));
		type(a, R.id.house_town, "中关村街道");
		type(a, R.id.house_number, "1号楼101");
		type(a, R.id.house_phone_area, "010");
		type(a, R.id.life_years, "5");
		choose(a.findViewById(R.id.homeType), 0);

		tap(a.findViewById(R.id.iniconPorpertyLayout));
		choose(a.findViewById(R.id.lend_house_property_type), 0);
		choose(a.findViewById(R.id.lend_car_property_type), 2);
		type(a, R.id.carBrand, "大众");
		type(a, R.id.year_of_factory_date, "3");
		type(a, R.id.lend_car_monthly_repay, "1500");
		// Zero cards with a 5000 maximum triggers the first submit check on purpose.
		type(a, R.id.bank_sum_of_credit_card, "0");
		type(a, R.id.max_amount_of_credit_card, "5000");

		tap(a.findViewById(R.id.iniconIncomeLayout));
		type(a, R.id.annual_income, "120000");
		type(a, R.id.salary, "10000");
		type(a, R.id.other_income_of_monthly, "500");
		choose(a.findViewById(R.id.other_income_of_monthly_type), 2);
		type(a, R.id.support, "2");
	}

	@Test
	public void fourPagesFilledPassTheChecksSubmitAndLock() throws IOException {
		IdentityInfoActivity a = fromGrid(IdentityInfoActivity.class);
		assertEquals(PHONE, text(a, R.id.phone));
		Button submit = a.findViewById(R.id.submit);
		fillAll(a);
		assertEquals("提交", submit.getText().toString());
		assertEquals("北京市北京市东城区", ((TextView) ((ViewGroup) a.findViewById(R.id.current_address)).getChildAt(1)).getText().toString());

		tap(submit);
		// The checks come in order: card count against maximum, maximum too low, then the
		// landline.
		assertTrue(toast("持有信用卡数为0张，最高额度必须为0元"));
		type(a, R.id.bank_sum_of_credit_card, "2");
		type(a, R.id.max_amount_of_credit_card, "500");
		tap(submit);
		assertTrue(toast("最高金额过低，请重新填写"));
		type(a, R.id.max_amount_of_credit_card, "20000");
		tap(submit);
		assertTrue(toast("固定电话格式错误"));
		// A failed landline check moves the pager to page 1, where that field is.
		assertEquals(1, ((MyViewPaper) a.findViewById(R.id.frame)).getCurrentItem());
		type(a, R.id.house_phone, "62345678");
		tap(submit);

		assertTrue(idleUntil(() -> toast("提交成功")));
		assertTrue(a.isFinishing());
		JSONObject sent = customer.getJSONObject("identity");
		// Area and number are joined by "-": "010" and "62345678" give "010-62345678".
		assertEquals("010-62345678", sent.getString("livingPhone"));
		assertEquals("110101", sent.getString("livingDistCode"));
		assertEquals("10", sent.getString("understandWay"));
		assertEquals(3, sent.getIntValue("carPropertyType"));
		assertEquals(2, customer.getJSONObject("items").getIntValue("5"));

		// Caches the grid status, so the reopened screen sees the submitted state and shows
		// read-only.
		gridStatus();
		IdentityInfoActivity again = fromGrid(IdentityInfoActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.submit).getVisibility());
		assertEquals("zs@example.cn", text(again, R.id.email));
		// Locked selectors hide their arrows.
		assertEquals(View.INVISIBLE, again.findViewById(R.id.education).findViewById(R.id.arrow).getVisibility());
	}

	@Test
	public void incompleteFormIsOnlySavedAsADraft() {
		IdentityInfoActivity a = fromGrid(IdentityInfoActivity.class);
		// An empty form is refused. One filled field is enough to save a draft.
		tap(a.findViewById(R.id.submit));
		assertTrue(toast("有未填写完的信息"));

		type(a, R.id.email, "zs@example.cn");
		tap(a.findViewById(R.id.submit));
		assertTrue(toast("您的信息已保存"));
		assertEquals("保存", ((Button) a.findViewById(R.id.submit)).getText().toString());
		// A draft is kept locally: nothing is sent as identity, yet reopening shows the email.
		assertFalse(customer.containsKey("identity"));

		assertEquals("zs@example.cn", text(fromGrid(IdentityInfoActivity.class), R.id.email));
	}
}
