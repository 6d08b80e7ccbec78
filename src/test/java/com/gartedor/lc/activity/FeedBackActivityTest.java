package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.cell;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.click;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.gallery;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.get;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.parceled;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.pick;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.runStartedService;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.slowClick;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartedor.lc.load.service.aidl.IUploadActivity;
import com.gartedor.lc.load.service.pic.UploadService;
import com.gartedor.stub.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test gets a fresh backend and a logged-in user. It also keeps the upload service's
 * controller, so the test can run the service the screen starts and reach the service's fields.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	private BackendServer server;
	private ServiceController<UploadService> service;
	private FeedBackActivity screen;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.backend();
		service = PhotoUploadStartActivityTest.setUpUser(server);
		// as Settings' "意见反馈" row starts it
		screen = Robolectric.buildActivity(FeedBackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)).setup().get();
	}

	private EditText text() {
		return screen.findViewById(R.id.et_feedback);
	}

	private void addFromGallery(int... rows) throws Exception {
		screen.findViewById(R.id.tv_add_pic).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.mm_alert_pic);
		pick(screen, rows);
	}

	/** Opens the preview from the picture at position, deletes there that many times, goes back. */
	private void deleteInThePreview(int position, int deletions) throws Exception {
		cell(screen.gridView, position).findViewById(R.id.iv_photo_lpsi).performClick();
		// The preview is only recorded as started for a result. The helper builds it from that
		// intent, and later hands its result back to the feedback screen itself.
		IntentForResult it = shadowOf(screen).getNextStartedActivityForResult();
		PhotoPreviewFeedbackActivity preview = Robolectric
				.buildActivity(PhotoPreviewFeedbackActivity.class, parceled(it.intent)).setup().get();
		for (int i = 0; i < deletions; i++) {
			slowClick(preview.findViewById(R.id.photo_manager_delete_icon));
			slowClick(ShadowDialog.getLatestDialog().findViewById(R.id.delete_alert_btn));
		}
		// Back makes the preview set its result. receiveResult then delivers it to the feedback
		// screen, the way onActivityResult would.
		preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(screen).receiveResult(it.intent, shadowOf(preview).getResultCode(),
				parceled(shadowOf(preview).getResultIntent()));
	}

	@Test
	public void textIsSentFirstThenThePictures() throws Exception {
		gallery("f1.jpg");
		gallery("f2.jpg");
		addFromGallery(0, 1);
		assertEquals(2, screen.models.size());

		// Deleting the first of the two pictures leaves one, so exactly one picture must reach the
		// server below.
		deleteInThePreview(0, 1);
		assertEquals(1, screen.models.size());

		String words = "希望能增加更多的还款方式，谢谢！";
		text().setText(words);
		screen.findViewById(R.id.btn_submit).performClick();
		// Submitting starts the upload service. Running it here is what sends the text and the
		// picture.
		runStartedService(service);
		assertTrue(idleUntil(() -> screen.isFinishing()));
		assertEquals("感谢您的宝贵意见", toast());
		JSONObject sent = (JSONObject) server.state.db.getJSONObject("suggests").values().iterator().next();
		assertEquals(words, sent.getString("content"));
		assertEquals(1, sent.getJSONArray("pictures").size());
		// 262144 is 256 * 1024 bytes. The stored picture must be larger than that.
		assertTrue(get("http://localhost/" + sent.getJSONArray("pictures").getString(0)).length > 262144);
	}

	@Test
	public void textMustHold10To200Characters() {
		text().setText("希望增加还款方式啊");
		screen.findViewById(R.id.btn_submit).performClick();
		assertEquals("最少要写10个字哦~", toast());
		assertTrue(server.state.db.getJSONObject("suggests").isEmpty());

		// This builds 250 copies of one character. The field keeps only the first 200 and shows
		// the over-limit toast.
		text().setText(new String(new char[250]).replace('\0', '好'));
		assertEquals(200, text().length());
		assertEquals("最多输入200个字哦~", toast());
	}

	@Test
	public void aSixthPictureIsRefused() throws Exception {
		for (int i = 0; i < 6; i++) gallery("p" + i + ".jpg");
		// Six are picked in one go. Only five are kept and the sixth brings the refusal toast.
		addFromGallery(0, 1, 2, 3, 4, 5);
		assertEquals("最多只能上传5张图片哦", toast());
		assertEquals(5, screen.models.size());
	}

	/** Runs the upload service's report of a finished file on a thread of its own, as its uploads do. */
	private static Throwable reportFromUploadThread(IUploadActivity callback, String path, long id) throws Exception {
		// The lambda can only capture effectively final locals, so the worker's Throwable comes
		// back through a one-slot array. join() makes the write visible here.
		Throwable[] thrown = new Throwable[1];
		Thread t = new Thread(() -> {
			try {
				callback.uploadFinishFile(path, id);
			} catch (Throwable e) {
				thrown[0] = e;
			}
		});
		t.start();
		t.join();
		return thrown[0];
	}

	@Test
	public void aFinishedFileMarksItsPictureAndOneReportedAfterTheScreenClosedIsDropped() throws Exception {
		ActivityController<FeedBackActivity> page = Robolectric.buildActivity(FeedBackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)).setup();
		screen = page.get();
		// The screen hands its callback to the service asynchronously, so wait until the service
		// holds it.
		assertTrue(idleUntil(() -> ReflectionHelpers.getField(service.get(), "uploadActivity") != null));
		IUploadActivity callback = ReflectionHelpers.getField(service.get(), "uploadActivity");
		gallery("f1.jpg");
		addFromGallery(0);
		String path = screen.models.get(0).getOriginalPath();

		assertEquals(null, reportFromUploadThread(callback, path, 7));
		// Lets the update posted from the worker thread run on the main thread before it is
		// checked.
		idleUntil(() -> true);
		assertEquals(7, screen.models.get(0).getId());
		assertTrue(screen.models.get(0).isOnline());

		// After destroy, a late report must not throw back into the reporting thread. Any work it
		// posts must also run without failing.
		page.pause().stop().destroy();
		assertEquals(null, reportFromUploadThread(callback, path, 8));
		idleUntil(() -> true);
	}

	@Test
	public void deletingInThePreviewRemovesThePictureOnScreen() throws Exception {
		for (int i = 0; i < 3; i++) gallery("d" + i + ".jpg");
		addFromGallery(0, 1, 2);
		String third = screen.models.get(2).getOriginalPath();

		// Deleting at the second picture removes it, and the preview then shows the first, which
		// the second deletion removes. The third is what stays.
		deleteInThePreview(1, 2);
		assertEquals(1, screen.models.size());
		assertEquals(third, screen.models.get(0).getOriginalPath());
	}
}
