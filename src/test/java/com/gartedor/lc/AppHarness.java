package com.gartedor.lc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gartedor.lc.db.DataCache;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.manager.RecordDetailManager;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.util.HandlerThreadls;
import com.gartedor.lc.util.SynchOnClick;
import com.gartedor.lc.view.MyToast;
import com.gartedor.stub.server.BackendServer;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Test support: the backend stand-in of stubs/ on localhost:80 with fresh state, the app started
 * from its launcher intent, and the main looper driven while HTTP answers arrive.
 */
public final class AppHarness {

	private AppHarness() {
	}

	/**
	 * Starts (or reuses) the stand-in and resets its state and the app's static state that would
	 * otherwise outlive a test: message callbacks of earlier tests' screens, singletons bound to
	 * the earlier application, the double-click guard.
	 */
	public static BackendServer backend() {
		BackendServer server = BackendServer.start(80);
		// Requests of earlier tests' screens: cancelled, and answers they posted after their test
		// ended dropped unrun, so none reaches this test's application (an old token's answer
		// would log it out, an old screen's would read this test's empty database).
		// Cancelled off the main thread, where loopj aborts each request at once instead of on a
		// thread of its own that could still be running when this test's requests go out.
		AsyncHttpClient client = ReflectionHelpers.getStaticField(HttpClientUtils.class, "client");
		Thread cancel = new Thread(() -> client.cancelAllRequests(true));
		cancel.start();
		try {
			cancel.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Wait for the pool before clearing the main queue. An answer posted after the reset would
		// still reach this test.
		httpDone();
		((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
		server.state.reset();
		// Drops the message callbacks that earlier screens registered.
		HandlerThreadls.getInstance().onBaseDestroyCallBacks();
		// These fields are set by name through reflection. If a field is renamed in the app, this
		// fails only when the test runs.
		ReflectionHelpers.setStaticField(DataCache.class, "dataCache", null);
		ReflectionHelpers.setStaticField(UserManager.class, "manager", null);
		ReflectionHelpers.setStaticField(RecordDetailManager.class, "manager", null);
		ReflectionHelpers.setStaticField(MyToast.class, "myInstance", null);
		// Zero, so this test's first click is not taken as a second click.
		ReflectionHelpers.setStaticField(SynchOnClick.class, "lastClickTime", 0L);
		return server;
	}

	/** Waits (up to 2 s) until the app's HTTP client has no request queued or running. */
	public static void httpDone() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) ReflectionHelpers.getStaticField(HttpClientUtils.class, "client")).getThreadPool();
		// 100 rounds of 20 ms is at most 2 s. When time runs out it returns without failing.
		for (int i = 0; i < 100 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
			LockSupport.parkNanos(20_000_000);
		}
	}

	/** The launcher intent, as Android builds it for the app's MAIN/LAUNCHER activity. */
	public static Intent launcherIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName("com.gartedor.lc", "com.gartedor.lc.activity.StartActivity");
		return intent;
	}

	/** Runs main-looper work, advancing the clock, until the condition holds or 15 s pass. */
	public static boolean idleUntil(BooleanSupplier condition) {
		// The limit is wall-clock time. Each round also advances the looper clock by 100 ms, so
		// posted delays pass sooner than they would in real time.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			looper.idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// Gives HTTP threads real time to post their answers to the main queue.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		// One last check after the deadline.
		return condition.getAsBoolean();
	}

	/** Waits for the activity to start another one and brings that one up, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity consumes the intent, so the array carries it out of the lambda.
		if (!idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null)) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		// The class name is checked before the class is loaded.
		if (!expected.getName().equals(started[0].getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but "
					+ started[0].getComponent().getClassName() + " was started");
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(started[0].getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(cls, started[0]).setup();
			// Runs the work that setup posted before the activity is handed back.
			shadowOf(Looper.getMainLooper()).idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
