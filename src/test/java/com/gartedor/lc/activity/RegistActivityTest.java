package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.AppHarness.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartedor.lc.util.Code;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.submit.SubmitController;
import com.gartedor.lc.view.submit.SubmitObserver;
import com.gartedor.stub.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Registration step 1 and the submit gating of its form.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

	static final String PHONE = "13912345678";

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppHarness.backend();
	}

	/** A tap, past SynchOnClick's double-click guard (its static time survives between tests). */
	static void click(View v) {
		// Zeroing the static time lets the tap through, whatever any earlier test clicked.
		ReflectionHelpers.setStaticField(SynchOnClick.class, "lastClickTime", 0L);
		v.performClick();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void toast(String text) {
		assertTrue("toast " + text, ShadowToast.showedCustomToast(text, R.id.toast_tv));
	}

	/** Launcher (fetches the public key) → LoginActivity → "regist" → step 1 filled in; submit not yet tapped. */
	static RegistActivity step1(BackendServer server, String phone, String password) {
		AppData.firstIn.set(false);
		StartActivity start = Robolectric.buildActivity(StartActivity.class, AppHarness.launcherIntent()).setup().get();
		// Waits for the launcher's public-key fetch before going on.
		assertTrue(idleUntil(() -> server.publicKey.equals(AppData.publicKey.get())));
		LoginActivity login = next(start, LoginActivity.class);
		click(login.findViewById(R.id.regist));
		RegistActivity reg = next(login, RegistActivity.class);

		type(reg, R.id.rigister2_username, phone);
		type(reg, R.id.code, Code.getInstance().getCode());
		TextView getCode = reg.findViewById(R.id.register_getcode_tv);
		click(getCode);
		// Once the SMS is sent, the button stays unclickable while its countdown runs.
		assertTrue("SMS sent", idleUntil(() -> server.state.lastCode(phone) != null && !getCode.isClickable()));
		type(reg, R.id.register_code, server.state.lastCode(phone));

		View pw = reg.findViewById(R.id.register_psword);
		// A touch opens the custom keyboard popup. Keys are looked up by the id
		// "gartedor_keyboard_button_" plus the character, so a character with no key makes
		// getIdentifier return 0 and findViewById return null.
		pw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("soft keyboard shown", keyboard.isShowing());
		for (char c : password.toCharArray()) {
			keyboard.getContentView().findViewById(reg.getResources()
					.getIdentifier("gartedor_keyboard_button_" + c, "id", reg.getPackageName())).performClick();
		}
		assertEquals(password, ((TextView) pw).getText().toString());
		return reg;
	}

	@Test
	public void registerStep1SendsTheSmsCodeAndOpensStep2() {
		RegistActivity reg = step1(server, PHONE, "qwerty");
		TextView getCode = reg.findViewById(R.id.register_getcode_tv);
		assertTrue(getCode.getText().toString().endsWith("秒后重新获取"));
		// 61 seconds is enough for the countdown to end and the button to reset.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isClickable());

		TextView pw = reg.findViewById(R.id.register_psword);
		click(reg.findViewById(R.id.regist_pwd_switch));
		assertTrue(pw.getTransformationMethod() instanceof HideReturnsTransformationMethod);

		View submit = reg.findViewById(R.id.submit);
		assertTrue(submit.isEnabled());
		click(submit);
		RegistNextActivity nextStep = next(reg, RegistNextActivity.class);
		assertEquals(PHONE, nextStep.getIntent().getStringExtra("phone_no"));
		assertEquals("qwerty", nextStep.getIntent().getStringExtra("password"));
	}

	/** A form node whose readiness the test sets; outControl keeps it out of the controller's count. */
	private static class Node implements SubmitObserver {
		final boolean outControl;
		boolean ready;
		SubmitController.ObserverListener listener;

		Node(boolean outControl) {
			this.outControl = outControl;
		}

		public void setObserverListener(SubmitController.ObserverListener listener) {
			this.listener = listener;
		}

		public boolean canSubmit() {
			return ready;
		}

		public boolean getOutControl() {
			return outControl;
		}
	}

	@Test
	public void aNodeOutOfTheControllersCountDoesNotHoldTheSubmitBack() {
		SubmitController controller = new SubmitController();
		boolean[] told = {false};
		controller.setSubmitListener(canSubmit -> told[0] = canSubmit);
		Node field = new Node(false), outside = new Node(true);
		controller.addObserver(field);
		controller.addObserver(outside);
		field.ready = true;
		// Only the counted field reports; outside is never ready, yet submitting is still allowed.
		field.listener.listener(field, true);
		assertTrue(told[0]);
		assertTrue(controller.canSubmit());
	}

	@Test
	public void badPhoneOrCaptchaSendsNoSmsAndSubmitWaitsForAllFour() {
		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
		View submit = reg.findViewById(R.id.submit);
		View getCode = reg.findViewById(R.id.register_getcode_tv);
		assertFalse(submit.isEnabled());

		// Checked in order: phone format, captcha missing, captcha wrong; none of them sends an
		// SMS.
		type(reg, R.id.rigister2_username, "1391234");
		click(getCode);
		toast("手机号格式不正确");
		type(reg, R.id.rigister2_username, PHONE);
		click(getCode);
		toast("请输入校验码");
		type(reg, R.id.code, "0000");
		click(getCode);
		toast("校验码输入错误");
		// Idling one second lets any asynchronous SMS request reach the backend before the null
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(server.state.lastCode(PHONE));

		type(reg, R.id.register_code, "123456");
		assertFalse(submit.isEnabled());
		type(reg, R.id.register_psword, "qwerty");
		assertTrue(submit.isEnabled());
		// Clearing the captcha disables submit again, so all four fields are required.
		type(reg, R.id.code, "");
		assertFalse(submit.isEnabled());
	}
}
