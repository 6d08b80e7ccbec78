package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.AppHarness.next;
import static com.gartedor.lc.activity.MessageActivityTest.PHONE;
import static com.gartedor.lc.activity.MessageActivityTest.click;
import static com.gartedor.lc.activity.MessageActivityTest.http;
import static com.gartedor.lc.activity.MessageActivityTest.pull;
import static com.gartedor.lc.activity.MessageActivityTest.signIn;
import static com.gartedor.lc.activity.MessageActivityTest.started;
import static com.gartedor.lc.activity.MessageActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.PhoneOperatorsActivity;
import com.gartedor.lc.activity.kong.ShareActivity;
import com.gartedor.lc.model.LoanOperation;
import com.gartedor.lc.model.LoanOperationCollection;
import com.gartedor.lc.util.Code;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartedor.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings tab, its rows, help, hotline, a status page, and the account settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The settings tab as the main group shows it (message 1000 refreshes it). */
	private static SettingsActivity settings() {
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
		ThreadUtil.sendMessage(1000);
		// The masked phone (139****0030 for a number ending 0030) appears only after the refresh
		// has answered.
		assertTrue(idleUntil(() -> text(s, R.id.client_data_phone).equals("139****0030")));
		// The status this message asked for is in before a test changes it and pulls: an answer
		// still on its way would land after the pull's and show the old status again.
		AppHarness.httpDone();
		// Runs the answer's pending UI work before the tab is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	private BackendServer server;

	/**
	 * Each account-settings test signs in afresh and reaches the screen through the title's right
	 * icon.
	 */
	private SettingChangeLoanNumActivity accountSettings() throws Exception {
		server = signIn(true);
		SettingsActivity s = settings();
		click(s.findViewById(R.id.titleRightIV));
		return next(s, SettingChangeLoanNumActivity.class);
	}

	private static void loggedOut(Activity a) {
		// Logging out finishes asynchronously, so wait for the status before checking that login
		// opened.
		assertTrue("logged out", idleUntil(() -> AppData.getLoginStatus() == -1));
		assertEquals(LoginActivity.class.getName(), started(a));
	}

	@Test
	public void theTabShowsTheCustomerAndItsRowsLeadOn() throws Exception {
		server = signIn(true);
		SettingsActivity s = settings();
		assertEquals("张三", text(s, R.id.client_data_name));
		assertEquals("工薪贷", text(s, R.id.productName));
		assertEquals("未完成", text(s, R.id.statue));
		// Each row is paired with what its tap starts. The hotline opens no activity class, so it
		// is given as action plus tel URI.
		Object[][] rows = {{R.id.client_manager_ll, SaleManagerActivity.class.getName()}, {R.id.setting_help_ll, HelpH5Activity.class.getName()},
				{R.id.setting_invite_ll, ShareActivity.class.getName()}, {R.id.setting_feedback_ll, FeedBackActivity.class.getName()},
				{R.id.client_data_ll, ChoosePicDiologActivity.class.getName()}, {R.id.setting_operator_ll, PhoneOperatorsActivity.class.getName()},
				{R.id.setting_servicehot_ll, "android.intent.action.VIEW tel:4001234567"}};
		for (Object[] row : rows) {
			click(s.findViewById((Integer) row[0]));
			assertEquals(row[1], started(s));
		}
		// While the status is under review, changing product is refused with a toast and nothing
		// opens.
		click(s.findViewById(R.id.setting_changeproduct_ll));
		assertTrue(toast("借款申请审核中，不能更换产品"));

		// Changes one item's status at the backend. Only the pull below can bring it to the tab.
		server.state.setItem(PHONE, 4, 5, null);
		pull(s.findViewById(R.id.scrollView1));
		assertTrue(idleUntil(() -> text(s, R.id.statue).equals("审核中")));
		// Under review, the operator row opens a status page instead of the operator screen.
		click(s.findViewById(R.id.setting_operator_ll));
		H5MessageActivity status = next(s, H5MessageActivity.class);
		assertEquals("您的运营商正在审核中，请耐心等待", text(status, R.id.message));
		assertEquals("客户经理:  王晓明", text(status, R.id.name));
		click(status.findViewById(R.id.fin));
		assertTrue(status.isFinishing());

		HelpH5Activity help = Robolectric.buildActivity(HelpH5Activity.class).setup().get();
		assertEquals("http://localhost/html/loan/H5pages/user_help.jsp",
				shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
		assertTrue(text(Robolectric.buildActivity(AboutUsActivity.class).setup().get(), R.id.about_version).startsWith("闪电借V"));
		ServiceHot hot = Robolectric.buildActivity(ServiceHot.class).setup().get();
		// ServiceHot dials 4000000000, not the 4001234567 the settings row dials.
		hot.phoneNumClick(null);
		assertEquals("android.intent.action.VIEW tel:4000000000", started(hot));
	}

	@Test
	public void changingThePasswordNeeds6To18AndLogsOut() throws Exception {
		SettingChangeLoanNumActivity a = accountSettings();
		click(a.findViewById(R.id.setting_changeLoanPw_ll));
		SettingChangeLoanPwActivity pw = next(a, SettingChangeLoanPwActivity.class);
		type(pw, R.id.change_pw_old, "abc123");
		// "abc" has 3 characters, under the minimum of 6, so it is refused before any request.
		// "abc1234" has 7 and passes.
		type(pw, R.id.change_pw_new, "abc");
		click(pw.findViewById(R.id.next_step));
		assertTrue(toast("密码长度为6-18位，请重新输入"));
		type(pw, R.id.change_pw_new, "abc1234");
		click(pw.findViewById(R.id.next_step));
		assertTrue(idleUntil(() -> toast("密码修改成功，请重新登录")));
		loggedOut(pw);
		// Logging in with the new password returns code 1, which proves the backend stored it.
		assertEquals(1, http("customerController/customerLoginMethod", "", "{\"mobile\":\"" + PHONE + "\",\"password\":\"abc1234\"}")
				.getIntValue("code"));
	}

	@Test
	public void changingThePhoneChecksCaptchaPasswordAndCode() throws Exception {
		SettingChangeLoanNumActivity a = accountSettings();
		click(a.findViewById(R.id.setting_changePhoneNu_ll));
		SettingChangePhone p = next(a, SettingChangePhone.class);
		String phone = "13900000031";
		// Checks run in this order: phone format (7 digits fails), then captcha, and only then is
		// a code sent.
		type(p, R.id.change_phone_tel, "1390000");
		click(p.findViewById(R.id.reset_getcode_tv));
		assertTrue(toast("手机号格式不正确"));
		type(p, R.id.change_phone_tel, phone);
		type(p, R.id.code, "xxxx");
		click(p.findViewById(R.id.reset_getcode_tv));
		assertTrue(toast("校验码输入错误"));
		// Reads the captcha the screen generated, so the local captcha check passes.
		type(p, R.id.code, Code.getInstance().getCode());
		click(p.findViewById(R.id.reset_getcode_tv));
		assertTrue("code sent", idleUntil(() -> text(p, R.id.reset_getcode_tv).endsWith("秒后重新获取")));
		type(p, R.id.change_phone_code, server.state.lastCode(phone));
		type(p, R.id.user_pw, "wrong1");
		click(p.findViewById(R.id.next_step));
		assertTrue(idleUntil(() -> toast("密码错误")));
		// A wrong password empties the password field.
		assertEquals("", text(p, R.id.user_pw));
		type(p, R.id.user_pw, "abc123");
		click(p.findViewById(R.id.next_step));
		assertTrue(idleUntil(() -> toast("手机号更换成功，请重新登录")));
		loggedOut(p);
		assertEquals(phone, server.state.customer(phone).getString("mobile"));
	}

	@Test
	public void accountSettingsChangeTheGestureOpenAboutAndLogOut() throws Exception {
		SettingChangeLoanNumActivity a = accountSettings();
		click(a.findViewById(R.id.setting_changeSS_ll));
		Intent gesture = shadowOf(a).getNextStartedActivity();
		assertEquals(GesturePasswordActivity.class.getName(), gesture.getComponent().getClassName());
		assertEquals(100, gesture.getFlags());
		click(a.findViewById(R.id.setting_aboutus_ll));
		AboutUsH5Activity about = next(a, AboutUsH5Activity.class);
		assertTrue(shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl().contains("user_aboutus.jsp?version=v"));
		String token = AppData.token.get();
		click(a.findViewById(R.id.setting_logout_bt));
		loggedOut(a);
		// Logging out also removes the token at the backend, not only in the app.
		assertNull(server.state.db.getJSONObject("tokens").get(token));
	}

	@Test
	public void aCachedStatusWithoutTheOperatorLeavesItsRowToTheFreshOne() throws Exception {
		server = signIn(true);
		// A cached collection holding only item 6 is shown first, and the fresh answer must still
		// fill the status row.
		LoanOperationCollection cached = new LoanOperationCollection();
		cached.getItems().add(new LoanOperation(6));
		MyApplication.getDataCache().save(cached);
		SettingsActivity s = settings();
		assertTrue(idleUntil(() -> text(s, R.id.statue).equals("未完成")));
	}
}
