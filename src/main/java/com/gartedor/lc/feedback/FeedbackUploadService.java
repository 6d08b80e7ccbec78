/*
 * Bound Android service that lets a client register an upload callback and then starts a picture
 * batch through one FeedbackUploadManager created in onCreate. The client binds to get the
 * IUploadService stub and calls setUploadActivity; each later start command hands the intent's
 * extras and the callback held at that moment to the manager's onStart.
 */
package com.gartedor.lc.feedback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.gartedor.lc.load.service.aidl.IUploadActivity;
import com.gartedor.lc.load.service.aidl.IUploadService;
import com.gartedor.lc.model.UploadFile;
import com.gartario.libs.xutil.XLog;

import java.util.List;

public class FeedbackUploadService extends Service {

private String TAG = FeedbackUploadService.class.getSimpleName();

    IUploadActivity uploadActivity;
    FeedbackUploadManager uploadManager;

    @Override
    public void onCreate() {
        super.onCreate();
        uploadManager = new FeedbackUploadManager();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return this.uploadService;
    }

    private IUploadService.Stub uploadService = new IUploadService.Stub() {

        @Override
        public void setUploadActivity(IUploadActivity uploadActivity)
                throws RemoteException {
            FeedbackUploadService.this.uploadActivity = uploadActivity;
        }

        // Only setUploadActivity has an effect; the other stub methods do nothing and getTaskList
        // returns null.
        @Override
        public void removeTaskAll() throws RemoteException {
        }

        @Override
        public void removeTask(String fileLoc) throws RemoteException {
        }

        @Override
        public void resumeTask(String fileLoc) throws RemoteException {
        }

        @Override
        public void pauseTask(String fileLoc) throws RemoteException {
        }

        @Override
        public List<UploadFile> getTaskList() throws RemoteException {
            return null;
        }

        @Override
        public void startRequest(String url, String fileLoc)
                throws RemoteException {
        }

        @Override
        public void onProcess(String file, long pross) throws RemoteException {

        }

    };

    /**
     * The callback must be registered before the start command, since the manager keeps the one
     * passed here for the whole batch. Any exception from onStart, such as a missing UPLOAD_DATA
     * list, is logged and swallowed, so the client gets no error callback for it.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        try {
            uploadManager.onStart(getApplicationContext(),
                    intent.getExtras(), uploadActivity);
        } catch (Exception e) {
            XLog.iTag("UI", "onStart null" + getApplicationContext() + "    " + intent);
        }
    }
}
