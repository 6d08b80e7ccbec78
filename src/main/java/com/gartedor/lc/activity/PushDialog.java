/*
 * Shows a fixed security alert telling the user their account has signed in on another device,
 * offering only a re-login button. Pressing it posts message 1 through ThreadUtil and closes the
 * screen. The screen swallows every key event and every touch that reaches the activity, so the
 * button is the only way out.
 */
package com.gartedor.lc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gartedor.lc.R;
import com.gartario.libs.xutil.ThreadUtil;

public class PushDialog extends Activity {
	TextView dialog_title;
	TextView dialog_confirm;
	TextView dialog_cancel;
	TextView dialog_content;
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		bundle = getIntent().getExtras();
		setContentView(R.layout.alert_dialog);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_title.setText("安全提示");
		dialog_confirm = (TextView) findViewById(R.id.dialog_confirm);
		dialog_content = (TextView) findViewById(R.id.dialog_content);
		dialog_content.setText("您的账号在其他设备上已登录，如不是本人操作请注意您的账号安全，及时修改密码");
		dialog_cancel = (TextView) findViewById(R.id.dialog_cancel);
		// The cancel button is hidden, leaving re-login as the only visible action.
		dialog_cancel.setVisibility(View.GONE);
		dialog_confirm.setText("重新登录");
		dialog_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message 1 is posted before finish() so the re-login signal goes out even as this
				// screen closes.
				ThreadUtil.sendMessage(1);
				finish();
			}
		});
		dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Returning true for every key consumes Back and all other keys, so the dialog cannot be
	 * dismissed that way.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		//屏蔽返回键
		return  true;
	}
	
	/**
	 * Consumes touches that no child view handled, such as taps outside the dialog content.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

}
