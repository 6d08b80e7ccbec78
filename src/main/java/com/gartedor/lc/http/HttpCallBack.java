package com.gartedor.lc.http;

import com.gartedor.lc.http.protocol.BaseResponse;

/**
 * http请求返回回调
 *
 */
public interface HttpCallBack {

    /**
     * 开始请求
     */
    void onLoadStart();

    /**
     * 请求完成
     */
    void onFinish();

    /**
     * 请求成功
     *
     * @param json 返回数据 json 格式
     * @param base base类是解析json串后的对象
     */
    void onSuccess(BaseResponse base, String json);

    /**
     * 请求失败
     *
     * @param statusCode 错误码, 这快有错误已经处理，可以根据需要重写该方法
     * @param msg        错误提示
     * @param base       base类是解析json串后的对象
     */
    void onFailure(int statusCode, String msg, BaseResponse base);
}
