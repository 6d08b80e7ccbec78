/*
 * Sends one join request for a file whose parts have all been uploaded and reports the result
 * through the client callback. run builds a request with a fixed file type, the record id and the
 * file name, encrypts its body with the app's RSA public key, checks the network and POSTs it as
 * JSON through SyncHttpClient, which blocks this thread until the response is handled. A success
 * answer with code 1 reports the file's local path with the returned picture id, and the batch's
 * last file also asks the client to refresh. A code other than 1 or an HTTP failure reports an
 * error.
 */
package com.gartedor.lc.feedback;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartario.libs.rsa.RSAUtils;
import com.gartario.libs.xutil.XLog;
import com.gartedor.lc.AppData;
import com.gartedor.lc.http.Connectivity;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.ReqParam;
import com.gartedor.lc.http.protocol.FeedbackUnionPictureMethodResponse;
import com.gartedor.lc.load.service.aidl.IUploadActivity;
import com.gartedor.lc.load.service.pic.PicturePart;
import com.gartedor.lc.util.LcUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 合并
 */
public class FeedbackUploadUnionPicThread implements Runnable {

    private String TAG = FeedbackUploadUnionPicThread.class.getSimpleName();
    Context mContext;
    private PicturePart part;
    IUploadActivity aidl;
    /**
     * Record id sent as bussinessTableId, the same one the parts were uploaded under.
     */
    private long bussinessId ;

    public FeedbackUploadUnionPicThread(IUploadActivity aidl, Context context,
                                        PicturePart part,long bussinessId) {
        mContext = context;
        this.part = part;
        this.aidl = aidl;
        this.bussinessId = bussinessId;
    }

    @Override
    public void run() {
        SyncHttpClient client = new SyncHttpClient();
        final ReqParam rp = new ReqParam();
        rp.put2("fileType", 30);
        rp.put2("bussinessTableId", bussinessId);
        rp.put2("fileName", part.fileName);
        // Encryption happens only when the request has a body; with no public key loaded the join
        // stops here with no callback, and if encryption throws the body is sent as built.
        if (!TextUtils.isEmpty(rp.getBody())) {
            if (TextUtils.isEmpty(AppData.publicKey.get())) {
                return;
            }
            try {
                String desBody = RSAUtils.encrypt(AppData.publicKey.get(), rp.getBody());
                rp.setBody(desBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            XLog.iTag("NET", "没有body体 ");
        }
        // Same rule as the part upload: 15 s for connect and response on a fast connection, 25 s
        // otherwise.
        int timeOut = Connectivity.isConnectedFast(mContext) ? 15000 : 25000;
        client.setConnectTimeout(timeOut);
        client.setResponseTimeout(timeOut);
        try {
            // An absent connection is reported as an error before any request is made; a slow link
            // is merged with the longer timeout set above.
            if (!LcUtils.isNetworkAvailable(mContext)) {
                /**网络不通时报错*/
                aidl.uploadError();
                return;
            }
            // The whole ReqParam, with its possibly encrypted body, is serialized as the JSON
            // entity.
            client.post(mContext,
                    HttpClientUtils.getAbsoluteUrl("customerSuggestionController/doUnionPictureMethod"),
                    new StringEntity(JSON.toJSONString(rp), "UTF-8"),
                    "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            try {
                                FeedbackUnionPictureMethodResponse upm = new FeedbackUnionPictureMethodResponse();
                                upm.parse(responseBody);
                                if (upm.msgCode != 1) {
                                    aidl.uploadError();
                                    return;
                                }
                                // A missing picture id is reported to the client as 0.
                                if (upm.pictureId == null || upm.pictureId.equals("")) {
                                    upm.pictureId = 0L;
                                }

                                // Completion is reported under the file's original local path, not
                                // a part path.
                                aidl.uploadFinishFile(part.getUploadFile()
                                        .getFileLocPath(), upm.pictureId);
                                if (part.getUploadFile().isEndFiles()) {
                                    // 通知adapter数据变化
                                    aidl.notifyDataChanged();
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            XLog.iTag(TAG, "合并上传成功");
                        }

                        // Any HTTP failure, including a non-success status, reports an error
                        // without a retry.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            XLog.iTag(TAG, "合并上传失败" + statusCode + part.fileName);
                            try {
                                aidl.uploadError();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            XLog.iTag(TAG, "上传失败" + part.fileName);
            e.printStackTrace();
        }
    }
}
