package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.AppHarness.next;
import static com.gartedor.lc.activity.MessageActivityTest.click;
import static com.gartedor.lc.activity.MessageActivityTest.signIn;
import static com.gartedor.lc.activity.MessageActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartedor.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** Logged in elsewhere, reports on returning to the foreground, and the idle lock: the gesture after 5 idle minutes. */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {

	private ActivityController<AccountActivity> screen() {
		return Robolectric.buildActivity(AccountActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)).setup();
	}

	/** The app's process goes to the background (or comes back); the screen stops (or starts again). */
	private static void foreground(ActivityController<?> c, boolean front) {
		// The process list holds only the app's package, so its importance alone decides
		// foreground or background.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo("com.gartedor.lc", 1, null);
		p.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(p));
		// restart then resume mirrors coming back; pause then stop mirrors leaving.
		if (front) c.restart().resume();
		else c.pause().stop();
	}

	@Test
	public void loggedInElsewhereTheDialogLogsOutNowOrWhenTheAppReturns() throws Exception {
		signIn(true);
		ActivityController<AccountActivity> c = screen();
		ThreadUtil.sendMessage(5);
		PushDialog dialog = next(c.get(), PushDialog.class);
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString().contains("账号在其他设备上已登录"));
		// Back must not dismiss the dialog; the user has to confirm the logout.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse("back is blocked", dialog.isFinishing());
		click(dialog.findViewById(R.id.dialog_confirm));
		assertTrue(idleUntil(() -> AppData.getLoginStatus() == -1));
		assertEquals(LoginActivity.class.getName(), started(c.get()));

		signIn(true);
		c = screen();
		foreground(c, false);
		ThreadUtil.sendMessage(5);
		// Drains the main looper so any pending dialog start would already show before the null
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
		// The held dialog opens only once the app is in front again.
		foreground(c, true);
		assertEquals(PushDialog.class.getName(), started(c.get()));
	}

	@Test
	public void backInTheForegroundTheAppReportsTheDeviceAndItsLocation() throws Exception {
		BackendServer server = signIn(true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.4);
		here.setLatitude(39.9);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// Logs are cleared so the keys checked below come from this return only.
		server.state.db.getJSONObject("logs").clear();
		ActivityController<AccountActivity> c = screen();
		foreground(c, false);
		foreground(c, true);
		assertTrue("anti-fraud", idleUntil(() -> server.state.db.getJSONObject("logs").containsKey("submitAntiFraudDataMethod")));
		assertTrue("location", idleUntil(() -> server.state.db.getJSONObject("logs").containsKey("submitCustomerGpsMethod")));
		JSONArray gps = server.state.db.getJSONObject("logs").getJSONArray("submitCustomerGpsMethod");
		assertEquals(116.4, gps.getJSONObject(0).getDoubleValue("longitude"), 1e-9);
	}

	@Test
	public void afterFiveIdleMinutesTheGestureIsAskedFor() throws Exception {
		signIn(true);
		ActivityController<AccountActivity> c = screen();
		c.pause();
		// Six minutes is past the five-minute limit; it is set while paused so the resume sees it.
		AppData.lastTime.set(System.currentTimeMillis() - Duration.ofMinutes(6).toMillis());
		c.resume();
		Intent gesture = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(GesturePasswordActivity.class.getName(), gesture.getComponent().getClassName());
		assertEquals(12, gesture.getFlags());
	}
}
