package com.gartedor.lc.model;

/**
 * 淘宝验证码信息：errorCode "00000" 成功，url 为验证码图片（空表示不需要）
 */
public class TaobaoInfo {
	/**
	 * Compare errorCode with equals against "00000". It may be null.
	 */
	public String errorCode;
	public String url;
}
