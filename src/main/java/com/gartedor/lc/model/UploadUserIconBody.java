package com.gartedor.lc.model;

/**
 * 头像合并请求体
 */
public class UploadUserIconBody {
	/**
	 * The body carries only the file name, which is null until set.
	 */
	public String fileName;
}
