package com.gartedor.lc.model;

/**
 * 已上传的图片
 */
public class PicturesNetBean {
	/**
	 * The field name Id is capitalised. Renaming it changes the name any name-based mapping uses.
	 */
	public int Id;
	public String filePath;
	public String iconPath;
}
