package com.gartedor.lc.activity.kong;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.activity.MessageActivityTest.click;
import static com.gartedor.lc.activity.MessageActivityTest.signIn;
import static com.gartedor.lc.activity.MessageActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.AccountActivity;
import com.gartedor.lc.wxapi.WXEntryActivity;
import com.gartedor.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sharing from Settings' "邀好友" screen and from the bills tab, on the WeChat and QQ SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	private BackendServer server;

	/** Opens the share sheet with the screen's share button and picks an entry. */
	private void share(Activity screen, int button, int entry) {
		click(screen.findViewById(button));
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		GridView grid = sheet.findViewById(R.id.shareGrid);
		// The grid fills its four entries on a later layout pass, so wait for them.
		assertTrue(idleUntil(() -> grid.getChildCount() == 4));
		// The entry index serves as both position and id.
		grid.performItemClick(grid.getChildAt(entry), entry, entry);
		assertTrue(!sheet.isShowing());
	}

	/** WeChat answers: the stand-in starts the app's WXEntryActivity, which closes after reporting. */
	private static Intent weChatAnswer() {
		Intent[] i = new Intent[1];
		// A one-element array lets the lambda hand back the intent it captured.
		assertTrue(idleUntil(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		assertEquals(WXEntryActivity.class.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	/** The n-th share result the stand-in logged: channel, isSuccess, mobile. */
	private String reported(int n) {
		// n is 1-based.
		assertTrue("reported", idleUntil(() -> log().size() >= n));
		JSONObject e = log().getJSONObject(n - 1);
		return e.getString("shareChannel") + " " + e.getString("isSuccess") + " " + e.getString("mobile");
	}

	private JSONArray log() {
		JSONArray l = server.state.db.getJSONObject("logs").getJSONArray("submitShareDataMethod");
		// Before any share the log key is absent; an empty array makes size() 0.
		return l == null ? new JSONArray() : l;
	}

	@Test
	public void invitingFriendsSharesToWeChatAndQQAndReportsIt() throws Exception {
		server = signIn(true);
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)).setup().get();
		share(a, R.id.shareButton, 0);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer()).setup().get();
		assertTrue(entry.isFinishing());
		// Entry 0 reports channel 1 and entries 1 to 3 report channels 2 to 4; isSuccess is 1 for
		// success and 2 for failure.
		assertEquals("1 1 13900000030", reported(1));
		assertTrue(toast("分享成功"));
		share(a, R.id.shareButton, 2);
		assertEquals("3 1 13900000030", reported(2));
		share(a, R.id.shareButton, 3);
		assertEquals("4 1 13900000030", reported(3));
	}

	@Test
	public void theBillsTabSharesToMomentsAndAFailedShareIsReportedAsSuch() throws Exception {
		server = signIn(true);
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)).setup().get();
		share(a, R.id.btn_account_share, 1);
		Intent answer = weChatAnswer();
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		assertEquals("2 1 13900000030", reported(1));
		// Error code -3 in the same answer is reported as a failure.
		Robolectric.buildActivity(WXEntryActivity.class, answer.putExtra("_wxapi_baseresp_errcode", -3)).setup();
		assertTrue(idleUntil(() -> toast("分享失败")));
		assertEquals("2 2 13900000030", reported(2));
	}
}
