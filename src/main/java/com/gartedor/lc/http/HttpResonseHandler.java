/*
 * Turns AsyncHttpResponseHandler callbacks into HttpCallBack calls, parsing replies into the
 * BaseResponse given to the constructor. That one instance is passed to every success and failure
 * call. onStart and onFinish call the library's own handling first and then forward to onLoadStart
 * and onFinish.
 */
package com.gartedor.lc.http;

import com.gartedor.lc.http.protocol.BaseResponse;
import com.gartedor.lc.util.LogSave;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.HttpURLConnection;

import org.apache.http.Header;

public class HttpResonseHandler<T extends BaseResponse> extends AsyncHttpResponseHandler {

    private HttpCallBack mHandler;
    private BaseResponse baseResponse;

    public HttpResonseHandler(HttpCallBack mHandler, BaseResponse baseResponse) {
        this.mHandler = mHandler;
        this.baseResponse = baseResponse;
    }

    @Override
    public void onStart() {
        super.onStart();
        mHandler.onLoadStart();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {
        super.onFinish();
        mHandler.onFinish();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        try {

            switch (statusCode) {
                // 错误处理 httpcode >=0 是请求返回的，httpcode<0 应该是网络了
                case HttpURLConnection.HTTP_OK:
                    // new String decodes the bytes with the platform default charset; this text is
                    // what onSuccess receives.
                    String json = new String(responseBody);
                    // If parse or getRequestURI throws, the catch below reports code 1000 instead.
                    baseResponse.parse(responseBody, getRequestURI().toString());

                    // 判断请求是否正常，状态码==1 为正常，不等于 1 为异常
                    if (baseResponse.msgCode == 1) {
                        mHandler.onSuccess(baseResponse, json);
                    } else {
                        // Any msgCode other than 1, for example 0, is reported as onFailure with
                        // -1 and the server's msgDesc.
                        mHandler.onFailure(-1, baseResponse.msgDesc,
                                baseResponse);
                    }
                    break;
                default:
                    mHandler.onFailure(statusCode, "状态码：" + "服务器无法访问",
                            baseResponse);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.onFailure(1000, "网络连接出错", baseResponse);
        }

    }

    /**
     * 错误处理 网络层面
     */
    @Override
    public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
        // At the network level the library's status code is logged and then forwarded, with the
        // error's localized message added to the text.
        LogSave.getInstance().writeLog("baseonFailure..............." + statusCode);
        mHandler.onFailure(statusCode,
                "服务器无法访问" + error.getLocalizedMessage(), baseResponse);

    }
}
