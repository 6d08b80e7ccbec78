package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.AppHarness.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartedor.lc.db.User;
import com.gartedor.lc.http.HttpCallBack;
import com.gartedor.lc.http.HttpResonseHandler;
import com.gartedor.lc.http.QdailyNetwork;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.http.protocol.RegistNextResponse;
import com.gartedor.lc.manager.SalesManager;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.model.request.Register;
import com.gartedor.lc.util.ErrorUtils;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.MyToast;
import com.gartedor.stub.server.BackendServer;

import cn.gartedor.puhuisoftkeyboard.view.SoftEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Consumer;

/**
 * Login screen tests. Static state is cleared both before and after each test, because the app's
 * singletons outlive the application Robolectric builds for one test.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	static final String PHONE = "13900000021", PW = "abc123";
	private BackendServer server;

	@Before
	public void setUp() {
		server = fresh();
	}

	@After
	public void tearDown() {
		statics();
	}

	/** The stand-in reset, and the app's static singletons that outlive a test's application dropped. */
	static BackendServer fresh() {
		statics();
		return AppHarness.backend();
	}

	static void statics() {
		ReflectionHelpers.setStaticField(UserManager.class, "manager", null); // holds the previous application's database
		// Cleared for the same reason as manager: a static that would otherwise carry into the
		// next test.
		ReflectionHelpers.setStaticField(MyToast.class, "myInstance", null);
	}

	/** Clicks as a user who paused: the double-click guard (wall clock, 500 ms) lets it through. */
	static void click(View v) {
		// With lastClickTime at 0, the guard sees any wall-clock time as far more than 500 ms
		// later, so back-to-back clicks in a test are never swallowed.
		ReflectionHelpers.setStaticField(SynchOnClick.class, "lastClickTime", 0L);
		// performClick returns false when no click listener is set, so this also catches a view
		// with no handler.
		assertTrue(v.performClick());
	}

	/** Whether a plain toast or the app's MyToast showed the text. */
	static boolean toast(String text) {
		// A plain toast is matched by its text. MyToast uses its own view, so its text is looked
		// up in toast_tv below.
		if (ShadowToast.showedToast(text)) return true;
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			View v = t.getView();
			if (v != null && text.equals(((TextView) v.findViewById(R.id.toast_tv)).getText().toString())) return true;
		}
		return false;
	}

	/** The class name of the activity the screen starts next (other developers' screens are not built). */
	static String started(Activity a) {
		// A one-element array lets the lambda hand back what it polled, since captured locals must
		// be effectively final.
		Intent[] i = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each poll takes one intent and
		// the first non-null one is kept.
		assertTrue("started an activity", idleUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null));
		return i[0].getComponent().getClassName();
	}

	/** Opens the app's soft keyboard by touching the field and types on its keys. */
	static void type(EditText field, String text) {
		// Only a touch down is sent. The assertion below checks that it opened the keyboard popup.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("soft keyboard shown", w != null && w.isShowing());
		View keys = w.getContentView();
		for (char ch : text.toCharArray()) {
			Button key = key(keys, "" + ch);
			// key() skips hidden views, so a character that is not on the pad now shown comes back
			// null. Digits switch to the number pad and anything else to the letter pad. A
			// character on neither pad leaves key null and the click below throws.
			if (key == null) { // switch between the letter and the number pad
				keys.findViewById(Character.isDigit(ch) ? cn.gartedor.puhuisoftkeyboard.R.id.gartedor_keyboard_button_number
						: cn.gartedor.puhuisoftkeyboard.R.id.gartedor_keyboard_button_num_letter).performClick();
				key = key(keys, "" + ch);
			}
			key.performClick();
		}
		// Dismissed so the next type() call finds its own popup as the latest one.
		w.dismiss();
	}

	private static Button key(View v, String text) {
		// A hidden view and all its children are skipped; this is what keeps the inactive pad's
		// keys out.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
		// Depth-first search: the first match in child order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = key(((ViewGroup) v).getChildAt(i), text);
			if (b != null) return b;
		}
		return null;
	}

	/** Registers a customer through the app's network layer, as QdailyNetworkTest does. */
	static void register(Activity a, BackendServer server, String phone, String pw) {
		// The public key is fetched and awaited first; the requests below run only once AppData
		// holds the server's key.
		ErrorUtils.getPublicKey(a);
		assertTrue("public key", idleUntil(() -> server.publicKey.equals(AppData.publicKey.get())));
		QdailyNetwork net = new QdailyNetwork(a);
		call(h -> net.getVerifyCodeMethod(h, phone), new BaseResponse());
		// The verify code is read from the server's state for the number that just asked for it.
		call(h -> net.checkRegisterVerifyMethod(phone, server.state.lastCode(phone), pw, h), new BaseResponse());
		Register r = new Register();
		r.setMobile(phone);
		r.setPassword(pw);
		r.setCustomerName("张三");
		r.setIdNo("110101199001011234");
		r.setSalesId(1);
		call(h -> net.registerMethod(h, r), new RegistNextResponse());
	}

	private static void call(Consumer<HttpResonseHandler<BaseResponse>> request, BaseResponse parser) {
		// Stays null until a callback runs. "" marks success; anything else carries the failure
		// message, so assertEquals prints it.
		String[] result = new String[1];
		request.accept(new HttpResonseHandler<BaseResponse>(new HttpCallBack() {
			public void onLoadStart() {
			}

			public void onFinish() {
			}

			public void onSuccess(BaseResponse base, String json) {
				result[0] = "";
			}

			public void onFailure(int code, String msg, BaseResponse base) {
				result[0] = "failed: " + msg;
			}
		}, parser));
		assertTrue("answered", idleUntil(() -> result[0] != null));
		assertEquals("", result[0]);
	}

	/** The login screen as StartActivity opens it. */
	static LoginActivity loginScreen(Intent intent) {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	static LoginActivity loginScreen() {
		return loginScreen(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	static void logIn(LoginActivity login, String phone, String pw) {
		((EditText) login.findViewById(R.id.rigister2_username)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText(pw);
		click(login.findViewById(R.id.submit));
	}

	/** A registered customer logs in (no gesture yet) and reaches the set-gesture screen. */
	static GesturePasswordActivity loggedIn(BackendServer server) {
		LoginActivity login = loginScreen();
		register(login, server, PHONE, PW);
		logIn(login, PHONE, PW);
		// A newly registered customer has no gesture yet, so login leads to the set-gesture
		// screen.
		return next(login, GesturePasswordActivity.class);
	}

	@Test
	public void logInOnTheSoftKeyboardStoresUserAndManagerThenSetsGesture() {
		LoginActivity login = loginScreen();
		register(login, server, PHONE, PW);
		Button submit = login.findViewById(R.id.submit);
		// Disabled while the fields are empty, and enabled once the phone and password are both
		// filled.
		assertFalse(submit.isEnabled());
		((EditText) login.findViewById(R.id.rigister2_username)).setText(PHONE);
		EditText password = login.findViewById(R.id.login_password);
		// The password goes through the app's soft keyboard rather than setText, so key input is
		// covered.
		type(password, PW);
		assertEquals(PW, password.getText().toString());
		assertTrue(submit.isEnabled());
		click(submit);

		next(login, GesturePasswordActivity.class);
		long id = server.state.customer(PHONE).getLongValue("customerId");
		assertEquals(id, AppData.getUserId());
		assertEquals(1, AppData.getLoginStatus());
		User user = new UserManager(login).getUser(id);
		assertEquals(PHONE, user.getMobile());
		// The manager row is stored under the customer's id; the customer registered with salesId
		// 1.
		assertEquals("王晓明", new SalesManager(login).getUser(id).getSalesName());
	}

	@Test
	public void aSoftEditTextAttachedAgainKeepsItsOneKeyboard() {
		LoginActivity login = loginScreen();
		ViewGroup page = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		SoftEditText field = new SoftEditText(login);
		page.addView(field);
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(keyboard.isShowing());
		keyboard.dismiss();

		page.removeView(field);
		page.addView(field);
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertSame(keyboard, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertTrue(keyboard.isShowing());
	}

	@Test
	public void aToastOnALaterScreenIsNotTiedToAClosedOne() {
		ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
		first.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(toast("再按一次退出程序"));
		// The first screen is destroyed before the second opens, so a toast still built on its
		// context would show up below.
		first.pause().stop().destroy();

		LoginActivity second = loginScreen();
		second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// The context of the latest toast's view must not be the destroyed first activity.
		assertNotSame(first.get(), ShadowToast.getLatestToast().getView().getContext());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity login = loginScreen();
		register(login, server, PHONE, PW);
		logIn(login, PHONE, "wrong1");

		assertTrue(idleUntil(() -> toast("用户名或密码错误")));
		// A wrong password keeps the user on this screen and starts nothing.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void backTwiceLeavesTheApp() {
		LoginActivity login = loginScreen();
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(toast("再按一次退出程序"));
		assertFalse(login.isFinishing());

		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(idleUntil(login::isFinishing));
		// After the second back press, the app-wide running flag is cleared as well.
		assertFalse(AppData.isRunning.get());
	}
}
