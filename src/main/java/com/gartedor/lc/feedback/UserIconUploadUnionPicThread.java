/*
 * Sends the join request for one uploaded file: the file name from its last part is wrapped in an
 * HParam, posted as JSON to the union endpoint, and the outcome is reported through the
 * IUploadActivity callback. SyncHttpClient performs the request on the calling thread, so the
 * response handler runs before post returns, inside this executor task.
 */
package com.gartedor.lc.feedback;

import android.content.Context;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.gartario.libs.xutil.XLog;
import com.gartedor.lc.http.Connectivity;
import com.gartedor.lc.http.HParam;
import com.gartedor.lc.http.HttpClientUtils;
import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.load.service.aidl.IUploadActivity;
import com.gartedor.lc.load.service.pic.PicturePart;
import com.gartedor.lc.model.UploadUserIconBody;
import com.gartedor.lc.util.LcUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class UserIconUploadUnionPicThread  implements Runnable {
    /**
     * 合并图片
     */

    private String TAG = UserIconUploadUnionPicThread.class.getSimpleName();

    private PicturePart part;

    Context mContext;
    IUploadActivity aidl;

    /**
     * Keeps the callback, the context and the file's last part; only that part's fileName goes
     * into the request.
     */
    public UserIconUploadUnionPicThread(IUploadActivity aidl, Context context,
                                        PicturePart picturePart, long bussinessId) {
        mContext = context;
        this.part = picturePart;
        this.aidl = aidl;

    }

    @Override
    public void run() {
        // A new client is built for each join.
        SyncHttpClient syncHttpClient = new SyncHttpClient();
        HParam heatParam = new HParam(mContext);
        UploadUserIconBody body = new UploadUserIconBody();
        body.fileName = part.fileName;
        heatParam.setBody(body);
        // The timeouts match the part upload: 25 s, or 15 s on a fast link. A slow link is joined
        // with the longer timeout; only no connection at all is an error.
        int timeOut = 25000;
        boolean isConnectedFast = Connectivity.isConnectedFast(mContext);
        if (isConnectedFast) {
            timeOut = 15000;
        }
        syncHttpClient.setConnectTimeout(timeOut);
        syncHttpClient.setResponseTimeout(timeOut);
        try {
            // 网络请求
            if (LcUtils.isNetworkAvailable(mContext)) {
                syncHttpClient.post(mContext,
                        HttpClientUtils
                                .getAbsoluteUrl("appCustomerMyMessageController/unionHeadPortraitMethod"),
                        (new StringEntity(JSON.toJSONString(heatParam), "UTF-8")), "application/json",
                        new AsyncHttpResponseHandler() {

                            // A success status whose answer has code 1 tells the caller that the
                            // data changed; any other answer is an error.
                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
                                try {
                                    BaseResponse res = new BaseResponse();
                                    // This parse takes only the bytes, unlike the part upload,
                                    // which also passes the endpoint URL.
                                    res.parse(responseBody);
                                    if (res.msgCode != 1) {
                                        aidl.uploadError();
                                        return;
                                    }
                                    aidl.notifyDataChanged();
                                } catch (RemoteException e) {
                                    // A failed callback is only printed and the success log below
                                    // still runs; a code other than 1 returns before it.
                                    e.printStackTrace();
                                }

                                XLog.iTag(TAG, "合并上传成功");
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers, byte[] responseBody,
                                                  Throwable error) {
                                XLog.iTag(TAG, "合并上传失败" + statusCode
                                        + part.fileName);
                                try {
                                    aidl.uploadError();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                // Without a network no request is sent and the caller gets the error at once.
                aidl.uploadError();
            }
        } catch (Exception e) {
            // Anything thrown while building or sending the request, or by the error callback in
            // the no-network branch, is only logged, and the caller is not told.
            XLog.iTag(TAG, "上传失败" + part.fileName);
            e.printStackTrace();
        }
    }
}
