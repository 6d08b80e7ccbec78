package cn.gartedor.puhuisoftkeyboard.view;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 系统软键盘工具.
 */
class SoftInputUtils {

	/**
	 * 禁止EditText弹出系统软键盘（保留光标），并隐藏已弹出的软键盘.
	 */
	public static void hideSoftInputMethod(Activity activity, EditText editText) {
		// Only stops the system keyboard on later focus; the cursor still shows.
		editText.setShowSoftInputOnFocus(false);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes a system keyboard that is already open for this field's window.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
