package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.AppHarness.next;
import static com.gartedor.lc.activity.kong.LoanActivityTest.click;
import static com.gartedor.lc.activity.kong.LoanActivityTest.logIn;
import static com.gartedor.lc.activity.kong.LoanActivityTest.post;
import static com.gartedor.lc.activity.kong.LoanActivityTest.register;
import static com.gartedor.lc.activity.kong.LoanActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.dao.UserDao;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.model.LoanOperationCollection;
import com.gartedor.stub.server.BackendServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ChangeProductActivityTest {

	static final String PHONE = "13900000062";
	private BackendServer server;
	private String token;

	/** A customer with a loan need at the stand-in (the product is chosen after it). */
	@Before
	public void setUp() throws IOException {
		server = AppHarness.backend();
		token = register(server, PHONE, 1);
		// The loan need goes in before any product is chosen.
		post("customerDetailsController/submitLendRequestMethod", token, "loanAmount", 50000, "loanPeriod", 12);
	}

	/** The screen as LoginActivity (from 1001) or Settings (from 1002) opens it, with the stand-in's list loaded. */
	private ChangeProductActivity open(int from) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ChangeProductActivity.class).putExtra("from", from);
		ChangeProductActivity a = Robolectric.buildActivity(ChangeProductActivity.class, in).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.changeproduct_list)).getRefreshableView();
		// The adapter counts the pull header and any footers, so three products means three plus
		// those views.
		assertTrue("products", idleUntil(() -> list.getAdapter().getCount() == 3 + list.getHeaderViewsCount() + list.getFooterViewsCount()));
		return a;
	}

	/** Taps a product row (1 = first, after the list's pull header) and brings up its H5 page. */
	private static ProductsIntruH5 product(ChangeProductActivity a, int row) {
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.changeproduct_list)).getRefreshableView();
		assertTrue(list.performItemClick(list.getChildAt(row), row, row));
		return next(a, ProductsIntruH5.class);
	}

	/** "知道了,我要申请", then "确认" in the confirmation dialog. */
	private static void apply(ProductsIntruH5 page) {
		TextView button = page.findViewById(R.id.merge_button);
		assertEquals("知道了,我要申请", button.getText().toString());
		click(button);
		// Waits until the confirmation dialog is actually showing before reading its button.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel);
		assertEquals("确认", confirm.getText().toString());
		click(confirm);
	}

	@Test
	public void firstChoiceSubmitsTheProductAndOpensTheMainGroup() throws IOException {
		logIn(server, token);
		ChangeProductActivity a = open(1001);
		assertEquals("选择产品", ((TextView) a.findViewById(R.id.title)).getText().toString());
		ProductsIntruH5 page = product(a, 1);
		assertEquals("工薪贷说明", ((TextView) page.findViewById(R.id.public_h5_title)).getText().toString());
		apply(page);

		Intent[] main = new Intent[1];
		assertTrue(idleUntil(() -> (main[0] = shadowOf(page).getNextStartedActivity()) != null));
		assertEquals(MainActivityGroup.class.getName(), main[0].getComponent().getClassName());
		assertEquals("ProductsIntruH5", main[0].getStringExtra("from"));
		// The main group must be opened with CLEAR_TOP.
		assertTrue((main[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		JSONObject c = server.state.customer(PHONE);
		assertEquals(1, c.getIntValue("productName"));
		assertEquals(1L, (long) new UserManager(page).getUser(AppData.userId.get()).getProductName());
		// Counts rows by the productName column, so the stored value must be 1.
		assertEquals("the row is found by its product name", 1, MyApplication.getDaoSession(page).getUserDao().queryBuilder()
				.where(UserDao.Properties.productName.eq(1L)).count());
		LoanOperationCollection op = MyApplication.getDataCache().get(LoanOperationCollection.class);
		assertEquals(c.getIntValue("state"), op.getState());
		assertFalse(op.getItems().isEmpty());
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, main[0]).setup().get();
		assertTrue("the loan tab's loading stops", idleUntil(() -> MainActivityGroupTest.tab(group) instanceof LoanNextTabActivity
				&& MainActivityGroupTest.tab(group).findViewById(R.id.loanding_icon).getVisibility() == View.GONE));
	}

	@Test
	public void laterChangeShowsTheChancesAndTheStandInKeepsTheLimits() throws IOException {
		// Four submissions are a first choice plus three changes. That uses up all chances, so the
		// title reads 0 left and product 1 is current.
		for (int p : new int[] {1, 2, 3, 1}) // a first choice, then all three changes
			post("customerDetailsController/submitProductMethod", token, "productName", p);
		logIn(server, token);
		ChangeProductActivity a = open(1002);
		assertEquals("更换产品 当前您已选择工薪贷，还剩0次更换产品机会！ 每个用户仅有3次更换产品的机会，更换产品需谨慎！",
				((TextView) a.findViewById(R.id.title)).getText() + " " + ((TextView) a.findViewById(R.id.change_product_tv1)).getText()
						+ " " + ((TextView) a.findViewById(R.id.change_product_tv2)).getText());
		// The page of the current product has no apply button.
		assertNull("the current product has no apply button", product(a, 1).findViewById(R.id.merge_button));

		ProductsIntruH5 page = product(a, 2);
		apply(page);
		// While the loan is undecided, the used-up chances are the reason given.
		assertTrue(toast("很抱歉，您的更换机会已用完，不能再更换产品"));
		server.state.decide(PHONE, false, 0, 0); // the loan decided
		apply(page);
		assertTrue(toast("借款申请审核中，不能修改"));
		// Neither refusal opens the main group, and product 1 stays.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals(1, server.state.customer(PHONE).getIntValue("productName"));
	}
}
