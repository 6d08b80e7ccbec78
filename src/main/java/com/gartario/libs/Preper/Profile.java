package com.gartario.libs.Preper;

import android.content.Context;

import com.gartario.libs.xutil.XLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * assets 中的 properties 配置文件；文件不存在时全部取默认值。
 */
public class Profile {

	private final Properties props = new Properties();

	public Profile(Context context, String fileName) {
		try {
			// A missing file throws here; the error is logged and every key falls back to its
			// default.
			InputStream in = context.getAssets().open(fileName);
			try {
				// Read as UTF-8, so non-Latin values in the file load as written.
				props.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (java.io.IOException e) {
			XLog.e(e);
		}
	}

	public String getString(String key, String defValue) {
		// Surrounding spaces are removed from both stored values and the default.
		return props.getProperty(key, defValue).trim();
	}
}
