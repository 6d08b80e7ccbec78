package com.gartedor.lc.util;

import android.content.Context;

import com.gartedor.lc.AppData;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把运行日志按天追加到文件 log/yyyy-MM-dd.txt
 */
public class LogSave {

	private static LogSave instance;

	private File logDir;

	/** context为空时(应用未初始化)不写文件 */
	private LogSave(Context context) {
		if (context != null) {
			File dir = context.getExternalFilesDir("log");
			// Falls back to internal storage when the external files dir is unavailable.
			logDir = dir != null ? dir : new File(context.getFilesDir(), "log");
			logDir.mkdirs();
		}
	}

	public static synchronized LogSave getInstance(Context context) {
		if (instance == null && context != null) {
			// Uses the application context so the singleton does not hold an activity.
			instance = new LogSave(context.getApplicationContext());
		}
		// Without a context, each call returns a new instance that drops all writes. The singleton
		// is created once a context is given.
		return instance != null ? instance : new LogSave(null);
	}

	public static LogSave getInstance() {
		return getInstance(AppData.getContext());
	}

	public synchronized void writeLog(String msg) {
		if (logDir == null) {
			return;
		}
		Date now = new Date();
		// The file name comes from the write time, so lines move to a new file after midnight.
		String name = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".txt";
		String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now) + " " + msg + "\n";
		FileOutputStream out = null;
		try {
			// Append mode. The file is opened and closed for every line.
			out = new FileOutputStream(new File(logDir, name), true);
			out.write(line.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
