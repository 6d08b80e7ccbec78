/*
 * Splits one local file into numbered part files beside it and describes each part as a
 * PicturePart. separatorFile runs the steps in order: getLocalFileAttribute fills the shared
 * FileName and FileSize fields, getBlockNum turns FileSize into the count stored in BlockNum, and
 * writeFile copies each byte range into its part file. These fields are overwritten on every
 * separatorFile call, so one instance can serve file after file, but not two threads at once.
 */
package com.gartedor.lc.load.service.pic;

import android.util.Log;

import com.gartedor.lc.model.UploadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.LinkedList;

public class LocalFileSplit {
	String FileName = null;
	long FileSize = 0;
	long BlockNum = 0;

	public void getLocalFileAttribute(String filePath) {
		File Localfile = new File(filePath);
		FileName = Localfile.getName();
		FileSize = Localfile.length();
		Log.i("文件总大小：", "" + FileSize);
	}

	/**
	 * Ceiling division of FileSize by blockSize. A 614400-byte file with 262144-byte blocks has 2
	 * full blocks and a 90112-byte remainder, so it gives 3. An empty file, or one no larger than
	 * a block, still gives one block.
	 */
	public long getBlockNum(long blockSize) {
		if (FileSize > blockSize) {
			return (FileSize % blockSize > 0 ? FileSize / blockSize + 1
					: FileSize / blockSize);
		} else {
			return 1;
		}
	}

	public String tempFileName(String filePath, int currentBlock) {
		return filePath + ".part" + currentBlock;
	}

	/**
	 * Seeks to beginPos in fileName and copies size bytes into tempFile, reading 1024 bytes at a
	 * time.
	 */
	public boolean writeFile(String fileName, String tempFile, long size,
			long beginPos) {
		RandomAccessFile fileBlockRead = null;
		FileOutputStream fileBlockOutOutputStream = null;
		try {
			int len = 0;
			byte[] bt = new byte[1024];
			long total = 0;

			fileBlockRead = new RandomAccessFile(fileName, "r");
			// 从指定位置开始读写数据
			fileBlockRead.seek(beginPos);
			fileBlockOutOutputStream = new FileOutputStream(tempFile);
			while ((len = fileBlockRead.read(bt)) > 0) {
				if (total < size) {
					total += len;
					if (total <= size) {
						fileBlockOutOutputStream.write(bt, 0, len);
					} else {
						// 提取当前需要的字节
						int right = len - (int) (total - size);
						fileBlockOutOutputStream.write(bt, 0, right);
						continue;
					}
				}
			}
			fileBlockOutOutputStream.close();
			fileBlockRead.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fileBlockOutOutputStream != null) {
					fileBlockOutOutputStream.close();
				}
				if (fileBlockRead != null) {
					fileBlockRead.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return false;
		}
	}

	public LinkedList<PicturePart> separatorFile(UploadFile uploadFile,
			long blockSize) {
		LinkedList<PicturePart> partList = new LinkedList<PicturePart>();
		String fileLocPath;
		if (uploadFile.getTempOriginalPath() != null) {
			fileLocPath = uploadFile.getTempOriginalPath();
		} else
			fileLocPath = uploadFile.getFileLocPath();

		getLocalFileAttribute(fileLocPath);
		BlockNum = getBlockNum(blockSize);
		// 文件不大于一个块
		if (BlockNum == 1) {
			// 文件块 大小变成 文件大小
			blockSize = FileSize;
		}
		long writeTotal = 0;
		for (int i = 1; i <= BlockNum; i++) {
			// 文件块描述
			PicturePart p = new PicturePart();
			p.setPart(BlockNum);
			p.setUpFile(uploadFile);
			// Every block but the last takes blockSize, and the last takes what is left. In the
			// 614400-byte example that is 90112.
			long writeSize = i < BlockNum ? blockSize : (FileSize - writeTotal);
			p.setSise(writeSize);

			String FileCurrentNameAndPath = null;
			if (BlockNum == 1) {
				FileCurrentNameAndPath = fileLocPath + ".part" + i;
			} else {
				FileCurrentNameAndPath = tempFileName(fileLocPath, i);
			}
			p.setFilePath(FileCurrentNameAndPath);
			// This replaces the count set above, so a part's index is zero-based while its file
			// suffix is one-based.
			p.setPart(i - 1);
			p.setFilePath(FileCurrentNameAndPath);

			boolean written = writeFile(fileLocPath, FileCurrentNameAndPath,
					writeSize, writeTotal);
			if (!written)
				return null;
			writeTotal += writeSize;
			p.setTotalSize(FileSize);
			partList.add(p);
		}
		// 写入文件块数量
		uploadFile.setPartCount(partList.size());
		return partList;
	}
}
