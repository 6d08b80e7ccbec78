package com.gartedor.lc.photo.activity.view;

import android.os.CountDownTimer;

/**
 * 倒计时（获取验证码后重新获取的等待）
 */
public class TimeCount extends CountDownTimer {
	/**
	 * Optional. With none set, ticks and finish are dropped.
	 */
	private TimeCountInterface timeCountInterface;

	/**
	 * Both values are in milliseconds, as in CountDownTimer.
	 */
	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void setInterface(TimeCountInterface timeCountInterface) {
		this.timeCountInterface = timeCountInterface;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (timeCountInterface != null) {
			timeCountInterface.onTick(millisUntilFinished);
		}
	}

	@Override
	public void onFinish() {
		if (timeCountInterface != null) {
			timeCountInterface.onFinish();
		}
	}

	public interface TimeCountInterface {
		void onFinish();

		void onTick(long millisUntilFinished);
	}
}
