/*
 * Shows a bottom panel for taking a photo or picking one, crops the first chosen image to 300 by
 * 300 with the system crop action, and saves the crop as the user icon. The shared models list
 * carries photos between steps: a gallery result (101) replaces its contents, a camera result (1)
 * appends to it, and gotoCutPic reads its first entry. Crop result 4 writes the returned bitmap as
 * PNG to SettingsActivity.userIconPath, sets AppData.haveNewUesrIcon, sends message 1001 and
 * finishes.
 */
package com.gartedor.lc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gartedor.lc.AppData;
import com.gartedor.lc.R;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.manager.PhotoSelectManger;
import com.gartedor.lc.photo.activity.view.PhotoModel;
import com.gartedor.lc.util.BitmapTools;
import com.gartario.libs.xutil.CommonUtils;
import com.gartario.libs.xutil.ThreadUtil;
import com.gartario.libs.xutil.XLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ChoosePicDiologActivity extends BaseActivity {

	private LinearLayout mLayoutBottom;

	private Button mBtnCamer;

	private Button mBtnPic;

	private Button mBtnCancle;

	/**
	 * Created in onCreate, cleared and set to null in onDestroy; only element 0 is ever cropped.
	 */
	public  ArrayList<PhotoModel> models = null; 

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.mm_alert_dialog);
		models = new ArrayList<PhotoModel>();
		bindView();
	}

	private void bindView() {
		mLayoutBottom = findView(R.id.bottomLlayout);
		mBtnCamer = findView(R.id.mm_alert_camera);
		mBtnPic = findView(R.id.mm_alert_pic);
		mBtnCancle = findView(R.id.mm_alert_cancel);

		mBtnCamer.setOnClickListener(this);
		mBtnPic.setOnClickListener(this);
		mBtnCancle.setOnClickListener(this);

		// Slides the bottom panel over 400 ms from a Y offset equal to the screen height up to the
		// camera button's top.
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				CommonUtils.getHeightPixels(this), mBtnCamer.getTop());
		animation.setDuration(400);
		mLayoutBottom.startAnimation(animation);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mm_alert_camera:
			// Request code 1 lands in the camera branch of onActivityResult, which reads
			// PhotoSelectManger's camera output file.
			PhotoSelectManger.getInstance().startCamera(this, 1
					);
			break;
		case R.id.mm_alert_pic:
			PhotoSelectManger.getInstance().startPic(this,models,1
					);
			break;
		case R.id.mm_alert_cancel:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 4 is the crop started by gotoCutPic; because it sets return-data, the cropped
		// bitmap comes back as the "data" extra.
		if (requestCode ==4 && resultCode == RESULT_OK) {

			Bitmap bmap = data.getParcelableExtra("data");

			// The old icon file is deleted and its parent directories are created, so the new PNG
			// takes its place.
			File outFile = new File(SettingsActivity.userIconPath);
			if (outFile.exists()) {
				outFile.delete();
			}
			outFile.getParentFile().mkdirs();
			FileOutputStream out = null;

			if (outFile != null) {

				try {
					out = new FileOutputStream(outFile);
					bmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}catch (FileNotFoundException e) {
					
					e.printStackTrace();
				} finally {
					if(out!=null){
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			}

			// Tells the rest of the app that a new icon exists, then closes the dialog.
			AppData.haveNewUesrIcon.set(true);
			ThreadUtil.sendMessage(1001);

			finish();
		} else if(requestCode==101&&resultCode==RESULT_OK){
//			选择了图片获取裁剪之后的图片
			Bundle bundle = data.getExtras();
			// The returned "photos" list replaces the field's contents; each entry whose path
			// doesn't start with "http" is unchecked.
			ArrayList<PhotoModel> models = (ArrayList<PhotoModel>) bundle.getSerializable("photos");
			this.models.clear();
			this.models.addAll(0,models);
			for (PhotoModel mo : models) {
				if(!mo.getOriginalPath().startsWith("http")){
					mo.setChecked(false);
				}
			}
//			进行裁剪
			gotoCutPic();
		}else if(requestCode==1&&resultCode==RESULT_OK){
//			得到拍照的照片
			try {
				PhotoModel photoModel = new PhotoModel();
				photoModel.setChecked(false);
				File outCameraFile = PhotoSelectManger.getInstance().getOutCameraFile();
				String absolutePath = outCameraFile.getAbsolutePath();
				int redioDregree = PhotoUploadStartActivity.readPictureDegree(absolutePath);
				XLog.iTag("UI", "旋转角度 。。。。。。。。。"+redioDregree);
				// 所以这个角度是指需要将图片旋转的角度
				if (Math.abs(redioDregree)>0) {
					Bitmap b = BitmapTools.getSmallPic(absolutePath);
					b = PhotoUploadStartActivity.rotaingImageView(redioDregree, b);
					StringBuffer bf = new StringBuffer();
					bf.append(Environment.getExternalStorageDirectory());
					bf.append("/Android/data/");
					bf.append(getPackageName()).append("/");
					bf.append("pic").append("/");
					String dirPath = bf.toString();
					File dirFile = new File(dirPath);
					
					if(!dirFile.exists()){
						dirFile.mkdirs();
					}
			
					File outFile = new File(dirPath,System.currentTimeMillis()+".png");
					// The path moves to the copy only once it is written; if writing throws, the
					// unrotated photo is kept.
					try (FileOutputStream out = new FileOutputStream(outFile)) {
						b.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.flush();
						absolutePath = outFile.getAbsolutePath();
					} catch (Exception e) {
						e.printStackTrace();
					}
					b.recycle();
				}
				photoModel.setOriginalPath(absolutePath);
				photoModel.setOnline(false);
				// Appended, so gotoCutPic crops this photo only when the list was empty
				// beforehand.
				models.add(photoModel);
				PhotoSelectManger.getInstance().updateLauncherGallery(this);
			} catch (Exception e) {
				// gotoCutPic still runs after a failure; with an empty list it shows its own
				// toast.
				showToast("获取图片失败，请重写拍照");
			}
			gotoCutPic();
		}else{
			// Any other request code, or a result that isn't RESULT_OK, closes the dialog.
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	protected void onDestroy() {
		TranslateAnimation animation = new TranslateAnimation(0, 0, mBtnCamer.getTop(),
				CommonUtils.getHeightPixels(this));
		animation.setDuration(400);
		mLayoutBottom.startAnimation(animation);
		// gotoCutPic checks for null, so it does nothing after this point.
		if(models!=null){
			models.clear();
			models = null;
		}
		HttpClientUtils.cancelRequests(mContext);
		super.onDestroy();
	}
	
//	调用系统的裁剪，将图片裁剪成300*300
	private void gotoCutPic() {
		// With three photos only the first is cropped; an empty or null list shows a toast and
		// starts no crop.
		if(models!=null&&models.size()>=1){
			File mFile = new File(models.get(0).getOriginalPath());
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(mFile), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);// 裁剪框比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);// 输出图片大小
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", true);
			startActivityForResult(intent,4);
		}else{
			showToast("图片获取失败，请重新选择");
		}
		
	}
}
