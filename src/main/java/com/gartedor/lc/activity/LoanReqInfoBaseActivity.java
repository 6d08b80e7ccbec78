/*
 * Base screen for loan-request pages that remembers whether it was opened from the message screen,
 * read from the "messageActStarted" extra in onCreate. Both the back key and the back image go
 * through gotToMainGroupV2; when the flag is set, leaving resets LoanNextTabActivity's pending tab
 * to 0 and posts message 8.
 */
package com.gartedor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.gartedor.lc.R;
import com.gartedor.lc.util.SynchOnClick;
import com.gartario.libs.xutil.ThreadUtil;

public class LoanReqInfoBaseActivity extends BaseActivity {

	private boolean startedFromMessageAct;
	public boolean isReqeustHttp = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFlagIntent();
	}

	private void getFlagIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			startedFromMessageAct = intent.getBooleanExtra(
					"messageActStarted", false);
		}
	}

	/**
	 * 
	 * @Description :获取状态，判断是否从消息界面启动
	 * @return boolean
	 */
	public boolean getIsStartedFromMesgAct() {
		return startedFromMessageAct;
	}

	/**
	 * 
	 * @Description : 若从消息界面启动，则关闭当前界面并返回到主界面
	 * @return boolean
	 */
	public boolean gotToMainGroup() {
		// Returns the flag's prior value and clears it, so a second call returns false and does
		// nothing; this variant finishes only when the flag was set.
		boolean temp = startedFromMessageAct;
		if (startedFromMessageAct) {
			finish();
			LoanNextTabActivity.currentPageChange = 0;
			ThreadUtil.sendMessage(8);
		}
		startedFromMessageAct = false;
		return temp;
	}

	public boolean gotToMainGroupV2() {
		boolean temp = startedFromMessageAct;
		if (startedFromMessageAct) {
			LoanNextTabActivity.currentPageChange = 0;
			ThreadUtil.sendMessage(8);
		}
		// Unlike gotToMainGroup, this finishes in every case.
		finish();
		startedFromMessageAct = false;
		return temp;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is set on each resume, and only if the layout has a view with id back.
		ImageView backImg = (ImageView) findViewById(R.id.back);
		if (backImg != null) {
			backImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SynchOnClick.doubleClick()) {
						return;
					}
					gotToMainGroupV2();
				}
			});
		}
	}

	@Override
	public void onHttpAgain() {
	}

	@Override
	public void findView() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key-down and returns true; other keys and actions go to the default
		// dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			gotToMainGroupV2();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
