package com.gartario.libs.Preper;

import android.content.SharedPreferences;

public class PreferPropertyString extends PreferProperty<String> {

	public PreferPropertyString(PreferenceUtil sp, String key, String defValue) {
		super(sp, key, defValue);
	}

	@Override
	protected String read(SharedPreferences prefs, String key, String defValue) {
		// Returns defValue when the key is absent; the default may be null.
		return prefs.getString(key, defValue);
	}

	@Override
	protected void write(SharedPreferences.Editor editor, String key, String value) {
		// A null value removes the key, so the next get returns defValue.
		editor.putString(key, value);
	}
}
