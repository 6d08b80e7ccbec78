package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.AppHarness.next;
import static com.gartedor.lc.activity.LoginActivityTest.PHONE;
import static com.gartedor.lc.activity.LoginActivityTest.PW;
import static com.gartedor.lc.activity.LoginActivityTest.click;
import static com.gartedor.lc.activity.LoginActivityTest.logIn;
import static com.gartedor.lc.activity.LoginActivityTest.loggedIn;
import static com.gartedor.lc.activity.LoginActivityTest.toast;
import static com.gartedor.lc.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartedor.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every test starts from a fresh backend. tearDown resets the static login state so it cannot leak
 * into the next test.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = LoginActivityTest.fresh();
	}

	@After
	public void tearDown() {
		LoginActivityTest.statics();
	}

	/** Phone, SMS code from the stand-in, the new password twice on the soft keyboard; "again" differs first. */
	private void reset(ForgetPwdActivity screen, String again) {
		((EditText) screen.findViewById(R.id.reset_phone_et)).setText(PHONE);
		click(screen.findViewById(R.id.reset_getcode_tv));
		assertTrue(idleUntil(() -> toast(screen.getString(R.string.VerifyCode_success))));
		((EditText) screen.findViewById(R.id.reset_code_et)).setText(server.state.lastCode(PHONE));
		type(screen.findViewById(R.id.reset_new_pw), "new456");
		EditText second = screen.findViewById(R.id.change_pw_new);
		type(second, again);
		// A second entry that differs from the first must be refused with pw_differ before
		// anything is sent.
		click(screen.findViewById(R.id.next_step));
		assertTrue(toast(screen.getString(R.string.pw_differ)));

		// The field is emptied so the retyped value replaces the mismatching one rather than
		// adding to it.
		second.setText("");
		type(second, "new456");
		click(screen.findViewById(R.id.next_step));
		assertTrue(idleUntil(screen::isFinishing));
		assertTrue(toast(screen.getString(R.string.forgetpwd_success)));
	}

	@Test
	public void resetFromLoginThenLogInWithTheNewPassword() {
		LoginActivity login = LoginActivityTest.loginScreen();
		LoginActivityTest.register(login, server, PHONE, PW);
		click(login.findViewById(R.id.forgetpwd));
		// "new457" differs from "new456" only in its last character.
		reset(next(login, ForgetPwdActivity.class), "new457");

		// After the reset the old password is refused. Only the new one logs in and leads on to
		// the gesture screen.
		logIn(login, PHONE, PW);
		assertTrue(idleUntil(() -> toast("用户名或密码错误")));
		logIn(login, PHONE, "new456");
		next(login, GesturePasswordActivity.class);
	}

	@Test
	public void resetWhileLoggedInFromForgetGesturePassword() {
		loggedIn(server);
		ForgetGesturePasswordActivity gesture = Robolectric.buildActivity(ForgetGesturePasswordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ForgetGesturePasswordActivity.class)).setup().get();
		click(gesture.findViewById(R.id.reset_getpw));
		// "new4567" differs from "new456" by one extra character.
		reset(next(gesture, ForgetPwdActivity.class), "new4567");

		// Resetting from the logged-in path leaves the login status at 1.
		assertEquals(1, AppData.getLoginStatus());
	}
}
