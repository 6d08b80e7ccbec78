package com.gartario.libs.http;

/**
 * loopj android-async-http 1.4.8 的 AsyncHttpClient。
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
