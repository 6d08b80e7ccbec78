package com.gartario.libs.http;

/**
 * loopj android-async-http 1.4.8 的 AsyncHttpResponseHandler。
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
