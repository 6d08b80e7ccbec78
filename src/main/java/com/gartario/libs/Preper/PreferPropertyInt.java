package com.gartario.libs.Preper;

import android.content.SharedPreferences;

public class PreferPropertyInt extends PreferProperty<Integer> {

	/**
	 * defValue is a primitive, so read never unboxes a null default.
	 */
	public PreferPropertyInt(PreferenceUtil sp, String key, int defValue) {
		super(sp, key, defValue);
	}

	@Override
	protected Integer read(SharedPreferences prefs, String key, Integer defValue) {
		return prefs.getInt(key, defValue);
	}

	@Override
	protected void write(SharedPreferences.Editor editor, String key, Integer value) {
		// value is unboxed, so set(null) throws NullPointerException.
		editor.putInt(key, value);
	}
}
