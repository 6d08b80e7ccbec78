package com.gartedor.lc.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.gartedor.lc.view.submit.SubmitController;
import com.gartedor.lc.view.submit.SubmitObserver;

/**
 * 提交器节点输入框：内容在空与非空之间变化时通知 SubmitController
 */
public class MEditText extends EditText implements SubmitObserver {
	private SubmitController.ObserverListener listener;
	/** The readiness last reported, so the listener hears only changes. */
	private boolean ready;

	public MEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean now = canSubmit();
				if (now != ready) {
					ready = now;
					if (listener != null) {
						listener.listener(MEditText.this, now);
					}
				}
				// Called on every change, not only when readiness flips.
				onTextWatcher(s.toString());
			}
		});
		// Seeded from the current text, so the first edit reports only a real change.
		ready = canSubmit();
	}

	public void onTextWatcher(String edit) {
		// 在此方法中做节点填写监听
	}

	@Override
	public void setObserverListener(SubmitController.ObserverListener listener) {
		this.listener = listener;
		// Reset when a listener is attached: the listener is not told the current state and hears
		// only later changes.
		ready = canSubmit();
	}

	/** Ready once the text holds more than whitespace. */
	@Override
	public boolean canSubmit() {
		return !TextUtils.isEmpty(getText().toString().trim());
	}

	@Override
	public boolean getOutControl() {
		return false;
	}
}
