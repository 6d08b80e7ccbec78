package com.gartario.libs.http;

/**
 * loopj android-async-http 1.4.8 的 SyncHttpClient：请求在调用线程上执行，回调返回后 post 才返回。
 */
public class SyncHttpClient extends com.loopj.android.http.SyncHttpClient {
}
