/*
 * Sends JSON POST requests through one shared AsyncHttpClient. post checks the network,
 * RSA-encrypts the ReqParam body with the stored public key, and sets the timeout from connection
 * speed. It then posts the whole param, serialized by fastjson, to the address built by
 * getAbsoluteUrl. Failures before sending go straight to responseHandler.onFailure. getAbsoluteUrl
 * also sets the static base fields that getBaseURL and getPublich5HttpUrl read, so the H5 base
 * follows the most recent getAbsoluteUrl call.
 */
package com.gartedor.lc.http;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.gartario.libs.rsa.RSAUtils;
import com.gartario.libs.xutil.XLog;
import com.gartedor.lc.AppData;
import com.gartedor.lc.util.LcUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class HttpClientUtils {

	public static final int ENV_PRODUCT = 1; // 线上环境
	public static final int ENV_TEST = 2; // 线下环境
	public static final int ENV_TEST_ = 3;

	private static final int ENV_TEST_CJ = 4;

	private static String BASE_URL = "http://localhost/";

	private static String BASE_H5_URL = "http://localhost";

	/**
	 * There is a single client for every call, so the timeout set before one request applies to
	 * all requests that follow.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(Context context, String url, ReqParam param,
			AsyncHttpResponseHandler responseHandler) {

		try {
			if (!LcUtils.isNetworkAvailable(context)) {
				responseHandler.onFailure(1000, null, "没有网络".getBytes(),
						new Exception("没有网络"));
				return;
			}

			// getBody first turns any pending map entries into the JSON body, so a param filled
			// only through put still counts as having a body here.
			if (!TextUtils.isEmpty(param.getBody())) {
				XLog.dTag("NET", "请求地址：" + getAbsoluteUrl(url));
				if (TextUtils.isEmpty(AppData.publicKey.get())) {
					responseHandler.onFailure(1002, null, "没有公钥".getBytes(),
							new NullPointerException("公钥为空"));
					return;
				}
				// The body is replaced by its ciphertext. setBody also drops the map, so a later
				// getBody, including the one fastjson makes while serializing, returns the
				// ciphertext.
				String desBody = RSAUtils.encrypt(AppData.publicKey.get(),
						param.getBody());

				param.setBody(desBody);

			} else {
				XLog.iTag("NET", "没有body体 ");
			}

			// The timeout is in milliseconds: 15000 on a fast connection, 25000 otherwise.
			int timeOut = Connectivity.isConnectedFast(context) ? 15000
					: 25000;

			client.setTimeout(timeOut);

			 client.post(
					context,
					getAbsoluteUrl(url),
					new StringEntity(JSON.toJSONString(param),
							"UTF-8"), "application/json", responseHandler);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			XLog.eTag("client requet error", e);
			responseHandler.onFailure(1003, null, "请求失败".getBytes(), e);
		} catch (Exception e) {
			e.printStackTrace();
			XLog.eTag("client RSA error");
			// 1001 与 1002 一样由页面重新获取公钥
			responseHandler.onFailure(1001, null, "加密失败".getBytes(), e);
		}

	}

	/**
	 * Unlike post, this does no network check and no encryption. An encoding exception is only
	 * printed, so the handler receives no failure callback for it.
	 */
	public static void postljw(Context context, String url, UpParam param,
			AsyncHttpResponseHandler responseHandler) {
		XLog.iTag("NET", "request" + param.getComm().toString());

		try {
			int timeOut = Connectivity.isConnectedFast(context) ? 15000
					: 25000;
			client.setTimeout(timeOut);
			client.post(
					context,
					getAbsoluteUrl(url),
					new StringEntity(JSON.toJSONString(param),
							"UTF-8"), "application/json", responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		XLog.dTag("NET", "request===" + getAbsoluteUrl(url));
	}

	/**
	 * Passing true lets requests tied to this context be interrupted even while they are running.
	 */
	public static void cancelRequests(Context context) {

		client.cancelRequests(context, true);

	}

	/**
	 * The url is used exactly as given; it does not go through getAbsoluteUrl.
	 */
	public static void deleteRequest(Context context, String url,
			AsyncHttpResponseHandler responseHandler) {
		client.delete(context, url, responseHandler);
	}

	public static String getAbsoluteUrl(String relativeUrl) {

		try {
			// serverEnv 1 selects the production bases and 2 the test bases. Any other value
			// leaves the bases from the previous call, or the initial defaults if there was none.
			// If reading serverEnv throws, the catch sets the fallback bases.
			int env = AppData.serverEnv.get();
			switch (env) {
			case ENV_PRODUCT:
				BASE_URL = "https://app-v1.example/lend-app-server/customer/";
				BASE_H5_URL = "https://app-v1.example/lend-app-server";
				break;
			case ENV_TEST:
				BASE_URL = "http://172.16.7.85:8080/lend-app-server/customer/";
				BASE_H5_URL = "http://172.16.7.85:8080/lend-app-server";
				BASE_URL = "http://172.16.30.15:8080/lend-app-server/customer/";
				BASE_H5_URL = "http://172.16.30.15:8080/lend-app-server";
				break;
			}
		} catch (Exception e) {
			// 防止空指针
			BASE_URL = "https://app.example/lend-app-server/customer/";
			BASE_H5_URL = "https://app.example/lend-app-server";
		}

		// For example, with env 1 and ServerAdr.registerMethod, the result is the production
		// customer base followed by customerController/registerMethod.
		return BASE_URL + relativeUrl;
	}

	public static String getBaseURL() {
		return BASE_H5_URL;
	}

	/**
	 * 获得公有的H5页面地址
	 *
	 * @param url
	 * @return
	 */
	public static String getPublich5HttpUrl(String url) {
		// For example, an argument of a.html gives the current H5 base followed by
		// /html/loan/H5pages/a.html.
		return getBaseURL() + "/html/loan/H5pages/" + url;
	}

}
