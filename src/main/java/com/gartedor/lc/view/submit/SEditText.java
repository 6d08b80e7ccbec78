/*
 * Text field that recolours its label and reports its value to a registered callback only when the
 * field goes from empty to filled or back. A TextWatcher added in the constructor records the text
 * before each edit and clears input that is only whitespace. On other edits it calls onTextWatcher
 * as a hook for subclasses. initLaber finds the label through the parent's first child.
 */
package com.gartedor.lc.view.submit;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SEditText extends EditText implements SubmitValueInject.SubmitInjectObserver {
    private SubmitValueInject.CallBackListener callBack;
    private String name;

    private List<TextView> textViewList = new ArrayList<TextView>();
    private TextWatcher watcher = new TextWatcher() {
        // Holds the text from before the current edit, set in beforeTextChanged, so
        // afterTextChanged can detect transitions between empty and filled.
        String text = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            text = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.toString().length();
            int afLength = s.toString().trim().length();
            // Whitespace-only input such as "  " (length 2, trimmed 0) is replaced with the empty
            // string. That setText re-enters the watcher with text "  " and s "", which takes the
            // filled-to-empty branch below and reports "".
            if (length != afLength && afLength == 0) {
                setText(s.toString().trim());
            } else {
                // Fires only on the change from empty to non-empty; typing more characters into a
                // filled field does not notify the callback.
                if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(s.toString())) {
                    initLaber();
                    if (callBack != null) {
                        callBack.listener(name, s.toString());
                    }
                }
                if (!(TextUtils.isEmpty(text)) && TextUtils.isEmpty(s.toString())) {
                    initLaber();
                    if (callBack != null) {
                        callBack.listener(name, s.toString());
                    }
                }
                // Runs for every edit except whitespace-only input, which is reported on the
                // re-entrant pass instead.
                onTextWatcher(s.toString());
            }
        }
    };

    public SEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(watcher);
    }

    /**
     * Caches label TextViews on the first success: the parent's first child if it is a TextView,
     * otherwise that child's direct TextView children. If none are found the list stays empty and
     * the search repeats on the next call.
     */
    private void initLaber() {
        if (textViewList.size() == 0) {
            ViewGroup view = (ViewGroup) getParent();
            if (view != null && view.getChildCount() > 0) {
                View tv = view.getChildAt(0);
                if (tv instanceof TextView) {
                    textViewList.add((TextView) tv);
                } else if (tv instanceof ViewGroup) {
                    int count = ((ViewGroup) tv).getChildCount();
                    for (int i = 0; i < count; i++) {
                        View v = ((ViewGroup) tv).getChildAt(i);
                        if (v instanceof TextView) {
                            textViewList.add((TextView) v);
                        }
                    }
                }
            }
        }
        // Label highlighted while the field is empty, the field's own text highlighted once it is
        // filled.
        if (textViewList.size() > 0) {
            String tvStr = getText().toString();
            if (TextUtils.isEmpty(tvStr)) {
                for (TextView textView : textViewList) {
                    textView.setTextColor(ColorChange.getFocusColor(getResources()));
                }
                setTextColor(ColorChange.getDefColor(getResources()));
            } else {
                for (TextView textView : textViewList) {
                    textView.setTextColor(ColorChange.getDefColor(getResources()));
                }
                setTextColor(ColorChange.getFocusColor(getResources()));
            }
        }
    }

    public void onTextWatcher(String edit) {
        // 在此方法中做节点填写监听
    }

    public void setEditType() {
        // Plain text with the URI variation, which changes the keyboard layout offered.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }

    @Override
    public void setCallBackListener(SubmitValueInject.CallBackListener callBack, String name) {
        // name is passed back with the value on each empty/filled transition.
        this.callBack = callBack;
        this.name = name;

    }
}
