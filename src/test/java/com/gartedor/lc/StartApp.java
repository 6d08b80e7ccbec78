package com.gartedor.lc;

import static com.gartedor.lc.AppHarness.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartedor.lc.activity.GuidePageActivity;
import com.gartedor.lc.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: runs the app from its launcher intent against the backend stand-in,
 * passes the guide pages the way a person would (to the last page, then its start button) and
 * prints each screen it reaches, its activity and visible texts. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		AppHarness.backend();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Set before launch, so the provider reads as enabled from the first screen on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Activity current = Robolectric.buildActivity(StartActivity.class, AppHarness.launcherIntent()).setup().get();
		print(current);
		// At most five further screens. The loop also ends when a screen starts nothing within
		// idleUntil's 15 s.
		for (int step = 0; step < 5; step++) {
			Activity from = current;
			Intent[] started = new Intent[1];
			// The intent is consumed here, and the array carries it out of the lambda.
			if (!idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null)) {
				break;
			}
			try {
				Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName())
						.asSubclass(Activity.class);
				current = Robolectric.buildActivity(cls, started[0]).setup().get();
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
			print(current);
			if (current instanceof GuidePageActivity) {
				android.support.v4.view.ViewPager pager = current.findViewById(R.id.viewpager);
				// Pages one at a time to the last one, index 2.
				pager.setCurrentItem(1);
				pager.setCurrentItem(2);
				View startButton = current.findViewById(R.id.start);
				// The start button is waited for until it becomes visible.
				idleUntil(() -> startButton.getVisibility() == View.VISIBLE);
				System.out.println("  (swiped to the last page and pressed \"" + ((TextView) startButton).getText() + "\")");
				startButton.performClick();
			}
		}
	}

	private static void print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("SCREEN " + activity.getClass().getName() + "\n" + texts);
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Empty text falls back to the hint, so empty inputs print their hint.
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				out.append("  | ").append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
