package com.gartedor.lc.load.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 上传服务回调页面的接口（服务与页面在同一进程）
 */
public interface IUploadActivity extends IInterface {
	void setProgress(String fileLoc, int progress) throws RemoteException;

	void notifyDataChanged() throws RemoteException;

	void uploadError() throws RemoteException;

	void uploadFinishFile(String filePath, long id) throws RemoteException;

	public static abstract class Stub extends Binder implements IUploadActivity {
		private static final String DESCRIPTOR = "com.gartedor.lc.load.service.aidl.IUploadActivity";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IUploadActivity asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			return (IUploadActivity) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
