package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.activity.MessageActivityTest.click;
import static com.gartedor.lc.activity.MessageActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartedor.lc.R;
import com.gartedor.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account manager's card from Settings, the disabled manager's default card, dialling. */
@RunWith(RobolectricTestRunner.class)
public class SaleManagerActivityTest {

	/**
	 * Started with an explicit Intent naming the screen, as the settings row starts it.
	 */
	private SaleManagerActivity open() {
		return Robolectric.buildActivity(SaleManagerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SaleManagerActivity.class)).setup().get();
	}

	/**
	 * Dialling is an ACTION_VIEW of a tel: URI. The returned data string is compared as "tel:"
	 * plus the number.
	 */
	private static String dialled(SaleManagerActivity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i.getData().toString();
	}

	@Test
	public void showsTheManagersCardAndDialsThem() throws Exception {
		signIn(true);
		SaleManagerActivity a = open();
		GridLayout labels = a.findViewById(R.id.managerLabelLayout);
		// The manager record carries three labels, so their arrival marks the card as loaded.
		assertTrue("labels from the stand-in", idleUntil(() -> labels.getChildCount() == 3));
		assertEquals("王晓明", ((TextView) a.findViewById(R.id.managerNameHintTv)).getText().toString());
		assertEquals("示例机构城东门店", ((TextView) a.findViewById(R.id.managerAreaTv)).getText().toString());
		TextView phone = a.findViewById(R.id.managerPhoneTv);
		assertEquals("13800000001", phone.getText().toString());
		click(phone);
		assertEquals("tel:13800000001", dialled(a));
	}

	@Test
	public void aDisabledManagerShowsTheDefaultCardWithTheHotline() throws Exception {
		BackendServer server = signIn(true);
		JSONObject manager = server.state.seed.getJSONArray("sales").getJSONObject(0);
		// isEnabled is restored in finally, so the changed seed does not outlive this test even
		// when an assertion fails.
		manager.put("isEnabled", false);
		try {
			SaleManagerActivity a = open();
			View hotline = a.findViewById(R.id.defountLayout);
			assertTrue(idleUntil(() -> hotline.getVisibility() == View.VISIBLE));
			assertEquals("示例机构", ((TextView) a.findViewById(R.id.managerNameHintTv)).getText().toString());
			// A disabled manager hides the phone row, leaving the hotline as the only number to
			// dial.
			assertEquals(View.GONE, a.findViewById(R.id.managerPhoneLL).getVisibility());
			click(hotline);
			assertEquals("tel:4000000000", dialled(a));
		} finally {
			manager.put("isEnabled", true);
		}
	}
}
