/*
 * Uploads a batch of image files in fixed-size parts, then asks the server to join each file.
 * onStart reads the file list from the Bundle and starts an AsyncTask that splits every file,
 * queues the parts in partList and sends message 2 to MyHandlerThread. The handler submits each
 * part as an UploadRunnable to a single-thread executor and keeps weak references to the futures
 * in requestMap. When a file's last part is accepted, the runnable sends message 1, and the
 * handler submits the join request to a second single-thread executor. Any failure goes through
 * cancelRequests, which cancels the queued futures and clears the shared lists under the manager's
 * lock.
 */
package com.gartedor.lc.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.gartedor.lc.http.Connectivity;
import com.gartedor.lc.http.HeatParam;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.load.service.aidl.IUploadActivity;
import com.gartedor.lc.load.service.pic.LocalFileSplit;
import com.gartedor.lc.load.service.pic.PicturePart;
import com.gartedor.lc.load.service.pic.UploadManager;
import com.gartedor.lc.model.IconBody;
import com.gartedor.lc.model.UploadFile;
import com.gartedor.lc.util.LcUtils;
import com.gartedor.lc.util.LogSave;
import com.gartario.libs.xutil.XLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.conn.ConnectTimeoutException;

public class UserIconUploadManager {

    /**
     * Built in onStart with Handler's no-argument constructor, so it takes the calling thread's
     * Looper; onStart must run on a thread that has one, and handleMessage runs on that thread.
     */
    MyHandlerThread myHandler;
    private String TAG = FeedbackUploadService.class.getSimpleName();
    /**
     * Futures of the submitted part uploads, keyed by the Context given to onStart; each future is
     * held through a WeakReference, so one that has been collected is skipped by cancelRequests.
     */
    private Map<Context, List<WeakReference<Future<?>>>> requestMap;
    /**
     * Every part of every file in upload order: filled by the AsyncTask, read by the handler and
     * emptied by cancelRequests.
     */
    public LinkedList<PicturePart> partList;
    ArrayList<UploadFile> upfiles;
    // 文件分片上传线程池
    private ExecutorService singleThreadExecutor = Executors
            .newSingleThreadExecutor();

    // 文件分片合并线程池
    private ExecutorService singleUninThreadExecutor = Executors
            .newSingleThreadExecutor();
    long uploadTotalfileLength;
    IUploadActivity aidl;
    private Context mContext;

    /**
     * Must be called before any other method, since it creates requestMap, partList and the
     * handler they use; a Bundle without UPLOAD_DATA makes it throw NullPointerException before
     * any work starts.
     */
    public void onStart(final Context con, Bundle bun, IUploadActivity aidl) {
        requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
        mContext = con;
        this.aidl = aidl;

        partList = new LinkedList<>();

        uploadTotalfileLength = bun.getLong("totalLength");
        upfiles = (ArrayList<UploadFile>) bun.getSerializable("UPLOAD_DATA");
        if (upfiles == null) {
            throw new NullPointerException("请提供上传图片，谢谢");
        }
        myHandler = new MyHandlerThread();
        new myAysncTask().execute();
    }

