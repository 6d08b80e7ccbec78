package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.next;
import static com.gartedor.lc.activity.LoginActivityTest.PHONE;
import static com.gartedor.lc.activity.LoginActivityTest.PW;
import static com.gartedor.lc.activity.LoginActivityTest.click;
import static com.gartedor.lc.activity.LoginActivityTest.logIn;
import static com.gartedor.lc.activity.LoginActivityTest.loggedIn;
import static com.gartedor.lc.activity.LoginActivityTest.started;
import static com.gartedor.lc.activity.LoginActivityTest.toast;
import static com.gartedor.lc.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.LoanActivity;
import com.gartedor.lc.db.User;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.view.LockPatternView;
import com.gartedor.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GesturePasswordActivityTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = LoginActivityTest.fresh();
	}

	@After
	public void tearDown() {
		LoginActivityTest.statics();
	}

	/** Draws through the given dots (0..8, row by row) with one finger. */
	static void draw(GesturePasswordActivity screen, int... dots) {
		LockPatternView view = screen.findViewById(R.id.gesturepwd_lockview);
		// The width comes from layout. A zero cell means the view was never laid out, and every
		// touch would land at the corner.
		float cell = view.getWidth() / 3f;
		assertTrue("lock view laid out", cell > 0);
		// The loop runs dots.length + 1 times: DOWN on the first dot, MOVE through the rest, then
		// UP on the last dot again. Dot 5, for example, is row 1, column 2, touched at (2.5 *
		// cell, 1.5 * cell). An empty dots array would index -1 and throw.
		for (int i = 0; i <= dots.length; i++) {
			int dot = dots[Math.min(i, dots.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (dot % 3 + .5f) * cell, (dot / 3 + .5f) * cell, 0));
		}
		// Runs the screen's reaction to the finished pattern before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(GesturePasswordActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Logs in and sets the pattern 0-1-2-5; the app then opens the loan request (no request yet). */
	private GesturePasswordActivity setPattern() {
		GesturePasswordActivity set = loggedIn(server);
		// Three dots are below the minimum of four and are refused with a toast.
		draw(set, 0, 1, 2);
		assertTrue(toast("至少连接4个点，请重试"));
		draw(set, 0, 1, 2, 5);
		assertEquals(set.getString(R.string.lockpattern_need_to_confirm), text(set, R.id.title));
		draw(set, 0, 1, 2, 5);
		assertEquals(LoanActivity.class.getName(), started(set));
		// The pattern is stored as its dot numbers written one after another.
		assertEquals("0125", AppData.lockPattern.get());
		return set;
	}

	/** A later launch of a logged-in user: StartActivity opens the gesture screen with flags 22. */
	private static GesturePasswordActivity launch() {
		AppData.firstIn.set(false);
		GesturePasswordActivity lock = next(Robolectric.buildActivity(StartActivity.class, AppHarness.launcherIntent())
				.setup().get(), GesturePasswordActivity.class);
		// The test expects exactly flags 22 on the intent StartActivity sends.
		assertEquals(22, lock.getIntent().getFlags());
		return lock;
	}

	@Test
	public void setWithFourDotsTwiceThenUnlockAndLogInRouteByRequestAndProduct() {
		setPattern();
		UserManager users = new UserManager(RuntimeEnvironment.getApplication());
		String[] routes = {ChangeProductActivity.class.getName(), MainActivityGroup.class.getName()};
		// With a loan request id set, product 0 leads to ChangeProductActivity and product 1 to
		// MainActivityGroup.
		for (int product = 0; product < 2; product++) {
			User user = users.getUser(AppData.getUserId());
			user.setAppLendRequestId(7L);
			user.setProductName((long) product);
			users.insertOrReplace(user);
			GesturePasswordActivity lock = launch();
			draw(lock, 0, 1, 2, 5);
			assertEquals(routes[product], started(lock));
		}
		// logging in again with the pattern kept skips the gesture screen: request, no product
		server.state.customer(PHONE).put("appLendRequestId", 8L);
		LoginActivity login = LoginActivityTest.loginScreen();
		logIn(login, PHONE, PW);
		assertEquals(routes[0], started(login));
	}

	@Test
	public void fiveWrongPatternsEndInReLogin() {
		setPattern();
		GesturePasswordActivity lock = launch();
		// Five wrong patterns count the attempts left down from 4 to 0. After the last one a
		// dialog asks the user to log in again.
		for (int left = 4; left >= 0; left--) {
			draw(lock, 0, 3, 6, 7);
			assertEquals("密码错误，还可以再输入" + left + "次", text(lock, R.id.gesturepwd_text));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("请重新登录"));
		// The negative button opens the login screen and sets the login status to -1.
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));

		assertEquals(LoginActivity.class.getName(), started(lock));
		assertEquals(-1, AppData.getLoginStatus());
	}

	@Test
	public void forgotPatternLogsInAgainAndSetsANewOne() {
		setPattern();
		GesturePasswordActivity lock = launch();
		draw(lock, 0, 3, 6, 7);
		assertEquals("密码错误，还可以再输入4次", text(lock, R.id.gesturepwd_text));
		assertEquals("忘记手势密码", text(lock, R.id.reset_btn));
		assertTrue(lock.findViewById(R.id.reset_btn).isEnabled());
		click(lock.findViewById(R.id.reset_btn));

		LoginActivity login = next(lock, LoginActivity.class);
		// The login screen is told to clear the pattern. After logging in, the stored pattern is
		// empty and setup starts from its first step.
		assertTrue(login.getIntent().getBooleanExtra("clearPattern", false));
		logIn(login, PHONE, PW);
		GesturePasswordActivity set = next(login, GesturePasswordActivity.class);
		assertEquals("", AppData.lockPattern.get());
		assertEquals(set.getString(R.string.lockpattern_first), text(set, R.id.title));
	}

	@Test
	public void changeChecksTheOldPatternThenSetsTheNewOneTwice() {
		setPattern();
		// the account settings' "修改手势密码" row
		GesturePasswordActivity old = Robolectric.buildActivity(GesturePasswordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GesturePasswordActivity.class).setFlags(100)).setup().get();
		// A wrong old pattern costs one attempt and keeps the screen open.
		assertEquals(old.getString(R.string.gesturepassword_reset_old), text(old, R.id.title));
		draw(old, 0, 3, 6, 7);
		assertEquals("密码错误，还可以再输入4次", text(old, R.id.gesturepwd_text));
		draw(old, 0, 1, 2, 5);
		GesturePasswordActivity set = next(old, GesturePasswordActivity.class);
		assertTrue(old.isFinishing());
		// The screen for setting the new pattern is expected to get flags 101.
		assertEquals(101, set.getIntent().getFlags());
		assertEquals(set.getString(R.string.gesturepassword_reset_new_one), text(set, R.id.title));
		draw(set, 3, 4, 5, 8);
		assertEquals(set.getString(R.string.gesturepassword_reset_new_two), text(set, R.id.title));
		draw(set, 3, 4, 5, 8);
		assertTrue(set.isFinishing());
		assertEquals("3458", AppData.lockPattern.get());

		// After the change the old pattern fails and only the new one unlocks.
		GesturePasswordActivity lock = launch();
		draw(lock, 0, 1, 2, 5);
		assertEquals("密码错误，还可以再输入4次", text(lock, R.id.gesturepwd_text));
		draw(lock, 3, 4, 5, 8);
		assertEquals(LoanActivity.class.getName(), started(lock));
	}

	@Test
	public void resetPatternByLoginPassword() {
		setPattern();
		ForgetGesturePasswordActivity check = Robolectric.buildActivity(ForgetGesturePasswordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ForgetGesturePasswordActivity.class)).setup().get();
		EditText password = check.findViewById(R.id.change_pw);
		password.setText("wrong1");
		click(check.findViewById(R.id.next_step));
		assertTrue(AppHarness.idleUntil(() -> toast("密码错误")));

		password.setText("");
		type(password, PW);
		click(check.findViewById(R.id.next_step));
		GesturePasswordActivity set = next(check, GesturePasswordActivity.class);
		// The setup screen reached through the login password is expected to get flags 102.
		assertEquals(102, set.getIntent().getFlags());
		draw(set, 3, 4, 5, 8);
		draw(set, 3, 4, 5, 8);
		assertEquals(LoanActivity.class.getName(), started(set));
		assertEquals("3458", AppData.lockPattern.get());
	}

	@Test
	public void aStoredUserWithoutItsRecordStillUnlocks() {
		setPattern();
		// The stored user id points one past the stored user, so no User record matches. Unlocking
		// must still succeed and finish the screen.
		AppData.userId.set(AppData.getUserId() + 1);
		// as BaseActivity.onResume opens it after the app stayed away too long
		GesturePasswordActivity lock = Robolectric.buildActivity(GesturePasswordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GesturePasswordActivity.class).setFlags(0x0000000c)).setup().get();
		draw(lock, 0, 1, 2, 5);
		assertTrue(lock.isFinishing());
	}
}
