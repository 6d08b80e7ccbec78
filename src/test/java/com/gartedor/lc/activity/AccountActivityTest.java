package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.AppHarness.next;
import static com.gartedor.lc.activity.MessageActivityTest.PHONE;
import static com.gartedor.lc.activity.MessageActivityTest.click;
import static com.gartedor.lc.activity.MessageActivityTest.networkOff;
import static com.gartedor.lc.activity.MessageActivityTest.signIn;
import static com.gartedor.lc.activity.MessageActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartedor.lc.R;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartedor.stub.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The bills tab, one installment's detail, asking to defer it. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The bills tab as the main group shows it (message 10 loads the bills), with a bill opened. */
	private static BillDetailsActivity bill(BackendServer server, int row) {
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)).setup().get();
		// The activity is built alone, so message 10 is sent by hand, as the main group would send
		// it.
		ThreadUtil.sendMessage(10);
		ListView bills = a.findViewById(R.id.billLV);
		assertTrue("bills", idleUntil(() -> bills.getChildCount() == 12 && text(a, R.id.loan_acount_tv).equals("12,000.00")));
		assertEquals("12", text(a, R.id.account_totalinstallments_tv));
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			View r = bills.getChildAt(i);
			rows.add(((TextView) r.findViewById(R.id.countTV)).getText() + " " + ((TextView) r.findViewById(R.id.statusTV)).getText()
					+ (r.findViewById(R.id.delayTV).getVisibility() == View.VISIBLE ? " !" : ""));
		}
		// The first three rows reflect withBills: phase 1 repaid, phase 2 overdue with the delay
		// mark, phase 3 untouched.
		assertEquals(List.of("1/12 已偿还", "2/12 逾期 !", "3/12 未偿还"), rows);
		// The row passed in is both the position and the id.
		bills.performItemClick(bills.getChildAt(row), row, row);
		BillDetailsActivity detail = next(a, BillDetailsActivity.class);
		assertTrue("detail", idleUntil(() -> text(detail, R.id.payMoneyStatusTV).length() > 0));
		return detail;
	}

	/**
	 * The first bill with this phase, or null if none has it.
	 */
	private static JSONObject bills(BackendServer server, int phase) {
		for (Object o : server.state.db.getJSONObject("bills").values())
			if (((JSONObject) o).getIntValue("phase") == phase) return (JSONObject) o;
		return null;
	}

	private static BackendServer withBills() throws Exception {
		BackendServer server = signIn(true);
		// Sets up the first row as repaid and the second as overdue. Phase 3 is left unpaid.
		server.state.setBill(bills(server, 1).getString("lendRepayRecordId"), "REPAID", null, 0);
		server.state.setBill(bills(server, 2).getString("lendRepayRecordId"), "OVER_DUE", null, 3);
		return server;
	}

	@Test
	public void billsListedThenAnInstallmentDeferred() throws Exception {
		BackendServer server = withBills();
		String due = bills(server, 3).getString("dueDate");
		// Row 2 is phase 3, the first unpaid installment.
		BillDetailsActivity detail = bill(server, 2);
		assertEquals(due, text(detail, R.id.billDataTV));
		assertEquals("未偿还", text(detail, R.id.payMoneyStatusTV));
		TextView defer = detail.findViewById(R.id.btn_submit);
		assertEquals("申请延期还款", defer.getText().toString());
		click(defer);
		assertTrue(idleUntil(() -> toast("您已成功申请延期还款")));
		assertTrue(detail.isFinishing());
		assertTrue("due date moved", !due.equals(bills(server, 3).getString("dueDate")));
	}

	@Test
	public void aRefusedDeferralSaysSoAndAnOfflineBillComesFromTheLastVisit() throws Exception {
		BackendServer server = withBills();
		BillDetailsActivity detail = bill(server, 2);
		// Changed only after the detail has loaded, so only the deferral request sees it.
		server.state.customer(PHONE).getJSONObject("approval").put("delays", 4);
		click(detail.findViewById(R.id.btn_submit));
		assertTrue(idleUntil(() -> toast("您申请的延期还款提交失败，请重新申请")));

		String due = text(detail, R.id.billDataTV);
		// With the network off, the new screen from the same intent must show what the last visit
		// kept.
		networkOff();
		BillDetailsActivity offline = Robolectric.buildActivity(BillDetailsActivity.class, detail.getIntent()).setup().get();
		assertTrue(idleUntil(() -> due.equals(text(offline, R.id.billDataTV))));
		assertEquals("未偿还", text(offline, R.id.payMoneyStatusTV));
	}
}