    class myAysncTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            try {
                // 文件分块处理类
                final LocalFileSplit split = new LocalFileSplit();
                for (int fileIndex = 0; fileIndex < upfiles.size(); fileIndex++) {
                    final UploadFile fileInfo = upfiles.get(fileIndex);
                    // 分块对象（以256K为单位）
                    LinkedList<PicturePart> splitList = split.separatorFile(
                            fileInfo, UploadManager.BLOCK_SIZE);
                    // A file that cannot be split stops the whole batch before any part is
                    // submitted: the lists are cleared and the caller is told of the error.
                    if (splitList == null) {
                        cancelRequests(mContext, true);
                        aidl.uploadError();
                        return null;
                    }

                    for (int i = 0; i < splitList.size(); i++) {
                        PicturePart picturePart = splitList.get(i);

                        // 是分块对象赋值文件名
                        picturePart.fileName = fileInfo.getFileName();
                        // Only the last part of each file is flagged; a file split into three
                        // parts gives indices 0 to 2, and only index 2 later deletes the temporary
                        // original and asks for the join.
                        if (i == splitList.size() - 1) {
                            // 是分块对象标记是否需要删除临时文件
                            picturePart.isupload = true;
                        }
                        // 是分块对象放入集合
                        partList.add(picturePart);
                    }
                    // Only the last file in the list is marked as the end of the batch.
                    if (fileIndex == upfiles.size() - 1) {
                        fileInfo.setEndFiles(true);
                    }
                }
                // Sent only after every file has been split, so the handler sees the complete
                // partList; if an exception is thrown earlier it is only printed and no upload
                // starts.
                Message msg = myHandler.obtainMessage();
                msg.what = 2;
                myHandler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @SuppressLint("HandlerLeak")
    class MyHandlerThread extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // 图片合并
            if (msg.what == 1) {
                LogSave.getInstance(mContext).writeLog("图片上传结束");
                XLog.iTag(TAG, "合并文件");
                // 图片合并
                PicturePart mPart = (PicturePart) msg.obj;
                // Runs on its own single-thread executor, so a join does not wait behind the parts
                // of later files that are still queued for upload.
                singleUninThreadExecutor.submit(new UserIconUploadUnionPicThread(aidl,
                        mContext, mPart, 0));

            } else if (msg.what == 2) {
                // 图片上传开始
                LogSave.getInstance(mContext).writeLog("图片开始上传");
                // Holds the same lock as cancelRequests, so a part failing on the upload thread
                // cannot clear the lists or the map while the parts are being submitted.
                synchronized (UserIconUploadManager.this) {
                    // The list is created on the first part and stored in the map, so an empty
                    // partList leaves no entry.
                    List<WeakReference<Future<?>>> requestList = requestMap
                            .get(mContext);
                    for (int i = 0; i < partList.size(); i++) {
                        // The executor runs one part at a time in list order, so a file's last
                        // part is sent only after its earlier parts have finished.
                        Future<?> request = singleThreadExecutor
                                .submit(new UploadRunnable(partList.get(i), aidl));
                        if (requestList == null) {
                            requestList = new LinkedList<WeakReference<Future<?>>>();
                            requestMap.put(mContext, requestList);
                        }
                        requestList.add(new WeakReference<Future<?>>(request));
                    }
                }

            }
            super.handleMessage(msg);
        }

    }

    /**
     * Sends one part to the server; a run either hands a file's last part to the join through
     * message 1 or fails the whole batch through uploadError.
     */
    private class UploadRunnable implements Runnable {

        private PicturePart part;
        private IUploadActivity aidl;

        public UploadRunnable(PicturePart picturePart, IUploadActivity aidl) {
            part = picturePart;
            this.aidl = aidl;

        }

        @Override
        public void run() {

            // A failure while reading the part cancels the batch, reports the error and returns,
            // so no POST goes out with an incomplete body.
            HeatParam heatParam = new HeatParam(mContext);
            HttpURLConnection conn = null;
            OutputStream out = null;
            IconBody body = new IconBody();
            try {
                body.fileName = part.fileName;
                body.fileNo = (int) part.part;
                // The whole part file is read into memory and carried inside the JSON body.
                body.fileStream = getBytes(new FileInputStream(part.filePath));
                heatParam.setIconBody(body);
            } catch (Exception e1) {
                e1.printStackTrace();
                cancelRequests(mContext, true);
                try {
                    aidl.uploadError();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return;
            }

            try {
                XLog.iTag("uploadServier",
                        "开始图片上传");
                URL formatUrl = new URL(
                        HttpClientUtils
                                .getAbsoluteUrl("appCustomerMyMessageController/submitHeadPortraitMethod"));

                // Milliseconds, used for both the connect and the read timeout.
                int timeOut = 25000;
                boolean isConnectedFast = Connectivity
                        .isConnectedFast(mContext);
                if (isConnectedFast) {
                    timeOut = 15000;
                }
                conn = (HttpURLConnection) formatUrl.openConnection();
                conn.setConnectTimeout(timeOut);
                conn.setReadTimeout(timeOut);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type",
                        "plain/text; charset=UTF-8");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.connect();

                out = conn.getOutputStream();
                byte[] headBytes = JSON.toJSONString(heatParam)
                        .getBytes("UTF-8");
                out.write(headBytes);
                out.flush();
                out.close();

                // A non-200 status, or a 200 whose code is not 1, fails the whole batch: the queue
                // is cancelled and the error callback runs, so no join is asked for.
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Lines are joined without their line breaks before the text is parsed as one
                    // response.
                    InputStreamReader isr = new InputStreamReader(
                            conn.getInputStream());
                    BufferedReader bfr = new BufferedReader(isr);
                    String responseLine = null;
                    StringBuffer buff = new StringBuffer();
                    while ((responseLine = bfr.readLine()) != null) {
                        buff.append(responseLine);
                    }
                    String responseText = buff.toString();
                    BaseResponse baseRsp = new BaseResponse();
                    baseRsp.parse(responseText.getBytes(),
                            HttpClientUtils
                                    .getAbsoluteUrl("appCustomerMyMessageController/submitHeadPortraitMethod"));
                    if (baseRsp.msgCode != 1) {
                        uploadError();
                        return;
                    }
                    //上传成功后删除临时文件
                    if (part.isupload) {
                        // With no temporary original the deletion is skipped but the join is still
                        // requested; the result of delete is not checked.
                        if (part.getUploadFile().getTempOriginalPath() != null) {
                            File file = new File(part.getUploadFile()
                                    .getTempOriginalPath());
                            file.delete();
                        }
                        // Sent to myHandler so the join is submitted on the handler's thread
                        // rather than on this upload thread.
                        Message message = new Message();
                        message.obj = part;
                        message.what = 1;
                        myHandler.sendMessage(message);
                    }
                } else {
                    uploadError();
                }
            } catch (ConnectTimeoutException e) {
                // Each I/O failure is logged under its own message and then fails the batch the
                // same way.
                XLog.i("upload", "图片上传流ConnectTimeoutException");
                uploadError();
            } catch (ConnectException e) {
                XLog.i("upload", "图片上传流ConnectException");
                uploadError();
            } catch (MalformedURLException e) {
                XLog.i("upload", "图片上传流MalformedURLException");
                uploadError();
            } catch (IOException e) {
                XLog.i("upload", "图片上传流异常");
                uploadError();
            } finally {
                // Runs on every path, including the early return after a response code other than
                // 1.
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }

        /**
         * Cancels first so that no queued part starts, then deletes this part's file and tells the
         * caller; if the remote call throws it is tried once more, and a second failure is only
         * printed.
         */
        public void uploadError() {
            cancelRequests(mContext, true);
            try {
                deleteTempFile(part.filePath);
                aidl.uploadError();
            } catch (RemoteException e) {
                e.printStackTrace();
                try {
                    aidl.uploadError();
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }

        }

        /**
         * 删除文件
         *
         * @param filePath
         */
        public void deleteTempFile(String filePath) {
            LcUtils.deleteFile(filePath);
        }

        private byte[] getBytes(FileInputStream is) throws Exception {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in 8192-byte chunks and closes the stream when read returns -1, returning
            // everything read.
            byte[] bs = new byte[0x2000];
            for (int i = 0;;) {
                i = is.read(bs);
                if (i != -1) {
                    baos.write(bs, 0, i);
                } else {
                    is.close();
                    return baos.toByteArray();
                }
            }
        }
    }

    /**
     * Synchronized with the submission block in handleMessage. Cancels every future still
     * reachable for the context, then drops the map entry and empties partList and upfiles, so a
     * later message 2 has no parts to submit; it needs onStart to have run, as requestMap is null
     * before that.
     */
    public synchronized void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        List<WeakReference<Future<?>>> requestList = requestMap.get(context);
        if (requestList != null) {
            for (WeakReference<Future<?>> requestRef : requestList) {
                Future<?> request = requestRef.get();
                if (null != request) {
                    request.cancel(mayInterruptIfRunning);
                }
            }
        }
        requestMap.remove(context);
        partList.clear();
        upfiles.clear();
    }
}
