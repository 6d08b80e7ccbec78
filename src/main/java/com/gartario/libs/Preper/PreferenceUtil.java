package com.gartario.libs.Preper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一个 SharedPreferences 文件。可以先创建，init 之后才能读写。
 */
public class PreferenceUtil {

	private SharedPreferences sp;

	public void init(Context context, String prefsName) {
		// MODE_PRIVATE keeps the file to this app. Calling init again switches to the named file.
		sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * Null until init has run.
	 */
	SharedPreferences getSharedPreferences() {
		return sp;
	}
}
