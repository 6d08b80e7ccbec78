package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.AppHarness.next;
import static com.gartedor.lc.activity.MessageActivityTest.click;
import static com.gartedor.lc.activity.MessageActivityTest.pull;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.gallery;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.get;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.pick;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.takePhoto;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartedor.lc.feedback.UserIconUploadManager;
import com.gartedor.lc.load.service.aidl.IUploadActivity;
import com.gartedor.lc.model.UploadFile;
import com.gartedor.stub.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** The avatar, from Settings' avatar row through the crop and the upload to Settings and the gesture screen. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePicDiologActivityTest {

	private BackendServer server;
	private SettingsActivity settings;
	private ChoosePicDiologActivity screen;
	/**
	 * A fixed path shared by every test.
	 */
	private final File icon = new File(SettingsActivity.userIconPath);

	/** A logged-in customer on the settings tab taps the avatar row. */
	@Before
	public void setUp() throws Exception {
		server = MessageActivityTest.signIn(true);
		icon.delete(); // a static path: may be left by an earlier test
		// Wi-Fi, so the upload takes the fast-link path.
		PhotoUploadStartActivityTest.network(ConnectivityManager.TYPE_WIFI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		settings = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
		click(settings.findViewById(R.id.client_data_ll));
		screen = next(settings, ChoosePicDiologActivity.class);
	}

	private IntentForResult crop() {
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		// The crop must come back with request code 4 and a 300 px output.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(4, crop.requestCode);
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
		return crop;
	}

	private ImageView avatar() {
		return settings.findViewById(R.id.client_data_icon);
	}

	@Test
	public void cameraPhotoIsCroppedUploadedAndShownOnSettingsAndTheGestureScreen() throws Exception {
		screen.findViewById(R.id.mm_alert_camera).performClick();
		takePhoto(screen);
		IntentForResult crop = crop();
		// The crop is given the upright PNG copy of the photo.
		assertTrue("the upright copy", crop.intent.getData().getPath().endsWith(".png"));
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		assertTrue(screen.isFinishing());
		// Finishing the screen writes the crop to the icon file and flags a new icon.
		assertTrue(icon.length() > 0);
		assertTrue(AppData.haveNewUesrIcon.get());

		// back on Settings a refresh shows the new icon file and uploads it; the union deletes the file
		pull(settings.findViewById(R.id.scrollView1));
		// The flag is cleared only once the join is done.
		assertTrue("joined", idleUntil(() -> !AppData.haveNewUesrIcon.get()));
		assertEquals(300, ((BitmapDrawable) avatar().getDrawable()).getBitmap().getWidth());
		assertFalse(icon.exists());

		// a later unlock: the gesture screen gets the joined picture's URL from getCustomerMyMessageMethod
		AppData.lockPattern.set("0125");
		AppData.firstIn.set(false);
		while (shadowOf(settings).getNextStartedActivity() != null) ; // the camera and crop intents
		// A lock pattern and a later run (firstIn false) make StartActivity open the gesture
		// screen.
		GesturePasswordActivity lock = next(Robolectric.buildActivity(StartActivity.class, AppHarness.launcherIntent())
				.setup().get(), GesturePasswordActivity.class);
		assertEquals(22, lock.getIntent().getFlags());
		String[] url = new String[1];
		// shown is null until Glide completes a load, so this waits for the picture.
		assertTrue(idleUntil(() -> (url[0] = shown(lock.findViewById(R.id.icon))) != null));
		assertTrue(url[0], url[0].startsWith("http://localhost/"));
		// The server's copy must be 300 px wide.
		assertEquals(300, ImageIO.read(new ByteArrayInputStream(get(url[0]))).getWidth()); // the app's JPEG copy
		// and Settings' next refresh shows it too
		pull(settings.findViewById(R.id.scrollView1));
		assertTrue(idleUntil(() -> url[0].equals(shown(avatar()))));
	}

	/**
	 * Settings' avatar upload of a file kept off the SD card (a temporary original, deleted once its
	 * last part is accepted); returns how often the callback heard {an error, a finished join}.
	 */
	private static int[] upload(File f) {
		int[] calls = new int[2];
		UploadFile file = new UploadFile();
		file.setTempOriginalPath(f.getPath());
		file.setFileLocPath(f.getPath());
		file.setFileName(f.getName());
		ArrayList<UploadFile> files = new ArrayList<UploadFile>();
		files.add(file);
		Bundle bundle = new Bundle();
		bundle.putSerializable("UPLOAD_DATA", files);
		// The total is the size of the single file.
		bundle.putLong("totalLength", f.length());
		new UserIconUploadManager().onStart(RuntimeEnvironment.getApplication(), bundle, new IUploadActivity.Stub() {
			public void setProgress(String fileLoc, int progress) {
			}

			public void notifyDataChanged() {
				calls[1]++;
			}

			public void uploadError() {
				calls[0]++;
			}

			public void uploadFinishFile(String filePath, long id) {
			}
		});
		// Waits for either callback. The assertion fails if neither comes within 15 s.
		assertTrue("answered", idleUntil(() -> calls[0] + calls[1] > 0));
		return calls;
	}

	@Test
	public void aSlowLinkStillJoinsAndAPartTheServerRefusesStopsTheUpload() throws Exception {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		File f = PhotoUploadStartActivityTest.image(new File(cache, "icon1.jpg"), 1);
		long size = f.length();
		PhotoUploadStartActivityTest.network(ConnectivityManager.TYPE_MOBILE); // connected, but not fast
		// The slow link gives exactly one join and no error.
		assertArrayEquals(new int[] {0, 1}, upload(f));
		String joined = server.state.customer(MessageActivityTest.PHONE).getString("icon");
		assertEquals(size, get("http://localhost/" + joined).length);

		PhotoUploadStartActivityTest.network(ConnectivityManager.TYPE_WIFI);
		server.state.expire(AppData.token.get(), null); // the session ran out: the parts are refused
		f = PhotoUploadStartActivityTest.image(new File(cache, "icon2.jpg"), 1);
		assertArrayEquals(new int[] {1, 0}, upload(f));
		// After an error the temporary original is kept.
		assertTrue("kept for another try", f.exists());
		// The customer's icon is still the one joined earlier.
		assertEquals(joined, server.state.customer(MessageActivityTest.PHONE).getString("icon"));
	}

	/** The URL of the picture Glide has finished loading into the view, or null. */
	private static String shown(ImageView v) {
		Object r = v.getTag();
		// The view's tag holds Glide's Request, and its model is read through a field named
		// "model".
		return r instanceof Request && ((Request) r).isComplete() ? "" + ReflectionHelpers.getField(r, "model") : null;
	}

	@Test
	public void galleryGivesOnePictureToTheCrop() throws Exception {
		gallery("g1.jpg");
		gallery("g2.jpg");
		screen.findViewById(R.id.mm_alert_pic).performClick();
		// Tries to pick two pictures. Only one is allowed, so the second is refused with a toast.
		PhotoSelectorActivty picker = pick(screen, 0, 1);
		assertEquals("只能选择1张图片哦", toast());
		assertEquals(1, picker.selected.size());
		// The crop gets the chosen picture's original path.
		assertEquals(picker.selected.get(0).getOriginalPath(), crop().intent.getData().getPath());
	}
}
