/*
 * Starts the photo picker or the camera from an activity, then adds the captured photo to the
 * system gallery. One shared instance holds the camera output file. startCamera sets it,
 * getOutCameraFile returns it, and updateLauncherGallery reads it, so the gallery step only does
 * work after a capture has written that file. Picker and camera results come back to the calling
 * activity's onActivityResult under the request codes passed in.
 */
package com.gartedor.lc.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.gartedor.lc.activity.PhotoSelectorActivty;
import com.gartedor.lc.photo.activity.view.PhotoModel;
import com.gartedor.lc.util.BitmapTools;
import com.gartedor.lc.util.PicInterface;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.XLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoSelectManger {
	/**
	 * Created eagerly. Every caller of getInstance shares this object, and so shares its
	 * outCameraFile.
	 */
	private static PhotoSelectManger manager = new PhotoSelectManger();
	private File outCameraFile ;
	/**
	 * The pattern has no separator between the date and the hour, and ends in milliseconds. Two
	 * names made in the same millisecond are identical.
	 */
	private SimpleDateFormat timeStampFormat = new SimpleDateFormat(
	"yyyy-MM-ddHH-mm-ss.SSS");
	private PhotoSelectManger(){}
	public static PhotoSelectManger getInstance(){
		return manager;
	}
	
	/**
	 * The selector screen gets the current selection under "photos" and the maximum count under
	 * "limite_num". Request code 101 is fixed, so the caller's onActivityResult must check for
	 * 101.
	 */
	public void startPic(Activity activity,ArrayList<PhotoModel> models , int largenum){
		Bundle bun = new Bundle();
		bun.putSerializable("photos", models);
		bun.putInt("limite_num", largenum);
		CommonUtils.xStartActivityForResult(activity, PhotoSelectorActivty.class, bun, 101);
	}

	

	public File getOutCameraFile() {
		return outCameraFile;
	}

	/**
	 * 获取以时间戳命名的Bitmap文件，存储卡不可用时返回null
	 */
	public File getBitmapFile() {
		boolean isSdCardReady = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		File localTempImgFile = null ;
		if (isSdCardReady) {
			try {
				File sdCardDir = new File(Environment
						.getExternalStorageDirectory()
						+ "/gartarioCamera/upload");
				// mkdirs creates any missing parent folders. Its result is not checked, so a
				// failed create still yields a path.
				if (!sdCardDir.exists()) {
					sdCardDir.mkdirs();
				}
				String localTempImgFileName = timeStampFormat
						.format(new Date())
						+ ".jpg";
				// This only builds a path. Nothing is written to disk, and outCameraFile is left
				// unchanged, unlike in startCamera.
				localTempImgFile = new File(sdCardDir,
						localTempImgFileName);
			} catch (ActivityNotFoundException anfe) {
			}
		}
		return localTempImgFile;
	}

	
	/**
	 * 开启拍照
	 * @param activity
	 */
	public void startCamera(Activity activity, int CAMERA_REQUEST_CODE) {
		boolean isSdCardReady = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (isSdCardReady) {
			try {
				File sdCardDir = new File(Environment.getExternalStorageDirectory()
						+ "/gartarioCamera/upload");
				if (!sdCardDir.exists()) {
					sdCardDir.mkdirs();
				}
				String localTempImgFileName = timeStampFormat.format(new Date())
						+ ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The file is kept before the camera launches, so that later calls can find the
				// picture the camera app writes to this path.
				outCameraFile = new File(sdCardDir, localTempImgFileName);
				Uri u = Uri.fromFile(outCameraFile);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				// The camera app saves the full image to the EXTRA_OUTPUT path. The result comes
				// back with the caller's request code.
				activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
			} catch (ActivityNotFoundException anfe) {
				// Reached when no installed app handles the capture intent.
				Toast.makeText(activity, "\u6ca1\u6709\u627e\u5230\u50a8\u5b58\u76ee\u5f55", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity, "\u6ca1\u6709\u50a8\u5b58\u5361", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 刷新gallery
	 * @param con
	 */
	public void updateLauncherGallery(final Context con) {
		// Does nothing before the first capture, or when the camera did not write the file, for
		// example because the user cancelled.
		if (outCameraFile != null && outCameraFile.exists()) {
			BitmapTools.getThumbUploadPath(outCameraFile.getAbsolutePath(), 240,320, 256L,
					new PicInterface() {
						@Override
						public void onSusse(Bitmap bitmap, String absolutePath) {
							try {
								XLog.iTag("ui", "图片"+ bitmap.getByteCount());									
								// The scaled bitmap becomes a new media entry with an empty title
								// and description. The scan broadcast then indexes the original
								// file as well. Any failure is logged and swallowed.
								MediaStore.Images.Media.insertImage(
										con.getContentResolver(), bitmap, "", "");
								Intent intent = new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								Uri uri = Uri.fromFile(outCameraFile);
								intent.setData(uri);
								con.sendBroadcast(intent);
							} catch (Exception e) {
								XLog.iTag("ui", "拍照后，向系统图库插入图片失败");
								e.printStackTrace();
							}
						}
					});
		}
	}
}
