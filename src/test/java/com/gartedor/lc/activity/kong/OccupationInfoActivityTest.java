package com.gartedor.lc.activity.kong;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.activity.kong.IdentityInfoActivityTest.applicant;
import static com.gartedor.lc.activity.kong.IdentityInfoActivityTest.choose;
import static com.gartedor.lc.activity.kong.IdentityInfoActivityTest.city;
import static com.gartedor.lc.activity.kong.IdentityInfoActivityTest.fromGrid;
import static com.gartedor.lc.activity.kong.IdentityInfoActivityTest.tap;
import static com.gartedor.lc.activity.kong.IdentityInfoActivityTest.text;
import static com.gartedor.lc.activity.kong.IdentityInfoActivityTest.toast;
import static com.gartedor.lc.activity.kong.IdentityInfoActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartedor.lc.model.LoanOpHelper;
import com.gartedor.lc.view.submit.BindOb;
import com.gartedor.lc.view.submit.Container;
import com.gartedor.stub.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

/** Occupation info from the progress grid, the screen chosen by the applicant's occupation. */
@RunWith(RobolectricTestRunner.class)
public class OccupationInfoActivityTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppHarness.backend();
	}

	/** Picks a year and month in the month-only date dialog. */
	private static void date(View field, int year, int month) {
		tap(field);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so (2015, 2) shows 2015年3月 and is sent as 2015-03; the day is
		// always 1.
		d.updateDate(year, month, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling delivers the dialog's callback to the field before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The address and phone rows both screens have. */
	private static void address(Activity a, String area) {
		type(a, R.id.staffCount, "50");
		city(a.findViewById(R.id.company_address));
		type(a, R.id.company_town, "望京街道");
		type(a, R.id.company_house_number, "8号");
		type(a, R.id.phone_area, area);
		type(a, R.id.phone_num, "62345678");
		type(a, R.id.phone_part, "801");
	}

	@Test
	public void salariedApplicantFillsTheCompanyFormAndSubmits() throws Exception {
		JSONObject customer = applicant(server, 1);
		// Item 7 opens the HX screen for occupation 1 and OccupationInfoActivity for occupation 2.
		assertEquals(OccupationInfoHXActivity.class, LoanOpHelper.getLoanOp(7).clazz);
		OccupationInfoHXActivity a = fromGrid(OccupationInfoHXActivity.class);
		View submit = a.findViewById(R.id.submit);
		assertFalse(submit.isEnabled());

		type(a, R.id.company_name, "示例科技有限公司");
		type(a, R.id.department, "研发部");
		choose(a.findViewById(R.id.job_title_type), 8);
		type(a, R.id.job_title_remarks, "顾问");
		choose(a.findViewById(R.id.companyType), 4);
		date(a.findViewById(R.id.in_company_date), 2015, 2);
		assertEquals("2015年3月", ((TextView) ((ViewGroup) a.findViewById(R.id.in_company_date)).getChildAt(1)).getText().toString());
		date(a.findViewById(R.id.officialJobTime), 2010, 6);
		// choose takes positions; the codes sent are position + 1, so positions 0 and 3 are sent
		// as "1,4".
		choose(a.findViewById(R.id.industryType), 0, 3);
		address(a, "10");
		tap(a.findViewById(R.id.isExistShop_yes));
		assertEquals(View.VISIBLE, a.findViewById(R.id.shopType).getVisibility());
		choose(a.findViewById(R.id.shopType), 0, 5);
		// Position 5 (code 6) needs shopTypeOther text before submit enables.
		assertFalse(submit.isEnabled());
		type(a, R.id.shopTypeOther, "抖音");
		assertTrue(submit.isEnabled());

		tap(submit);
		// A two-digit area code is refused before anything is sent.
		assertTrue(toast("区号格式错误"));
		type(a, R.id.phone_area, "010");
		tap(submit);
		assertTrue(idleUntil(() -> toast("提交成功")));
		assertTrue(a.isFinishing());
		JSONObject sent = customer.getJSONObject("occupation");
		assertEquals("010-62345678-801", sent.getString("phone"));
		assertEquals("1,4", sent.getString("industryType"));
		assertEquals("1,6", sent.getString("shopType"));
		assertEquals("顾问", sent.getString("jobTitleRemarks"));
		assertEquals("110101", sent.getString("companyDistCode"));
		// enterCompany is sent as epoch milliseconds.
		assertEquals("2015-03", new SimpleDateFormat("yyyy-MM").format(sent.getLongValue("enterCompany")));
		// A successful submit sets item 7 to 2.
		assertEquals(2, customer.getJSONObject("items").getIntValue("7"));
	}

	@Test
	public void aMultiChoiceBoundUnderNumberCodesShowsAndChecksTheRowsOfEachChosenCode() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		View two = new View(a), six = new View(a);
		Container rows = new Container();
		rows.put(2, two);
		rows.put(6, six);
		// Each code in the comma list shows the row put under it.
		rows.changeView("2,6");
		assertEquals(View.VISIBLE + " " + View.VISIBLE, two.getVisibility() + " " + six.getVisibility());

		BindOb type = new BindOb(), twoOb = new BindOb(), sixOb = new BindOb();
		type.bind(2, twoOb);
		type.bind(6, sixOb);
		type.setValue("2,6");
		twoOb.setValue("电子元件");
		// canSubmit stays false while any chosen code's bound value is empty.
		assertFalse(type.canSubmit());
		sixOb.setValue("服装");
		assertTrue(type.canSubmit());
	}

	@Test
	public void businessOwnerFillsIndustryAndForeignTradeAndSubmits() throws Exception {
		JSONObject customer = applicant(server, 2);
		assertEquals(OccupationInfoActivity.class, LoanOpHelper.getLoanOp(7).clazz);
		OccupationInfoActivity a = fromGrid(OccupationInfoActivity.class);
		View submit = a.findViewById(R.id.submit);

		type(a, R.id.company_name, "示例商贸行");
		date(a.findViewById(R.id.officialJobTime), 2012, 0);
		address(a, "010");
		tap(a.findViewById(R.id.isExistShop_no));
		assertEquals(View.GONE, a.findViewById(R.id.shopType).getVisibility());
		tap(a.findViewById(R.id.isExistForeignTrade_yes));
		choose(a.findViewById(R.id.isForeignTrade), 1, 5);
		type(a, R.id.foreignTradeOther, "电子元件");
		choose(a.findViewById(R.id.industryType), 15);
		assertEquals(View.VISIBLE, a.findViewById(R.id.industryTypeOtherLinear).getVisibility());
		assertFalse(submit.isEnabled());
		type(a, R.id.industryTypeOther, "直播带货");
		assertTrue(submit.isEnabled());

		tap(submit);
		assertTrue(idleUntil(() -> toast("提交成功")));
		JSONObject sent = customer.getJSONObject("occupation");
		assertEquals("16", sent.getString("industryType"));
		assertEquals("直播带货", sent.getString("industryTypeOther"));
		assertEquals("2,6", sent.getString("foreignTradeType"));
		assertEquals(2, sent.getIntValue("isExistShop"));
		// With no shop, isExistShop is 2 and shopType is sent as an empty string.
		assertEquals("", sent.getString("shopType"));
		assertEquals(2, customer.getJSONObject("items").getIntValue("7"));

		// Reopening after a submit refills the form and hides submit.
		OccupationInfoActivity again = fromGrid(OccupationInfoActivity.class);
		assertEquals("示例商贸行", text(again, R.id.company_name));
		assertEquals(View.GONE, again.findViewById(R.id.submit).getVisibility());
	}
}
