package com.gartedor.lc.activity.kong;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.AppHarness.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.H5AuthTest;
import com.gartedor.lc.activity.MainActivityGroup;
import com.gartedor.lc.activity.TaobaoPhoneAuthActivity;
import com.gartedor.stub.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Taobao authorisation from the progress grid: login with the picture code, then the SMS step. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoAuthActivityTest {

	private BackendServer server;
	private JSONObject customer;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.backend();
		customer = H5AuthTest.loggedInWithLoan(server);
	}

	/** A tap after the 500 ms double-click guard (on the wall clock). */
	private static void tap(View v) {
		// Same guard reset as LoanActivityTest.click, but the performClick result is not checked.
		ReflectionHelpers.setStaticField(com.gartedor.lc.util.SynchOnClick.class, "lastClickTime", 0L);
		v.performClick();
	}

	private static boolean toast(String text) {
		// Only the latest toast counts; false if none has been shown yet.
		return ShadowToast.getLatestToast() != null
				&& text.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv)).getText().toString());
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Opens the screen from the grid, enters the account and taps for a picture code. */
	private static TaobaoAuthActivity enterAccount() {
		TaobaoAuthActivity a = Robolectric.buildActivity(TaobaoAuthActivity.class, H5AuthTest.fromGrid(TaobaoAuthActivity.class)).setup().get();
		((TextView) a.findViewById(R.id.name)).setText("tb_user");
		((TextView) a.findViewById(R.id.pass)).setText("secret1");
		// Tapping the layout with the account entered asks the server for a picture code.
		tap(a.findViewById(R.id.parentLayout));
		return a;
	}

	/** As enterAccount, then waits for the stand-in's picture code. */
	private TaobaoAuthActivity login() {
		TaobaoAuthActivity a = enterAccount();
		assertTrue("captcha shown", idleUntil(() -> a.findViewById(R.id.code_linear).getVisibility() == View.VISIBLE));
		assertTrue("captcha loaded", idleUntil(() -> a.findViewById(R.id.img_progress).getVisibility() == View.GONE));
		// Once loading ends, the image view must no longer hold a GradientDrawable.
		assertFalse(((ImageView) a.findViewById(R.id.imagecode)).getDrawable() instanceof GradientDrawable);
		return a;
	}

	private TaobaoPhoneAuthActivity smsStep() {
		TaobaoAuthActivity a = login();
		((TextView) a.findViewById(R.id.code)).setText(server.state.lastCode("captcha:tb_user"));
		tap(a.findViewById(R.id.submit));
		TaobaoPhoneAuthActivity p = next(a, TaobaoPhoneAuthActivity.class);
		assertTrue(a.isFinishing());
		// The countdown text shows the SMS code was sent.
		assertTrue("code sent, resend counting", idleUntil(() -> text(p.findViewById(R.id.resend)).endsWith("秒后重新获取")));
		return p;
	}

	@Test
	public void loginThenSmsCodeSubmitsTaobaoAndReturnsToTheTabs() {
		TaobaoPhoneAuthActivity p = smsStep();
		String sms = server.state.lastCode(customer.getString("mobile"));
		assertNotNull(sms);
		// Running the main looper 60 seconds ahead ends the countdown and resets the button text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("点击获取验证码", text(p.findViewById(R.id.resend)));

		((TextView) p.findViewById(R.id.phone)).setText(sms);
		tap(p.findViewById(R.id.submit));
		assertTrue(idleUntil(() -> toast("淘宝信息提交成功")));
		assertEquals(MainActivityGroup.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, customer.getJSONObject("items").getIntValue("3"));
	}

	@Test
	public void wrongPictureCodeShowsANewOne() {
		TaobaoAuthActivity a = login();
		String first = server.state.lastCode("captcha:tb_user");
		((TextView) a.findViewById(R.id.code)).setText("abcd");
		tap(a.findViewById(R.id.submit));
		assertTrue(idleUntil(() -> toast("请输入正确的图片验证码")));
		// A wrong picture code makes the server issue a new one.
		assertNotEquals(first, server.state.lastCode("captcha:tb_user"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void aSecondPictureCodeAfterAGoodLoginHoldsSubmitUntilItIsEntered() {
		server.state.tbAsks("tb_user", false, true); // no picture code first, one more after the login
		TaobaoAuthActivity a = enterAccount();
		// A null progressDialog means the login call ended without a picture code.
		assertTrue("no code needed", idleUntil(() -> ReflectionHelpers.getField(a, "progressDialog") == null));
		assertEquals(View.GONE, a.findViewById(R.id.code_linear).getVisibility());

		tap(a.findViewById(R.id.submit));
		assertTrue(idleUntil(() -> toast("需要再次登录验证,请重填入验证码进行登录")));
		assertEquals(View.VISIBLE, a.findViewById(R.id.code_linear).getVisibility());
		assertFalse("submit waits for the code", a.findViewById(R.id.submit).isEnabled());
		((TextView) a.findViewById(R.id.code)).setText(server.state.lastCode("captcha:tb_user"));
		tap(a.findViewById(R.id.submit));
		next(a, TaobaoPhoneAuthActivity.class);
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		TaobaoPhoneAuthActivity p = smsStep();
		((TextView) p.findViewById(R.id.phone)).setText("000000".equals(server.state.lastCode(customer.getString("mobile"))) ? "111111" : "000000");
		tap(p.findViewById(R.id.submit));
		assertTrue(idleUntil(() -> toast("短信验证码错误")));
		// After a refusal, item 3 is absent; a successful submit sets it to 2.
		assertFalse(customer.getJSONObject("items").containsKey("3"));
	}
}
