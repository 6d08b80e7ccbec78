package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.AppHarness.next;
import static com.gartedor.lc.activity.MainActivityGroupTest.NONE;
import static com.gartedor.lc.activity.MainActivityGroupTest.PHONE;
import static com.gartedor.lc.activity.MainActivityGroupTest.loggedIn;
import static com.gartedor.lc.activity.MainActivityGroupTest.tab;
import static com.gartedor.lc.activity.MainActivityGroupTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartedor.lc.activity.kong.IdentityInfoActivity;
import com.gartedor.lc.activity.kong.OccupationInfoHXActivity;
import com.gartedor.lc.model.LoanOperation;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartedor.stub.server.BackendServer;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class LoanNextTabActivityTest {

	private BackendServer server;
	private ActivityController<MainActivityGroup> main;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.backend();
		// Clears the main screen's state left over from an earlier test.
		MainActivityGroupTest.reset();
	}

	/** The loan tab of the main screen opened after login, once it shows its content. */
	private LoanNextTabActivity loanTab(Consumer<String> backOffice) {
		main = Robolectric.buildActivity(MainActivityGroup.class, loggedIn(server, backOffice)).setup();
		MainActivityGroup group = main.get();
		// The tab fills in asynchronously. Wait until it is the loan tab and its loading icon is
		// gone.
		assertTrue(idleUntil(() -> tab(group) instanceof LoanNextTabActivity
				&& tab(group).findViewById(R.id.loanding_icon).getVisibility() == View.GONE));
		return (LoanNextTabActivity) tab(group);
	}

	private static PullToRefreshGridView page(LoanNextTabActivity tab, int page) {
		// r7 wraps a fragment's view in a NoSaveStateFrameLayout
		return (PullToRefreshGridView) ((ViewGroup) tab.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.container + ":" + page).getView()).getChildAt(0);
	}

	private static GridView grid(LoanNextTabActivity tab, int page) {
		return page(tab, page).getRefreshableView();
	}

	private static List<Long> types(GridView grid) {
		List<Long> types = new ArrayList<Long>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			types.add(((LoanOperation) grid.getAdapter().getItem(i)).getDetailType());
		}
		return types;
	}

	/** The text of view id in the cell of detailType, or null when that view is not shown. */
	private static String cell(GridView grid, long type, int id) {
		TextView v = grid.getAdapter().getView(types(grid).indexOf(type), null, grid).findViewById(id);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
	}

	/** Taps the cell of detailType and returns the intent it starts. */
	private static Intent open(GridView grid, long type) {
		grid.performItemClick(null, types(grid).indexOf(type), 0);
		// The started intent is read from the application, since the grid's cells start their
		// screens through it.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("cell " + type + " opened a screen", started != null);
		return started;
	}

	private static void pull(View v) {
		// A press at y 10, moves in 40 px steps down to 640, then a release. This long downward
		// drag triggers pull-to-refresh. All events share one timestamp.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 40; y <= 640; y += 40) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 640, 0));
	}

	@Test
	public void gridsShowTheItemsWithTheirBadges() {
		LoanNextTabActivity tab = loanTab(NONE);
		GridView loan = grid(tab, 0);
		assertEquals(List.of(6L, 5L, 7L, 8L, 1L, 2L, 4L, 3L, 101L), types(loan));
		assertEquals("已提交", cell(loan, 6, R.id.statue));
		assertEquals("未完成", cell(loan, 5, R.id.statue));
		assertEquals("提额度", cell(loan, 3, R.id.unMustIconLeft));
		assertEquals("非必填", cell(loan, 3, R.id.unMustIconright));
		assertEquals(null, cell(loan, 4, R.id.unMustIconLeft));

		View slide = tab.findViewById(R.id.tab_slidetabview);
		// The touch lands in the right quarter of the slide tab view, so the click selects the
		// second page.
		slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slide.getWidth() * 0.75f, 5, 0));
		slide.performClick();
		assertTrue(idleUntil(() -> ((ViewPager) tab.findViewById(R.id.container)).getCurrentItem() == 1));
		GridView pics = grid(tab, 1);
		assertEquals(List.of(9L, 10L, 11L, 13L, 18L, 19L, 15L, 101L, 101L), types(pics));
		assertEquals("提额度", cell(pics, 13, R.id.unMustIconLeft));
		assertEquals("可降费", cell(pics, 19, R.id.unMustIconLeft));
		assertEquals(null, cell(pics, 15, R.id.unMustIconLeft));
	}

	@Test
	public void cellsOpenTheScreenOfTheirItem() {
		LoanNextTabActivity tab = loanTab(NONE);
		GridView loan = grid(tab, 0);
		assertEquals(IdentityInfoActivity.class.getName(), open(loan, 5).getComponent().getClassName());
		assertEquals(OccupationInfoHXActivity.class.getName(), open(loan, 7).getComponent().getClassName());
		assertEquals(CreditInvestigationActivity.class.getName(), open(loan, 1).getComponent().getClassName());
		assertEquals(SalaryActivity.class.getName(), open(loan, 2).getComponent().getClassName());
		Intent photos = open(grid(tab, 1), 13);
		assertEquals(PhotoUploadStartActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(13L, photos.getLongExtra("detailType", 0));
	}

	@Test
	public void submittedItemShowsItsStatusOnReturnAndAfterPullToRefresh() {
		LoanNextTabActivity tab = loanTab(NONE);
		// Only the server marks item 1 as submitted. The grid shows it after the pull-to-refresh.
		server.state.h5Done(server.state.customer(PHONE), 1);
		pull(page(tab, 0));
		assertTrue(idleUntil(() -> "已提交".equals(cell(grid(tab, 0), 1, R.id.statue))));

		// Tapping a submitted item opens the message screen instead of the item's own page.
		grid(tab, 0).performItemClick(null, types(grid(tab, 0)).indexOf(1L), 0);
		H5MessageActivity message = next(tab, H5MessageActivity.class);
		assertEquals("征信报告", ((TextView) message.findViewById(R.id.title)).getText().toString());
		assertEquals("您的征信报告已提交，请耐心等待审核", ((TextView) message.findViewById(R.id.message)).getText().toString());

		// a screen in front submits photos, asks for the photo page and finishes
		main.pause().stop();
		server.state.setItem(PHONE, 13, 2, null);
		// The static currentPageChange asks the tab to show page 1 when it resumes.
		LoanNextTabActivity.currentPageChange = 1;
		main.restart().resume();
		assertTrue(idleUntil(() -> ((ViewPager) tab.findViewById(R.id.container)).getCurrentItem() == 1
				&& "已提交".equals(cell(grid(tab, 1), 13, R.id.statue))));
	}

	@Test
	public void failedRefreshKeepsTheGridAndSaysSo() {
		LoanNextTabActivity tab = loanTab(NONE);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the refresh fails. The grid keeps its 9 items and a toast says
		// why.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(page(tab, 0));
		idleUntil(() -> true);
		assertEquals("您的网络不给力，请在更好的网络环境下使用", toast());
		assertEquals(9, grid(tab, 0).getAdapter().getCount());
	}

	@Test
	public void underReviewShowsTheSummaryWithTheManager() {
		LoanNextTabActivity tab = loanTab(p -> {
			// These items are all set to status 2 before login. The tab then shows the loan
			// summary and hides the tab layout.
			for (long type : new long[] { 5, 7, 8, 1, 2, 4, 9, 10, 11 }) {
				server.state.setItem(p, type, 2, null);
			}
		});
		assertTrue(idleUntil(() -> "20000.0元".equals(text(tab, R.id.loanAmount))));
		assertEquals("12期", text(tab, R.id.loanPeriod));
		assertEquals("上班族", text(tab, R.id.occupationNature));
		assertEquals("工薪贷", text(tab, R.id.productName));
		assertEquals(tab.getString(R.string.quality_waitting), text(tab, R.id.status_tv));
		// The manager's name comes from the server data.
		assertEquals("如有问题请联系您的客户经理:  王晓明", text(tab, R.id.managerName));
		assertEquals(View.GONE, tab.findViewById(R.id.tabLayout).getVisibility());

		tab.findViewById(R.id.managerPhone).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The manager's number is dialled directly with ACTION_CALL.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
	}

	private static String text(LoanNextTabActivity tab, int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	@Test
	public void aClosedLoanTabNoLongerAnswersTheRefreshMessage() {
		loanTab(NONE);
		main.pause().stop().destroy();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no network, a live tab answering message 998 would show the network toast. The
		// destroyed tab must show nothing.
		ThreadUtil.sendMessage(998, false);
		idleUntil(() -> true);
		assertFalse("the closed tab refreshed", MessageActivityTest.toast("您的网络不给力，请在更好的网络环境下使用"));
	}
}
