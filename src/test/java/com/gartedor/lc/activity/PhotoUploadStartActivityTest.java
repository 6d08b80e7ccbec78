package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartedor.lc.load.service.pic.UploadService;
import com.gartedor.lc.photo.activity.PhotoPreviewActivity;
import com.gartedor.lc.photo.activity.view.PhotoModel;
import com.gartedor.lc.view.PhotoButtom;
import com.gartedor.stub.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Tests of the credit-photo screen against the local backend; each test begins with a newly
 * registered user holding one loan request.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadStartActivityTest {

	static final String PHONE = "13900000077";
	private BackendServer server;
	private PhotoUploadStartActivity screen;

	// --- shared with FeedBackActivityTest and ChoosePicDiologActivityTest

	/** Fresh stand-in, a registered user with a loan request, Wi-Fi, a mounted SD card, UploadService bindable. */
	static ServiceController<UploadService> setUpUser(BackendServer server) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Registration follows the order the backend checks: request the SMS code, verify it, then
		// register; only the register reply carries the token the loan call needs.
		post("customerVerifyController/getVerifyCodeMethod", "", "mobile", PHONE);
		post("customerController/checkRegisterVerifyMethod", "", "mobile", PHONE, "verifyCode",
				server.state.lastCode(PHONE), "password", "abc123");
		String token = post("customerController/registerMethod", "", "mobile", PHONE, "password", "abc123",
				"customerName", "张三", "idNo", "110101199001011234", "salesId", 1).getString("token");
		JSONObject loan = post("customerDetailsController/submitLendRequestMethod", token, "loanAmount", 5000,
				"loanPeriod", 12, "loanPurposeType", 1).getJSONObject("body");
		// The token, public key and loan request id are copied into AppData before any screen
		// starts.
		AppData.token.set(token);
		AppData.publicKey.set(server.publicKey);
		AppData.appLendRequestId.set(loan.getLong("appLendRequestId"));
		// On Wi-Fi, saving goes straight to upload; the slow-network test switches to mobile to
		// get the "网络环境提示" question first.
		network(ConnectivityManager.TYPE_WIFI);
		// Camera pictures are written to external storage; the rotated copy ends up under
		// /Android/data/com.gartedor.lc/pic/.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
		// Binding is routed to this controller's own binder, so the screen and runStartedService
		// reach the same UploadService instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class),
				service.get().onBind(null));
		return service;
	}

	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
				0, true, NetworkInfo.State.CONNECTED));
	}

	/** Posts to the stand-in as a plain JSON envelope; returns the reply. */
	static JSONObject post(String path, String token, Object... kv) throws Exception {
		JSONObject body = new JSONObject();
		// kv alternates key and value; keys must be Strings, and an odd length throws at kv[i +
		// 1].
		for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
		// Every call is a POST of {"body": ..., "token": ...}; calls made before registration send
		// an empty token.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(JSON.toJSONString(new JSONObject().fluentPut("body", body).fluentPut("token", token)).getBytes("UTF-8"));
		}
		// HttpURLConnection throws here on an HTTP error status, so a failed call fails the test.
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A 1280x960 noise JPEG (over 256 KiB, so several upload parts) with the EXIF orientation given. */
	static File image(File f, int exifOrientation) throws Exception {
		f.getParentFile().mkdirs();
		// Random pixels keep the JPEG from compressing well, so 1280x960 stays above 256 KiB;
		// seeding from the name gives the same bytes for the same file name.
		BufferedImage img = new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB);
		Random rnd = new Random(f.getName().hashCode());
		for (int x = 0; x < 1280; x++)
			for (int y = 0; y < 960; y++) img.setRGB(x, y, rnd.nextInt());
		ImageIO.write(img, "jpg", f);
		// ImageIO writes no EXIF, so the orientation is added afterwards; saveAttributes rewrites
		// the file.
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + exifOrientation);
		exif.saveAttributes();
		return f;
	}

	/** A picture saved into the system gallery (MediaStore), as a camera app would. */
	static File gallery(String name) throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
		v.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		v.put(MediaStore.Images.ImageColumns.SIZE, 1);
		// Insert first, then read back the DATA path MediaStore assigned; the JPEG is written to
		// that path, so the row exists before the file does.
		try (Cursor c = cr.query(cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
				new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null)) {
			c.moveToFirst();
			return image(new File(c.getString(0)), ExifInterface.ORIENTATION_NORMAL);
		}
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Returns "" when no toast was shown, so equality checks inside idleUntil do not throw.
		return t == null ? "" : ((TextView) t.getView().findViewById(R.id.toast_tv)).getText().toString();
	}

	static String text(Object from, int id) {
		// Dialog and Activity share no findViewById supertype.
		View v = from instanceof Dialog ? ((Dialog) from).findViewById(id) : ((Activity) from).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static View cell(AbsListView grid, int i) {
		// getChildAt counts laid-out children only, so this waits until the grid has laid out
		// position i.
		idleUntil(() -> grid.getChildCount() > i);
		return grid.getChildAt(i);
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	/** Views guarded by SynchOnClick ignore a click within 500 ms of the last one. */
	static void slowClick(View v) throws InterruptedException {
		// The sleep is 10 ms longer than the 500 ms guard window.
		Thread.sleep(510);
		v.performClick();
	}

	/** The camera answers: it writes the picture where the app asked and returns RESULT_OK. */
	static void takePhoto(Activity a) throws Exception {
		// choose() must come first; the next started activity has to be the capture request.
		IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		// Written where EXTRA_OUTPUT points, rotated 90° by EXIF so the app produces its turned
		// .png copy.
		image(new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()),
				ExifInterface.ORIENTATION_ROTATE_90);
		// No data intent is returned; the app must read the file at the path it supplied.
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
	}

	/** The gallery picker the app opened: ticks the given rows, presses 完成 and returns its result to the app. */
	static PhotoSelectorActivty pick(Activity a, int... rows) throws Exception {
		IntentForResult it = shadowOf(a).getNextStartedActivityForResult();
		// The picker gets a parceled copy so its extras arrive as on a real launch.
		PhotoSelectorActivty sel = Robolectric.buildActivity(PhotoSelectorActivty.class, parceled(it.intent)).setup().get();
		AbsListView grid = sel.findViewById(R.id.gv_photos_ar);
		for (int r : rows) cell(grid, r).findViewById(R.id.iv_photo_lpsi).performClick();
		// A slow click, because the row taps just before it may still be inside the guard window.
		slowClick(sel.findViewById(R.id.photo_select_buttom_finish));
		// A result is delivered only if the picker finished; otherwise the caller can inspect sel.
		if (sel.isFinishing())
			shadowOf(a).receiveResult(it.intent, shadowOf(sel).getResultCode(), parceled(shadowOf(sel).getResultIntent()));
		return sel;
	}

	/** The copy another activity gets: extras pass through a Parcel between activities. */
	static Intent parceled(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// Rewind before reading the Intent back; the Parcel is recycled after the copy is made.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** Runs UploadService with the intent the app starts it with (binding is listed too, without extras). */
	static void runStartedService(ServiceController<UploadService> service) {
		Intent[] started = new Intent[1];
		// The started-service queue also holds the bind intent, which has no extras; it is drained
		// until the UPLOAD_DATA intent appears.
		assertTrue("upload started", idleUntil(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (i != null && i.hasExtra("UPLOAD_DATA")) started[0] = i;
			return started[0] != null;
		}));
		// Robolectric does not run started services on its own, so the test delivers the start
		// command.
		service.get().onStartCommand(started[0], 0, 1);
	}

	// --- credit photos

	private ServiceController<UploadService> service;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.backend();
		service = setUpUser(server);
	}

	/** Opens the screen as the "上传附件" grid does and waits for the stand-in's pictures. */
	private PhotoUploadStartActivity open(long type, int status) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoUploadStartActivity.class)
				.putExtra("detailType", type).putExtra("detailStatus", status);
		PhotoUploadStartActivity a = Robolectric.buildActivity(PhotoUploadStartActivity.class, intent).setup().get();
		// pic is set once the screen's picture request has answered.
		assertTrue("pictures loaded", idleUntil(() -> a.pic != null));
		return a;
	}

	private View addCell() {
		// The add cell sits after the last picture, at position models.size().
		View add = cell(screen.gridView, screen.models.size());
		assertEquals(R.id.camera_add_id, add.getId());
		return add;
	}

	private void choose(int button) {
		addCell().performClick();
		// The latest dialog is the camera-or-gallery chooser opened by the add cell.
		click(ShadowDialog.getLatestDialog(), button);
	}

	private View button(int id) {
		return screen.findViewById(id);
	}

	private int status(long type) {
		return server.state.customer(PHONE).getJSONObject("items").getIntValue("" + type);
	}

	private long stored(long type) {
		// Counts stored pictures of this type across all loans.
		return server.state.db.getJSONObject("pics").values().stream()
				.filter(p -> ((JSONObject) p).getLongValue("type") == type).count();
	}

	@Test
	public void theBottomHintTakesATitleWithAPercentSign() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoButtom bottom = (PhotoButtom) LayoutInflater.from(a).inflate(R.layout.activity_photomanager_buttom, null);
		TextView hint = bottom.findViewById(R.id.photoRegist);
		// The titles contain a %, which the hint must keep as literal text.
		bottom.setMessage("70%产权证明", 13);
		assertEquals("上传70%产权证明可提高借款额度", hint.getText().toString());
		bottom.setMessage("100%学历证明", 19);
		assertEquals("上传100%学历证明可降低借款费用", hint.getText().toString());
	}

	@Test
	public void cameraAndGalleryPhotosAreSavedInPartsThenSubmitted() throws Exception {
		screen = open(10, 1);
		assertEquals("居住证明", ((TextView) button(R.id.photo_manager_title)).getText().toString());

		choose(R.id.mm_alert_camera);
		takePhoto(screen);
		// The camera photo is kept as a .png copy in the app's pic directory, not at the capture
		// path.
		String rotated = screen.models.get(0).getOriginalPath();
		assertTrue(rotated, rotated.endsWith(".png") && rotated.contains("/Android/data/com.gartedor.lc/pic/"));

		File shot = gallery("a.jpg");
		choose(R.id.mm_alert_pic);
		pick(screen, 0);
		assertEquals(2, screen.models.size());
		// A gallery pick keeps its original path, with no copy made.
		assertEquals(shot.getPath(), screen.models.get(1).getOriginalPath());
		assertFalse("submit needs a saved photo", button(R.id.config_photomanager_bt).isEnabled());

		button(R.id.savepic_photomanager_bt).performClick();
		runStartedService(service);
		assertTrue(idleUntil(() -> "图片保存成功".equals(toast())));
		assertTrue(screen.models.stream().allMatch(m -> m.isOnline() && m.getId() > 0));
		assertEquals(2, stored(10));
		byte[] big = get("http://localhost/" + ((JSONObject) server.state.db.getJSONObject("pics")
				.get("" + screen.models.get(1).getId())).getString("path"));
		// 262144 = 256 × 1024; a longer file means the backend joined more than one part.
		assertTrue("joined from 256 KiB parts", big.length > 262144);
		// Decoding to the full width shows the parts were joined into a whole JPEG.
		assertEquals(1280, ImageIO.read(new ByteArrayInputStream(big)).getWidth());
		assertTrue(button(R.id.config_photomanager_bt).isEnabled());
		// Saving is disabled once every picture is online.
		assertFalse(button(R.id.savepic_photomanager_bt).isEnabled());

		button(R.id.config_photomanager_bt).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("如果完成此次提交，审核结果之前不可以变更提交内容.", text(confirm, R.id.dialog_content));
		click(confirm, R.id.dialog_confirm);
		assertTrue(idleUntil(() -> screen.isFinishing()));
		assertEquals("上传成功", toast());
		assertEquals("the grid's status", 2, status(10));
	}

	@Test
	public void storedPicturesAreShownPreviewedAndDeleted() throws Exception {
		// Stored outside the app: one part with fileId 0, then a union of fileCount 1.
		byte[] jpeg = Files.readAllBytes(image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "s.jpg"), 1).toPath());
		String token = AppData.token.get();
		post("customerDetailsController/submitPictureMethod", token, "annexType", 11, "fileName", "s.jpg",
				"fileId", 0, "fileStream", Base64.getEncoder().encodeToString(jpeg));
		post("customerDetailsController/unionPictureMethod", token, "annexType", 11, "fileName", "s.jpg", "fileCount", 1);

		screen = open(11, 1);
		PhotoModel online = screen.models.get(0);
		assertTrue(online.isOnline() && online.getOriginalPath().startsWith("http://localhost/"));
		// The served file is byte-for-byte the uploaded JPEG.
		assertArrayEquals(jpeg, get(online.getOriginalPath()));
		assertTrue(button(R.id.config_photomanager_bt).isEnabled());
		cell(screen.gridView, 0).findViewById(R.id.iv_photo_lpsi).performClick();
		PhotoPreviewActivity preview = AppHarness.next(screen, PhotoPreviewActivity.class);
		ViewPager pages = preview.findViewById(R.id.vp_base_app);
		assertTrue("one page", idleUntil(() -> pages.getChildCount() == 1));

		choose(R.id.mm_alert_camera);
		takePhoto(screen);
		// A local, unsaved photo blocks submitting with a dialog.
		button(R.id.config_photomanager_bt).performClick();
		assertEquals("请先保存照片，在确定上传", text(ShadowDialog.getLatestDialog(), R.id.dialog_content));

		button(R.id.photo_manager_delete_icon).performClick();
		assertEquals(View.VISIBLE, button(R.id.delete).getVisibility());
		// In delete mode a cell tap selects it; deleting removes only the online picture, leaving
		// the local photo.
		cell(screen.gridView, 0).findViewById(R.id.iv_photo_lpsi).performClick();
		button(R.id.delete).performClick();
		assertTrue(idleUntil(() -> "删除成功".equals(toast())));
		assertEquals(0, stored(11));
		assertEquals(1, screen.models.size());
		assertFalse(screen.models.get(0).isOnline());
	}

	@Test
	public void estateOfflineSubmitThenReadOnlyStatuses() throws Exception {
		screen = open(13, 1);
		assertEquals("线上拍照提交", text(screen, R.id.header3_up_type));
		button(R.id.head3_layout).performClick();
		ListView modes = (ListView) ((ViewGroup) button(R.id.head3_listview_ll)).getChildAt(0);
		// Position 1 is the offline mode, as the next assertion shows.
		modes.performItemClick(cell(modes, 1), 1, 1);
		assertEquals("线下提交", text(screen, R.id.header3_up_type));
		assertEquals(View.GONE, screen.gridView.getVisibility());
		assertEquals(View.VISIBLE, button(R.id.photo_submit_offline_tv).getVisibility());
		button(R.id.config_photomanager_bt).performClick();
		assertTrue(idleUntil(() -> screen.isFinishing()));
		assertEquals("提交成功", toast());
		assertEquals(101, shadowOf(screen).getResultCode());
		assertEquals(8, status(13));

		// Reopened with the status the offline submit stored; in that status the mode list stays
		// empty.
		screen = open(13, 8);
		assertEquals("线下提交", text(screen, R.id.header3_up_type));
		assertEquals(View.GONE, screen.gridView.getVisibility());
		assertEquals(View.GONE, button(R.id.buttomlayout).findViewById(R.id.config_photomanager_bt).getVisibility());
		button(R.id.head3_layout).performClick();
		assertEquals(0, ((ViewGroup) button(R.id.head3_listview_ll)).getChildCount());

		screen = open(9, 3);
		assertEquals(screen.getString(R.string.photo_idNo_alert), text(screen, R.id.photo_manager_guizhe_info));
		assertEquals("no add cell", 0, screen.adapter.getCount());
		assertEquals(View.GONE, button(R.id.savepic_photomanager_bt).getVisibility());
		assertEquals(View.GONE, button(R.id.photo_manager_delete_icon).getVisibility());
	}

	@Test
	public void onASlowNetworkAskFirstAndAFailedPartAbortsTheSave() throws Exception {
		// On mobile data, saving asks before uploading.
		network(ConnectivityManager.TYPE_MOBILE);
		screen = open(14, 1);
		choose(R.id.mm_alert_camera);
		takePhoto(screen);
		// Stopped after the photo is taken, so only the upload fails.
		server.stop();

		button(R.id.savepic_photomanager_bt).performClick();
		Dialog slow = ShadowDialog.getLatestDialog();
		assertEquals("网络环境提示", text(slow, R.id.dialog_title));
		click(slow, R.id.dialog_confirm);
		runStartedService(service);
		assertTrue(idleUntil(() -> "图片上传失败".equals(toast())));
		assertFalse(screen.models.get(0).isOnline());
		// A failed part leaves the picture local and saving enabled for a retry.
		assertTrue(button(R.id.savepic_photomanager_bt).isEnabled());
	}
}
