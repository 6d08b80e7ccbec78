package com.gartario.libs.Preper;

import android.content.SharedPreferences;

public class PreferPropertyBool extends PreferProperty<Boolean> {

	/**
	 * defValue is a primitive, so read never unboxes a null default.
	 */
	public PreferPropertyBool(PreferenceUtil sp, String key, boolean defValue) {
		super(sp, key, defValue);
	}

	@Override
	protected Boolean read(SharedPreferences prefs, String key, Boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	@Override
	protected void write(SharedPreferences.Editor editor, String key, Boolean value) {
		// value is unboxed, so set(null) throws NullPointerException.
		editor.putBoolean(key, value);
	}
}
