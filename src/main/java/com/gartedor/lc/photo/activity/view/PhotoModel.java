package com.gartedor.lc.photo.activity.view;

import java.io.Serializable;

/**
 * 图片对象：本地图片(originalPath为文件路径)或已上传的图片(online，originalPath为网络地址)
 */
public class PhotoModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String originalPath;
	private String iconPath;
	private boolean isChecked;
	/**
	 * originalPath holds a remote address when online and a local file path otherwise.
	 */
	private boolean isOnline;
	private int id;

	public PhotoModel() {
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** 同一路径即同一张图片 */
	@Override
	public boolean equals(Object o) {
		// Only originalPath counts, so checked state, online flag and id are ignored. Two models
		// with null paths are equal.
		if (this == o)
			return true;
		if (!(o instanceof PhotoModel))
			return false;
		String path = ((PhotoModel) o).originalPath;
		return originalPath == null ? path == null : originalPath.equals(path);
	}

	@Override
	public int hashCode() {
		// Matches equals: a null path hashes to 0.
		return originalPath == null ? 0 : originalPath.hashCode();
	}
}
