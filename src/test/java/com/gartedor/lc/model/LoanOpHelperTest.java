package com.gartedor.lc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.PeopleSalaryActivity;
import com.gartedor.lc.activity.PhotoUploadStartActivity;
import com.gartedor.lc.activity.MainActivityGroupTest;
import com.gartedor.lc.activity.kong.OccupationInfoActivity;
import com.gartedor.lc.activity.kong.OccupationInfoHXActivity;
import com.gartedor.lc.db.User;
import com.gartedor.lc.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * userId 77 is the customer id of the User stored below. That user's occupation nature chooses the
 * screen for item type 7.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanOpHelperTest {

	@Before
	public void setUp() throws Exception {
		MainActivityGroupTest.reset();
		AppData.userId.set(77L);
	}

	private static LoanOperation op(long type, int status) {
		LoanOperation op = new LoanOperation(type);
		op.setDetailStatus(status);
		return op;
	}

	private static LoanOperationCollection collection(int state, LoanOperation... items) {
		LoanOperationCollection c = new LoanOperationCollection();
		c.setState(state);
		c.setItems(new ArrayList<LoanOperation>(List.of(items)));
		return c;
	}

	@Test
	public void statusGivesTextAndColourGroup() {
		LoanOpHelper h = new LoanOpHelper();
		// Statuses 1, 4 and 7 share one colour, 3, 6 and 8 another, and 2, 5 and 9 the fallback
		// colour.
		int[][] groups = { { 1, 4, 7 }, { 3, 6, 8 }, { 2, 5, 9 } };
		int[] colours = { R.color.gridview_status_147, R.color.gridview_status_368, R.color.gridview_status_other };
		for (int g = 0; g < 3; g++) {
			for (int status : groups[g]) {
				h.getStatusText(status);
				assertEquals("status " + status, colours[g], h.statuscolor);
			}
		}
		h.getStatusText(8);
		assertEquals("线下提交", h.statusText);
		h.getStatusText(1);
		assertEquals("未完成", h.statusText);
		assertEquals(R.drawable.loan_statue_red_shap, h.statusBackGround);
	}

	@Test
	public void itemsSplitIntoMaterialsAndPicturesPaddedToRows() {
		List<LoanOperation> all = List.of(op(6, 2), op(9, 1), op(20, 1), op(19, 1), op(5, 1), op(15, 1), op(8, 1));
		List<LoanOperation> tab1 = new LoanOpHelper().initListTab1(all);
		List<LoanOperation> tab2 = new LoanOpHelper().initListTab2(all);
		// Tab 1 gets types 6, 20, 5 and 8 and is padded with two type-101 items from 4 to 6, a
		// multiple of 3. Tab 2 gets 9, 19 and 15; that is already 3, so it needs no padding.
		assertEquals(List.of(op(6, 0), op(20, 0), op(5, 0), op(8, 0), op(101, 0), op(101, 0)), tab1);
		assertEquals(List.of(op(9, 0), op(19, 0), op(15, 0)), tab2);

		assertEquals(PeopleSalaryActivity.class, op(20, 1).getClazz());
		assertEquals(PhotoUploadStartActivity.class, op(19, 1).getClazz());
		assertEquals("学历/学位证明", LoanOpHelper.getLoanOp(19).name);
		// Type 101 is only filler, so it has no entry.
		assertNull(LoanOpHelper.getLoanOp(101));
		User user = new User();
		user.setCustomerId(77L);
		user.setOccupationNature(2L);
		UserManager.getInstance(MyApplication.getInstance()).insertOrReplace(user);
		// Occupation nature 2 opens OccupationInfoActivity; nature 1 opens the HX variant.
		assertEquals(OccupationInfoActivity.class, op(7, 1).getClazz());
		user.setOccupationNature(1L);
		UserManager.getInstance(MyApplication.getInstance()).insertOrReplace(user);
		assertEquals(OccupationInfoHXActivity.class, op(7, 1).getClazz());
	}

	@Test
	public void submitIsHiddenOnceSubmittedOrUnderReview() {
		assertFalse("nothing cached", LoanOpHelper.submitButtonHide(5));
		// With collection state 2, only the item of status 2 hides its button. Statuses 4, 9 and 1
		// leave it shown, and so does a type that is not in the list.
		MyApplication.getDataCache().save(collection(2, op(5, 2), op(8, 4), op(1, 9), op(7, 1)));
		assertTrue(LoanOpHelper.submitButtonHide(5));
		assertFalse(LoanOpHelper.submitButtonHide(8));
		assertFalse(LoanOpHelper.submitButtonHide(1));
		assertFalse(LoanOpHelper.submitButtonHide(7));
		assertFalse("not asked for", LoanOpHelper.submitButtonHide(3));
		// In state 3 the button is hidden even for an item of status 1.
		MyApplication.getDataCache().save(collection(3, op(7, 1)));
		assertTrue("under review", LoanOpHelper.submitButtonHide(7));
	}
}
