/*
 * A bound service that hosts one UploadManager and exposes an IUploadService binder. The binder's
 * only working call stores the client's IUploadActivity callback. A batch starts through invoke,
 * which passes the bundle to startService, and onStart then hands the extras and the stored
 * callback to the manager. The callback must be set through the binder before invoke, or the
 * manager is given null.
 */
package com.gartedor.lc.load.service.pic;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.gartedor.lc.load.service.aidl.IUploadActivity;
import com.gartedor.lc.load.service.aidl.IUploadService;
import com.gartedor.lc.model.UploadFile;
import com.gartario.libs.xutil.XLog;

import java.util.List;

/**
 * 文件上传服务对象
 * 
 */
public class UploadService extends Service {
	private String TAG = UploadService.class.getSimpleName();
	UploadManager uploadManager;
	IUploadActivity uploadActivity;

	private IUploadService.Stub uploadService = new IUploadService.Stub() {

		@Override
		public void startRequest(String url, String fileLoc)
				throws RemoteException {

		}

		@Override
		public void setUploadActivity(IUploadActivity uploadActivity)
				throws RemoteException {
			UploadService.this.uploadActivity = uploadActivity;

		}

		@Override
		public void resumeTask(String fileLoc) throws RemoteException {

		}

		@Override
		public void removeTaskAll() throws RemoteException {

		}

		@Override
		public void removeTask(String fileLoc) throws RemoteException {

		}

		@Override
		public void pauseTask(String fileLoc) throws RemoteException {

		}

		@Override
		public void onProcess(String fileLoc, long pross)
				throws RemoteException {

		}

		// Always returns null, since the service keeps no task list.
		@Override
		public List<UploadFile> getTaskList() throws RemoteException {
			return null;
		}

	};

	@Override
	public void onCreate() {
		super.onCreate();
		// One manager serves each service instance, and every start resets its lists and request
		// map.
		uploadManager = new UploadManager();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return uploadService;
	}

	public static void invoke(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, UploadService.class);
		intent.putExtras(bundle);
		activity.startService(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			uploadManager.onStart(getApplicationContext(), intent.getExtras(),
					uploadActivity);
		} catch (Exception e) {
			// Any failure during start, such as a bundle without UPLOAD_DATA, is only logged.
			XLog.iTag("UI", "onStart null" + getApplicationContext() + "    "
					+ intent);
		}
	}

}
