package com.gartedor.lc.activity.kong;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.activity.kong.IdentityInfoActivityTest.applicant;
import static com.gartedor.lc.activity.kong.IdentityInfoActivityTest.choose;
import static com.gartedor.lc.activity.kong.IdentityInfoActivityTest.fromGrid;
import static com.gartedor.lc.activity.kong.IdentityInfoActivityTest.tap;
import static com.gartedor.lc.activity.kong.IdentityInfoActivityTest.toast;
import static com.gartedor.lc.activity.kong.IdentityInfoActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartedor.lc.view.contact.SortModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Two family, one work and one other contact from the progress grid, a number picked from the address book. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

	/** The phone's address book (ContactsContract phone rows). */
	public static class AddressBook extends ContentProvider {
		/**
		 * Static, so the provider instance Robolectric creates reads the rows each test sets.
		 * query reads them at call time, so setting them after registration works.
		 */
		static String[][] rows = {};

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.CONTACT_ID, Phone.NUMBER});
			for (int i = 0; i < rows.length; i++) {
				// CONTACT_ID follows row order starting at 1.
				c.addRow(new Object[] {rows[i][0], i + 1, rows[i][1]});
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private JSONObject customer;

	@Before
	public void setUp() throws Exception {
		customer = applicant(AppHarness.backend(), 1);
		// Registered under ContactsContract.AUTHORITY so the app's address-book queries reach this
		// provider.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		// The numbers come in mixed formats. The pick is stored without spaces, for example "138
		// 0013 8000" becomes "13800138000".
		AddressBook.rows = new String[][] {{"张伟", "138 0013 8000"}, {"李娜", "139-0013-9000"}, {"Alice", "+86 137 0013 7000"}, {"王芳", "13600136000"}};
	}

	private static List<String> names(List<SortModel> list) {
		List<String> names = new ArrayList<>();
		for (SortModel m : list) {
			names.add(m.getName());
		}
		return names;
	}

	/** Opens or closes a section and lets its height animation finish. */
	private static void section(View header) {
		tap(header);
		// 500 ms of looper time lets the height animation end before visibility is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void typeIn(View section, int id, String text) {
		((TextView) section.findViewById(id)).setText(text);
	}

	private static boolean complete(ContactsActivity a, int header) {
		// A complete section's header turns contact_green_color. The background must be a
		// ColorDrawable for the cast.
		return ((ColorDrawable) a.findViewById(header).getBackground()).getColor() == a.getResources().getColor(R.color.contact_green_color);
	}

	@Test
	public void fourContactsWithAnAddressBookPickAreSubmitted() {
		ContactsActivity a = fromGrid(ContactsActivity.class);
		long request = customer.getLongValue("appLendRequestId");
		// The form is loaded once the collection carries this customer's request id.
		assertTrue("the form's slots answered", idleUntil(() -> a.getContractsCollection().getAppLendRequestId() == request));
		View family = a.findViewById(R.id.contactInfoLL), work = a.findViewById(R.id.contactCompanyLL), other = a.findViewById(R.id.contactOtherLL);
		View submit = a.findViewById(R.id.submit);
		assertEquals(View.GONE, work.getVisibility());
		assertFalse(submit.isEnabled());

		typeIn(family, R.id.name1, "张建国");
		choose(family.findViewById(R.id.relationship), 0);
		tap(family.findViewById(R.id.phoneIcon));
		Dialog book = ShadowDialog.getLatestDialog();
		ListView list = book.findViewById(R.id.listView);
		// Sorted with "Alice" first, then Li, Wang, Zhang by pinyin.
		assertEquals(List.of("Alice", "李娜", "王芳", "张伟"), names(((SortAdapter) list.getAdapter()).getList()));
		// Position 3 is the last entry of that sorted list, whose number is 138 0013 8000.
		list.performItemClick(null, 3, 0);
		assertFalse(book.isShowing());
		assertEquals("13800138000", ((TextView) family.findViewById(R.id.phone1)).getText().toString());
		typeIn(family, R.id.name2, "李秀英");
		choose(family.findViewById(R.id.relation_ship_linear2), 1);
		// The second family contact has no phone yet, so the section is not complete.
		assertFalse(complete(a, R.id.contactInfoTV));
		typeIn(family, R.id.phone2, "13911112222");
		assertTrue(complete(a, R.id.contactInfoTV));

		section(a.findViewById(R.id.contactCompanyTV));
		assertEquals(View.VISIBLE, work.getVisibility());
		// Opening one section closes the one that was open.
		assertEquals(View.GONE, family.getVisibility());
		typeIn(work, R.id.name, "赵主管");
		typeIn(work, R.id.dept, "人事部");
		typeIn(work, R.id.mobile, "13722223333");
		assertTrue(complete(a, R.id.contactCompanyTV));

		section(a.findViewById(R.id.contactOtherTV));
		typeIn(other, R.id.name1, "钱朋友");
		choose(other.findViewById(R.id.relation_ship_linear), 2);
		typeIn(other, R.id.phone1, "13533334444");
		assertTrue(submit.isEnabled());

		tap(submit);
		assertTrue(idleUntil(a::isFinishing));
		JSONObject sent = customer.getJSONObject("contacts");
		assertEquals(request, sent.getLongValue("appLendRequestId"));
		assertEquals("13800138000", sent.getJSONArray("linealItems").getJSONObject(0).getString("phone"));
		// Choice index 1 is sent as relationship 12, and index 2 below is sent as 6.
		assertEquals(12, sent.getJSONArray("linealItems").getJSONObject(1).getIntValue("relationship"));
		assertEquals("人事部", sent.getJSONArray("workItems").getJSONObject(0).getString("department"));
		assertEquals(6, sent.getJSONArray("otherItems").getJSONObject(0).getIntValue("relationship"));
		assertEquals(2, customer.getJSONObject("items").getIntValue("8"));
	}

	@Test
	public void emptyAddressBookAsksForThePermission() {
		// With no rows, the picker shows a permission toast and its empty view.
		AddressBook.rows = new String[0][];
		ContactsActivity a = fromGrid(ContactsActivity.class);
		tap(a.findViewById(R.id.phoneIcon));
		assertTrue(toast("请授权示例应用读取通讯录的权限"));
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.empty).getVisibility());
	}

	/** ContactListActivity: the address book as a screen (letter bar, pinyin filter), returning the pick as "obj". */
	@Test
	public void addressBookScreenFiltersByPinyinAndReturnsThePick() {
		// The "id" extra comes back as the result code (2 here).
		ContactListActivity l = Robolectric.buildActivity(ContactListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class).putExtra("id", 2)).setup().get();
		ListView list = l.findViewById(R.id.country_lvcountry);
		SortAdapter adapter = (SortAdapter) list.getAdapter();
		assertEquals(List.of("Alice", "李娜", "王芳", "张伟"), names(adapter.getList()));

		// Open, cancel, open again, so the reopened bar's animation can be counted.
		tap(l.findViewById(R.id.searchParent));
		tap(l.findViewById(R.id.cancle));
		tap(l.findViewById(R.id.searchParent));
		// Opened again, the bar slides by one animation, not with every earlier slide of search and cancel.
		assertEquals(1, l.mAnimatorSet.getChildAnimations().size());
		// "wang" matches only one name by pinyin, and the letter side bar is hidden while
		// filtering.
		type(l, R.id.filter_edit, "wang");
		assertEquals(List.of("王芳"), names(adapter.getList()));
		assertEquals(View.GONE, l.findViewById(R.id.sidrbar).getVisibility());
		// Position 0 of the filtered list, so the returned number is the one filtered to.
		list.performItemClick(null, 0, 0);
		assertEquals(2, shadowOf(l).getResultCode());
		assertEquals("13600136000", ((SortModel) shadowOf(l).getResultIntent().getSerializableExtra("obj")).getNumber());
		assertTrue(l.isFinishing());
	}
}
