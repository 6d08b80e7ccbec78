package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.AppHarness.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartario.libs.view.MyAlertDialog;
import com.gartedor.stub.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppHarness.backend();
	}

	/**
	 * GPS and network providers are switched together, so any location check the app makes sees
	 * one state.
	 */
	private void location(boolean on) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
	}

	private StartActivity launch() {
		return Robolectric.buildActivity(StartActivity.class, AppHarness.launcherIntent()).setup().get();
	}

	@Test
	public void firstLaunchWithLocationOnStoresTheKeyAndGuidesToLogin() {
		location(true);
		StartActivity start = launch();
		// A first launch fetches the public key and stores it before moving on.
		assertTrue("public key stored", idleUntil(() -> server.publicKey.equals(AppData.publicKey.get())));

		GuidePageActivity guide = next(start, GuidePageActivity.class);
		ViewPager pager = guide.findViewById(R.id.viewpager);
		View startButton = guide.findViewById(R.id.start);
		// The start button stays hidden until the last guide page is reached.
		assertEquals(View.GONE, startButton.getVisibility());
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		idleUntil(() -> startButton.getVisibility() == View.VISIBLE);
		startButton.performClick();

		next(guide, LoginActivity.class);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void firstLaunchWithLocationOffAsksForGpsAndNoOpensTheGuide() {
		location(false);
		StartActivity start = launch();
		// With location off, the start screen shows the GPS dialog before the guide.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("GPS dialog", dialog);
		assertTrue(dialog.isShowing());
		TextView no = dialog.findViewById(R.id.dialog_cancel);
		assertEquals("否", no.getText().toString());
		no.performClick();

		next(start, GuidePageActivity.class);
	}

	@Test
	public void theGpsDialogsButtonsEachReportTheirOwnCode() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the listeners record which button fired.
		int[] which = {0};
		MyAlertDialog dialog = new MyAlertDialog.Builder(a).createView(R.layout.alert_dialog)
				.setPositiveButton(R.id.dialog_confirm, "打开GPS", (d, w) -> which[0] = w)
				.setNegativeButton(R.id.dialog_cancel, "否", (d, w) -> which[0] = w).build();
		dialog.show();
		dialog.findViewById(R.id.dialog_cancel).performClick();
		// Each button hands its listener its own DialogInterface code, not a shared one.
		assertEquals(DialogInterface.BUTTON_NEGATIVE, which[0]);
		dialog.findViewById(R.id.dialog_confirm).performClick();
		assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
	}

	@Test
	public void laterLaunchNotLoggedInOpensLogin() {
		location(true);
		// With firstIn false the guide is skipped. No user is logged in, so login opens.
		AppData.firstIn.set(false);
		StartActivity start = launch();

		next(start, LoginActivity.class);
	}
}
