package com.gartario.libs.Preper;

import android.content.SharedPreferences;

public class PreferPropertyLong extends PreferProperty<Long> {

	/**
	 * defValue is a primitive, so read never unboxes a null default.
	 */
	public PreferPropertyLong(PreferenceUtil sp, String key, long defValue) {
		super(sp, key, defValue);
	}

	@Override
	protected Long read(SharedPreferences prefs, String key, Long defValue) {
		return prefs.getLong(key, defValue);
	}

	@Override
	protected void write(SharedPreferences.Editor editor, String key, Long value) {
		// value is unboxed, so set(null) throws NullPointerException.
		editor.putLong(key, value);
	}
}
