/*
 * Describes one block of a split file: its byte length, zero-based index, the source file's total
 * size, the path of its part file and the UploadFile it belongs to. UploadManager sets isupload on
 * the last block of each file.
 */
package com.gartedor.lc.load.service.pic;

import com.gartedor.lc.model.UploadFile;

public class PicturePart {
	public String fileName;
	/**
	 * Byte length of this block. UploadManager sums this field over the pending blocks to compute
	 * progress.
	 */
	public long sise;
	public long part;
	public long totalSize;
	public String filePath;
	UploadFile uploadFile;
	public boolean isupload;
	public int dataIndex;

	public boolean isIsupload() {
		return isupload;
	}

	public void setIsupload(boolean isupload) {
		this.isupload = isupload;
	}

	public int getDataIndex() {
		return dataIndex;
	}

	public void setDataIndex(int dataIndex) {
		this.dataIndex = dataIndex;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getSise() {
		return sise;
	}

	public void setSise(long sise) {
		this.sise = sise;
	}

	public long getPart() {
		return part;
	}

	public void setPart(long part) {
		this.part = part;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setUpFile(UploadFile upfile) {
		uploadFile = upfile;
	}

	public UploadFile getUploadFile() {
		return uploadFile;
	}

	@Override
	public String toString() {
		return "{ fileName = " + fileName + ",filePath" + filePath + "}";
	}

}
