/*
 * Uploads a batch of picture files for one record id in parts of UploadManager.BLOCK_SIZE, then
 * asks the server to join each file's parts. onStart reads the batch and starts a task that splits
 * every file into the shared part list and then messages a Handler. The Handler queues one upload
 * per part on a single-thread executor, so parts go out one at a time in list order. The last part
 * of each file triggers a join task on a second single-thread executor. A failed part calls
 * cancelRequests, which cancels the queued uploads and empties the shared lists, and the client
 * callback is told.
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
import com.gartedor.lc.AppData;
import com.gartedor.lc.http.Connectivity;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.UpParam;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.load.service.aidl.IUploadActivity;
import com.gartedor.lc.load.service.pic.LocalFileSplit;
import com.gartedor.lc.load.service.pic.PicturePart;
import com.gartedor.lc.load.service.pic.UploadManager;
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

public class FeedbackUploadManager {


    /**
     * Client callback passed to onStart; part uploads report progress and errors through it, and
     * join tasks get the same instance.
     */
    IUploadActivity aidl;
    /**
     * Parts of all files in split order: filled by the split task, read by the Handler when
     * queuing uploads, and shrunk by partLength as parts succeed, so the parts still listed give
     * the bytes left to send.
     */
    public LinkedList<PicturePart> partList;
    /**
     * Files to upload, read from the Bundle key UPLOAD_DATA; cleared by cancelRequests.
     */
    ArrayList<UploadFile> upfiles;
    /**
     * Total byte count from the Bundle key totalLength, used as the denominator of the progress
     * percentage; it is not recomputed from the parts.
     */
    long uploadTotalfileLength; //任务总长度
    /**
     * Record id from the Bundle key SUGGESID, sent with every part and with each join request.
     */
    private long bussinessId;

    private String TAG = FeedbackUploadService.class.getSimpleName();
    /**
     * Runs part uploads one after another, so at most one part is in flight at a time.
     */
    private ExecutorService singleThreadExecutor = Executors
            .newSingleThreadExecutor();
    /**
     * Runs join requests one after another on their own thread, so a join can proceed while later
     * parts are still uploading.
     */
    private ExecutorService singleUninThreadExecutor = Executors
            .newSingleThreadExecutor();
    /**
     * Created in onStart with the no-argument Handler constructor, so it binds to the Looper of
     * the thread that calls onStart; that thread must have one.
     */
    MyHandlerThread myHandler;
    //访问网络Future
    private Map<Context, List<WeakReference<Future<?>>>> requestMap;
    private Context mContext;


    /**
     * Resets all shared state for a new batch and starts splitting. A missing UPLOAD_DATA list
     * throws before the Handler or task is created, so nothing is uploaded; a missing totalLength
     * or SUGGESID reads as 0.
     */
    public void onStart(Context con, Bundle bun, IUploadActivity aidl) {
        // Weak keys let the map drop a context's entry once nothing else references that context.
        requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
        mContext = con;
        this.aidl = aidl;
        partList = new LinkedList<PicturePart>();
        uploadTotalfileLength = bun.getLong("totalLength");
        upfiles = (ArrayList<UploadFile>) bun.getSerializable("UPLOAD_DATA");
        if(upfiles == null){
            throw new NullPointerException("请提供上传图片，谢谢");
        }
        bussinessId = bun.getLong("SUGGESID");
        myHandler = new MyHandlerThread();
        // Splitting runs off the calling thread; uploads start only when the task posts message 2.
        new myAysncTask().execute();
    }

    /**
     * Cancels every upload future still referenced for the context (with interruption when asked),
     * skipping ones already collected, then drops the context's entry and empties partList and
     * upfiles. Needs onStart first, since requestMap is created there. It shares its lock with
     * partLength and the Handler's queuing loop, so the lists are not cleared while those iterate
     * them.
     */
    public synchronized void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        List<WeakReference<Future<?>>> requestList = requestMap.get(context);
        if (requestList != null) {
            for (WeakReference<Future<?>> requestRef : requestList) {
                Future<?> request = requestRef.get();
                if (request != null) {
                    request.cancel(mayInterruptIfRunning);
                }
            }
        }
        requestMap.remove(context);
        partList.clear();
        upfiles.clear();
    }

    /**
     * 将待上传文件切分成分片，完成后通知开始上传
     */
    class myAysncTask extends AsyncTask {

        /**
         * Builds partList file by file: each file's parts keep the order LocalFileSplit returns
         * and take the file's name, and only the last one is flagged isupload, which later starts
         * that file's join. Only the last file is flagged endFiles. Example: two files split into
         * 3 and 2 parts give five entries, with the third and fifth flagged.
         */
        @Override
        protected Object doInBackground(Object... params) {
            try {
                LocalFileSplit localFileSplit = new LocalFileSplit();
                for (int i = 0; i < upfiles.size(); i++) {
                    UploadFile localUploadFile = upfiles.get(i);
                    // 要分片的文件作为参数传入，返回切割后的文件集合
                    LinkedList<PicturePart> splitList = localFileSplit
                            .separatorFile(localUploadFile,
                                    UploadManager.BLOCK_SIZE);
                    // A file that cannot be split fails the whole batch before anything is
                    // uploaded; parts already listed for earlier files are dropped by
                    // cancelRequests.
                    if (splitList == null) {
                        cancelRequests(mContext, true);
                        aidl.uploadError();
                        return null;
                    }
                    for (int j = 0; j < splitList.size(); j++) {
                        PicturePart filePart = splitList.get(j);
                        filePart.fileName = localUploadFile.getFileName();
                        if (j == splitList.size() - 1) {
                            filePart.isupload = true;  //最后一文件
                        }
                        partList.add(filePart);
                    }
                    //将被合并文件都添加到list中 将是否集合完毕标志改为true
                    if (i == upfiles.size() - 1) {
                        localUploadFile.setEndFiles(true);
                    }
                }
                // Message 2 is sent only after every file is split, so the Handler queues the
                // complete list; an exception in the loop, including a RemoteException from the
                // error callback, is only printed and message 2 is not sent.
                Message msg = myHandler.obtainMessage();
                msg.what = 2;
                myHandler.sendMessage(msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Message 1 carries the just-finished last part of a file and queues its join; message 2
     * queues one upload per listed part.
     */
    @SuppressLint("HandlerLeak")
    class MyHandlerThread extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                LogSave.getInstance(mContext).writeLog("图片上传结束");
                XLog.iTag(TAG, "合并文件");
                //发送解析报文给客服端 进行合并
                PicturePart p = (PicturePart) msg.obj;
                singleUninThreadExecutor
                        .submit(new FeedbackUploadUnionPicThread(aidl, mContext,
                                p, bussinessId));
            } else if (msg.what == 2) {
                LogSave.getInstance(mContext).writeLog("图片开始上传");
                //建议信息项图片上传
                // Holds the same lock as partLength and cancelRequests, so a part finishing or
                // failing on the upload thread cannot shrink the list while it is being submitted.
                synchronized (FeedbackUploadManager.this) {
                    @SuppressWarnings("unchecked")
                    List<WeakReference<Future<?>>> requestList = requestMap
                            .get(mContext);
                    // Each future is kept only as a weak reference under mContext so
                    // cancelRequests can reach it; the list is created on the first part and
                    // registered in requestMap.
                    for (int i = 0; i < partList.size(); i++) {
                        Future<?> request = singleThreadExecutor
                                .submit(new UploadRunnable(partList.get(i), aidl));
                        // 将请求对象和请求方法一一对应存到集合中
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
     * Sends one part: builds the request body, POSTs it as JSON, and on a success answer updates
     * progress and, for a file's last part, asks the Handler to start the join.
     */
    private class UploadRunnable implements Runnable {
        private PicturePart part;
        private IUploadActivity aidl;

        public UploadRunnable(PicturePart part, IUploadActivity aidl) {
            this.part = part;
            this.aidl = aidl;
        }

        @Override
        public void run() {
            UpParam up = new UpParam(mContext);
            FeedbackPictureBody pbody = new FeedbackPictureBody();
            HttpURLConnection conn = null;
            // Building the body reads the whole part file into memory; if that fails, for example
            // because the part file is missing, the batch is cancelled and the client told,
            // without the temp-file deletion uploadError does.
            try {
                pbody.type = 1;
                pbody.fileType = (int) part.getUploadFile().getDetailType();
                pbody.bussinessTableId = bussinessId;
                pbody.fileName = part.fileName;
                pbody.fileNo = (int) part.part;
                pbody.fileStream = getBytes(new FileInputStream(part.filePath));
                pbody.latitude = AppData.latitude;
                pbody.longitude = AppData.longitude;
                up.setBody(pbody);
            } catch (Exception e) {
                e.printStackTrace();
                cancelRequests(mContext, true);
                try {
                    aidl.uploadError();
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
                return;
            }

            try {
                XLog.iTag("uploadServier", "开始图片上传");
                URL url = new URL(HttpClientUtils.getAbsoluteUrl("customerSuggestionController/uploadSuggestFilesMethod"));
                // Connect and read both get 15 s on a fast connection and 25 s otherwise, the same
                // rule the join request uses.
                int timeOut = Connectivity.isConnectedFast(mContext) ? 15000 : 25000;
                conn = (HttpURLConnection) url.openConnection(); // 发送post
                conn.setConnectTimeout(timeOut);
                conn.setReadTimeout(timeOut);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "plain/text; charset=UTF-8");
                // 发送POST请求必须设置为true
                conn.setDoOutput(true);
                conn.setDoInput(true);

                conn.connect();
                // 获取输出流
                OutputStream out = conn.getOutputStream();
                // The whole UpParam, including the body with its byte array, is serialized by
                // fastjson into one UTF-8 payload written in a single call.
                byte[] content = JSON.toJSONString(up).getBytes("UTF-8");
                XLog.iTag("uploadServier", "开始图片上传  长度是:" + content.length);

                out.write(content);
                out.flush();
                out.close(); // flush and close

                int code = conn.getResponseCode();
                // The part is dropped from partList and its temp file deleted only on HTTP 200 with
                // code 1; any other answer fails the whole batch.
                if (code == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = null;
                    StringBuffer sBuffer = null;
                    InputStreamReader isReader = null;
                    isReader = new InputStreamReader(conn.getInputStream());
                    reader = new BufferedReader(isReader);
                    sBuffer = new StringBuffer();
                    String line = "";
                    // Lines are joined without separators before BaseResponse parses the text for
                    // msgCode.
                    while ((line = reader.readLine()) != null) {
                        sBuffer.append(line);
                    }
                    String info = sBuffer.toString();
                    BaseResponse res = new BaseResponse();
                    res.parse(info.getBytes(), HttpClientUtils.getAbsoluteUrl("customerSuggestionController/uploadSuggestFilesMethod"));
                    if (res.msgCode != 1) {
                        uploadError();
                        return;
                    }
                    //删除文件  删除文件
                    float partL = partLength(part);
                    deleteTempFile(part.filePath);
                    // Progress is the share already sent: with a total of 1000 and 250 bytes still
                    // listed, (1000 - 250) * 100.0 / 1000 gives 75. When totalLength equals the
                    // sum of part sizes, the last part reports 100.
                    int pro = (int) ((uploadTotalfileLength - partL)
                            * 100.0 / uploadTotalfileLength);
                    try {
                        aidl.setProgress("", pro); //传输进度
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    //最后一片上传完成后通知合并
                    if (part.isupload) {
                        // The path from getTempOriginalPath, when set, is deleted once all of the
                        // file's parts are up.
                        if (part.getUploadFile().getTempOriginalPath() != null) {
                            File file = new File(part.getUploadFile().getTempOriginalPath());
                            file.delete();
                        }
                        // The join is queued from the Handler's thread rather than from this
                        // upload thread.
                        Message msg = new Message();
                        msg.obj = part;
                        msg.what = 1;
                        myHandler.sendMessage(msg);
                    }
                } else {
                    uploadError();
                }
            } catch (ConnectTimeoutException e) {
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
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }


        /**
         * Ends the whole batch after a failed part: cancels all queued uploads, deletes this
         * part's temp file and tells the client. If the callback throws RemoteException it is
         * called a second time; a second failure is only printed.
         */
        public void uploadError() {
            cancelRequests(mContext, true);
            try {
                deleteTempFile(part.filePath);
                aidl.uploadError();
            } catch (RemoteException e1) {
                e1.printStackTrace();
                try {
                    aidl.uploadError();
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                }
            }
        }


        /**
         * Used for the part file both after a successful send and in uploadError.
         */
        public void deleteTempFile(String filePath) {
            LcUtils.deleteFile(filePath);
        }

        /**
         * partList is shared with the handler, which fills it before any upload is submitted.
         * Removal here happens on the upload executor thread, under the lock the handler's
         * submitting loop holds.
         */
        public long partLength(PicturePart p) {
            // Example: with parts sized 400, 400 and 200 and the first just finished, the loop
            // sums 600.
            synchronized (FeedbackUploadManager.this) {
                // 将当前分片从list中移除，返回剩余分片总长度
                partList.remove(p);
                long tupLength = 0;
                for (PicturePart part : partList) {
                    tupLength += part.sise;
                }
                return tupLength;
            }
        }

        /**
         * Reads the stream in 8 KB chunks until end of file and returns all bytes, closing the
         * stream after the loop.
         */
        private byte[] getBytes(FileInputStream inputStream) throws Exception {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len = -1;

            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }

            inputStream.close();
            return outStream.toByteArray();
        }
    }
}
