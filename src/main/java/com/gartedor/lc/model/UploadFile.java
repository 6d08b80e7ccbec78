package com.gartedor.lc.model;

import java.io.Serializable;

/**
 * 待上传的文件，经 Bundle("UPLOAD_DATA") 交给上传服务
 */
public class UploadFile implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 原图路径 */
	private String fileLocPath;
	/** 临时文件路径（压缩后的副本，上传后删除） */
	private String tempOriginalPath;
	/** 文件大小（显示用） */
	private String fileLength;
	private String fileName;
	/** 1在线提交 2线下提交 */
	private int uploadType;
	/** 附件类型 */
	private long detailType;
	/** 分块数 */
	private int partCount;
	/** 是否是本批最后一个文件 */
	private boolean endFiles;

	public String getFileLocPath() {
		return fileLocPath;
	}

	public void setFileLocPath(String fileLocPath) {
		this.fileLocPath = fileLocPath;
	}

	public String getTempOriginalPath() {
		return tempOriginalPath;
	}

	public void setTempOriginalPath(String tempOriginalPath) {
		this.tempOriginalPath = tempOriginalPath;
	}

	/**
	 * fileLength is a display string, not a number, so it cannot be used for size arithmetic.
	 */
	public void setFileLength(String fileLength) {
		this.fileLength = fileLength;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 1 means online and 2 offline. The default of 0 means not set.
	 */
	public int getUploadType() {
		return uploadType;
	}

	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}

	public long getDetailType() {
		return detailType;
	}

	public void setDetailType(long detailType) {
		this.detailType = detailType;
	}

	/**
	 * The number of chunks for this file. It stays 0 until set.
	 */
	public int getPartCount() {
		return partCount;
	}

	public void setPartCount(int partCount) {
		this.partCount = partCount;
	}

	/**
	 * False by default. Only the last file of a batch carries true.
	 */
	public boolean isEndFiles() {
		return endFiles;
	}

	public void setEndFiles(boolean endFiles) {
		this.endFiles = endFiles;
	}
}
