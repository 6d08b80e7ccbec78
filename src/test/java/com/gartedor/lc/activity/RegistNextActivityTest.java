package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.AppHarness.next;
import static com.gartedor.lc.activity.RegistActivityTest.PHONE;
import static com.gartedor.lc.activity.RegistActivityTest.click;
import static com.gartedor.lc.activity.RegistActivityTest.toast;
import static com.gartedor.lc.activity.RegistActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartedor.lc.db.User;
import com.gartedor.lc.manager.UserManager;
import com.gartedor.lc.view.submit.SRadioGroup;
import com.gartedor.stub.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistNextActivityTest {

	private BackendServer server;

	@Before
	public void setUp() {
		// Each test gets its own backend from AppHarness, so step 1 and the manager lookup run
		// against fresh data.
		server = AppHarness.backend();
	}

	/** Opens a selector's dialog and picks its first item. */
	private static void pickFirst(View selector) {
		click(selector);
		// The dialog opens on a later looper turn, so wait until the latest dialog is showing
		// before reading its items.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.mutilItemParent);
		// Only a picked value matters here, so the first item is enough.
		click(items.getChildAt(0));
	}

	/**
	 * Types the manager number and taps the lookup. An empty number stops at a toast without a
	 * request (see the third test).
	 */
	private static void bindManager(RegistNextActivity a, String no) {
		type(a, R.id.regist_relation_et, no);
		click(a.findViewById(R.id.regist_relation_event));
	}

	@Test
	public void registerStep2BindsTheManagerStoresTheUserAndSetsAGesture() {
		RegistActivity reg = RegistActivityTest.step1(server, PHONE, "qwerty");
		click(reg.findViewById(R.id.submit));
		RegistNextActivity a = next(reg, RegistNextActivity.class);
		View submit = a.findViewById(R.id.submit);

		type(a, R.id.rigister2_username, "张三");
		type(a, R.id.regist2_usercode, "11010519491231002x");
		click(a.findViewById(R.id.man));
		// This occupation choice is what shows the payroll selector and the shebao group. Both
		// must be visible before they can be filled.
		click(a.findViewById(R.id.occ_coding));
		View payroll = a.findViewById(R.id.register2_payroll_selectview);
		assertEquals(View.VISIBLE, payroll.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.register2_shebao_rgroup_linear).getVisibility());
		click(a.findViewById(R.id.shebao_yes));
		pickFirst(payroll);
		pickFirst(a.findViewById(R.id.register2_marriage_selectview));
		click(a.findViewById(R.id.child_yes));
		assertEquals(View.VISIBLE, a.findViewById(R.id.register2_child_layout).getVisibility());
		type(a, R.id.regist2_child_et, "1");
		click(a.findViewById(R.id.house_yes));
		// Every other field is filled by now, so the disabled submit can only come from the
		// missing manager binding.
		assertFalse("no manager bound yet", submit.isEnabled());

		bindManager(a, "10001");
		// relation_name exists only once the lookup has answered, so waiting for it waits for the
		// request.
		assertTrue(idleUntil(() -> a.findViewById(R.id.relation_name) != null));
		assertEquals("王晓明", ((TextView) a.findViewById(R.id.relation_name)).getText().toString());
		assertTrue(submit.isEnabled());
		click(submit);

		// A one-element array lets the lambda hand the started Intent out of the wait.
		Intent[] started = new Intent[1];
		assertTrue(idleUntil(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null));
		assertEquals(GesturePasswordActivity.class.getName(), started[0].getComponent().getClassName());
		// Submitting stores the token, user id and phone, and a local user row holding the typed
		// name and occupation.
		assertFalse(AppData.token.get().isEmpty());
		long id = AppData.userId.get();
		assertEquals(server.state.customer(PHONE).getLongValue("customerId"), id);
		assertEquals(PHONE, AppData.userPhone.get());
		User user = new UserManager(a).getUser(id);
		assertEquals("张三", user.getCustomerName());
		assertEquals(1L, (long) user.getOccupationNature());
		// The pattern is still empty because it is only set on the gesture screen that opens next.
		assertEquals("", AppData.lockPattern.get());
	}

	@Test
	public void aNullCodeClearsTheChildrenChoiceAndHidesItsRow() {
		Intent intent = new Intent().putExtra("phone_no", PHONE).putExtra("password", "qwerty");
		RegistNextActivity a = Robolectric.buildActivity(RegistNextActivity.class, intent).setup().get();
		SRadioGroup<Integer> children = a.findViewById(R.id.register2_child_rgroup);
		click(a.findViewById(R.id.child_yes));
		assertEquals(View.VISIBLE, a.findViewById(R.id.register2_child_layout).getVisibility());

		// A null code unchecks the group and hides the row. -1 is RadioGroup's id for "nothing
		// checked".
		children.setCode(null);
		assertNull(children.getCode());
		assertEquals(-1, children.getCheckedRadioButtonId());
		assertEquals(View.GONE, a.findViewById(R.id.register2_child_layout).getVisibility());
	}

	@Test
	public void managerNumberAndAgreementAreCheckedAndTheAgreementLinkOpensItsPage() {
		// The screen is opened directly rather than through the start screen, so the public key
		// that start normally stores is set here by hand.
		AppData.publicKey.set(server.publicKey);
		Intent intent = new Intent().putExtra("phone_no", PHONE).putExtra("password", "qwerty");
		RegistNextActivity a = Robolectric.buildActivity(RegistNextActivity.class, intent).setup().get();

		bindManager(a, "");
		toast("请输入客户经理工号");
		bindManager(a, "99999");
		assertTrue(idleUntil(() -> ShadowToast.showedCustomToast("获取客户经理资料失败", R.id.toast_tv)));
		// A failed lookup adds no manager layout.
		assertTrue(a.findViewById(R.id.regist_relation_layout) == null);

		CheckBox agree = a.findViewById(R.id.regist_next_checbox);
		// The agreement starts checked. Unchecking it disables submit, and a submit tap then only
		// shows the agreement toast.
		assertTrue(agree.isChecked());
		click(agree);
		assertFalse(a.findViewById(R.id.submit).isEnabled());
		click(a.findViewById(R.id.submit));
		toast("请勾选注册协议，才能注册");

		click(a.findViewById(R.id.ph_Protocol));
		PhotoH5Activity page = next(a, PhotoH5Activity.class);
		assertTrue(page.getIntent().getStringExtra("baseUrl").endsWith("/html/loan/H5pages/user_protocol.jsp"));
		assertNotNull(page.findViewById(R.id.webView));
	}
}
