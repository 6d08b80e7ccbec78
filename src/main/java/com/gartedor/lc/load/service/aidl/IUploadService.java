package com.gartedor.lc.load.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.gartedor.lc.model.UploadFile;

import java.util.List;

/**
 * 上传服务对页面开放的接口（服务与页面在同一进程）
 */
public interface IUploadService extends IInterface {
	void startRequest(String url, String fileLoc) throws RemoteException;

	void setUploadActivity(IUploadActivity uploadActivity) throws RemoteException;

	void resumeTask(String fileLoc) throws RemoteException;

	void removeTaskAll() throws RemoteException;

	void removeTask(String fileLoc) throws RemoteException;

	void pauseTask(String fileLoc) throws RemoteException;

	void onProcess(String fileLoc, long pross) throws RemoteException;

	List<UploadFile> getTaskList() throws RemoteException;

	public static abstract class Stub extends Binder implements IUploadService {
		private static final String DESCRIPTOR = "com.gartedor.lc.load.service.aidl.IUploadService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IUploadService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			return (IUploadService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
