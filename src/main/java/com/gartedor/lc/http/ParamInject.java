/*
 * Declares a static method that accepts a ReqParam and an object.
 */
package com.gartedor.lc.http;

public class ParamInject {

	public static void setParamByObj(ReqParam param, Object obj) {
	}
}
