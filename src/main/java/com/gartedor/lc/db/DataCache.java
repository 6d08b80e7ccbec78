/*
 * Stores objects as JSON files under the app's files directory, with one folder per value of
 * AppData.userId and one file per class, named by the class's simple name. A write serializes with
 * fastjson and inverts every byte before writing. A read inverts the bytes back and then parses
 * them, so the files on disk are not plain JSON. I/O and parse errors are swallowed and reported
 * as false or null.
 */
package com.gartedor.lc.db;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gartedor.lc.AppData;
import com.gartedor.lc.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class DataCache {
	private static final String dataCacheLoaction = "/DataCache/";
	private static DataCache dataCache;
	private static String basePath;

	private DataCache() {
	}

	/**
	 * Creates the single instance and fixes basePath on the first call; userId is read again on
	 * every file access, so switching users changes the folder without a new instance.
	 */
	public static DataCache getInstance() {
		if(dataCache == null) {
			dataCache = new DataCache();
			basePath = MyApplication.getInstance().getFilesDir()
					.getPath()
					+ dataCacheLoaction;
		}
		return dataCache;
	}

	public <T> boolean save(T object) {
		if (object == null)
			return false;
		
		// Objects of one class share one file, so each save replaces the previous one, and get
		// must be given the same class.
		return objectToFile(object, object.getClass().getSimpleName());
	}

	public <T> boolean save(List<T> objects) {
		if(objects == null || objects.size() == 0)
			return false;
		
		// The file is named after the first element's class, so read it back with getList of that
		// class; a null or empty list writes nothing.
		return objectToFile(objects, objects.get(0).getClass().getSimpleName());
	}

	/**
	 * Reads the JSON array that save(List) wrote as a JSONArray, then maps its elements to cls.
	 */
	public <T> List<T> getList(Class<T> cls) {
		JSONArray array = (JSONArray) FileToObject(cls.getSimpleName(), JSONArray.class);
		return array == null ? null : array.toJavaList(cls);
	}
	
	public <T> T get(Class<T> cls) {
		return (T) FileToObject(cls.getSimpleName(), cls);
	}

	/**
	 * Creates the user folder and an empty file when they are missing, so even a read of a
	 * never-saved class leaves an empty file behind; returns whether the file exists afterwards.
	 */
	private boolean createPath(String path) {
		File file = new File(basePath + AppData.userId.get() + "/");
		if (!file.exists())
			file.mkdirs();
		file = new File(basePath + AppData.userId.get() + "/" + path);
		if (!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e) {
				return false;
			}
		return file.exists();
	}

	private boolean objectToFile(Object object, String path) {
		if (!createPath(path))
			return false;

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(basePath + AppData.userId.get() + "/" + path);
			byte[] array = JSON.toJSONString(object).getBytes();
			byteChange(array);
			outputStream.write(array);
			return true;
		} catch (Exception e) {
		} finally {
			try {outputStream.close();} catch (Exception e) {}
		}
		return false;
	}
	
	// Inverts every byte; applied on both write and read
	private void byteChange(byte[] array) {
		int length = array.length;
		for (int i = 0; i < length; i++) {
			// Example: 0x41 becomes 0xBE, and inverting again gives 0x41, so one method both
			// encodes and decodes.
			array[i] = (byte) ~array[i];
		}
	}

	private <T> Object FileToObject(String path, Class<T> cls) {
		if (!createPath(path))
			return null;

		FileInputStream inputStream = null;
		Object object = null;
		try {
			inputStream = new FileInputStream(basePath + AppData.userId.get() + "/" + path);
			// The buffer is sized by available() and filled by a single read, then decoded as
			// UTF-8 before parsing.
			byte[] array = new byte[inputStream.available()];
			inputStream.read(array);
			byteChange(array);
			object = JSON.parseObject(new String(array, "UTF-8"), cls);
		} catch (Exception e) {
		} finally {
			try {inputStream.close();} catch (Exception e) {}
		}
		return object;
	}

}
