package com.gartedor.lc.activity;

import static com.gartedor.lc.AppHarness.idleUntil;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.gallery;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.get;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.pick;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.post;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.takePhoto;
import static com.gartedor.lc.activity.PhotoUploadStartActivityTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.gartedor.lc.AppData;
import com.gartedor.lc.AppHarness;
import com.gartedor.lc.R;
import com.gartedor.lc.feedback.UserIconUploadManager;
import com.gartedor.lc.load.service.aidl.IUploadActivity;
import com.gartedor.lc.model.UploadFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChoosePicDiologActivityTest {

	private ChoosePicDiologActivity screen;
	private final File icon = new File(SettingsActivity.userIconPath);

	@Before
	public void setUp() throws Exception {
		PhotoUploadStartActivityTest.setUpUser(AppHarness.backend());
		icon.delete();
		icon.getParentFile().mkdirs(); // a static path: the first test's SD card
		// as Settings' avatar row starts it
		screen = Robolectric.buildActivity(ChoosePicDiologActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChoosePicDiologActivity.class)).setup().get();
	}

	private IntentForResult crop() {
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(4, crop.requestCode);
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
		return crop;
	}

	@Test
	public void cameraPhotoIsCroppedThenUploadedAsTheAvatar() throws Exception {
		screen.findViewById(R.id.mm_alert_camera).performClick();
		takePhoto(screen);
		IntentForResult crop = crop();
		assertTrue("the upright copy", crop.intent.getData().getPath().endsWith(".png"));
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		assertTrue(screen.isFinishing());
		assertTrue(icon.length() > 0);
		assertTrue(AppData.haveNewUesrIcon.get());

		// SettingsActivity.setUserIcon then uploads the new icon file this way
		byte[] png = Files.readAllBytes(icon.toPath());
		UploadFile file = new UploadFile();
		file.setFileLocPath(icon.getPath());
		file.setFileName(icon.getName());
		Bundle bundle = new Bundle();
		bundle.putSerializable("UPLOAD_DATA", new ArrayList<>(Collections.singletonList(file)));
		boolean[] joined = new boolean[1];
		new UserIconUploadManager().onStart(RuntimeEnvironment.getApplication(), bundle,
				(IUploadActivity) Proxy.newProxyInstance(IUploadActivity.class.getClassLoader(),
						new Class<?>[] { IUploadActivity.class }, (proxy, m, args) -> {
							joined[0] |= m.getName().equals("notifyDataChanged");
							return null;
						}));
		assertTrue("parts joined", idleUntil(() -> joined[0]));
		String url = post("appCustomerMyMessageController/getCustomerMyMessageMethod", AppData.token.get())
				.getJSONObject("body").getString("iconPath");
		assertTrue(url, url.startsWith("http://localhost/"));
		assertArrayEquals(png, get(url));
	}

	@Test
	public void galleryGivesOnePictureToTheCrop() throws Exception {
		gallery("g1.jpg");
		gallery("g2.jpg");
		screen.findViewById(R.id.mm_alert_pic).performClick();
		PhotoSelectorActivty picker = pick(screen, 0, 1);
		assertEquals("只能选择1张图片哦", toast());
		assertEquals(1, picker.selected.size());
		assertEquals(picker.selected.get(0).getOriginalPath(), crop().intent.getData().getPath());
	}
}
