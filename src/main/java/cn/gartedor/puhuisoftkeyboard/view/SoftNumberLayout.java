/*
 * Numeric keypad panel that labels ten digit keys, optionally in shuffled order, and sends every
 * key of the panel to one shared click listener. Typed text, delete and finish actions go out
 * through the INumberEventCallBack set on it. Switching to the letter or sign keypad, and the hint
 * key, go to the owning GartedorSoftKeyPopuwindow. Both the window and the callback are
 * dereferenced during setup and on taps, so both must be set before use.
 */
package cn.gartedor.puhuisoftkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.gartedor.puhuisoftkeyboard.R;

import java.util.ArrayList;
import java.util.Collections;

// 数字类型布局
class SoftNumberLayout extends LinearLayout{
    /**
     * Owning popup window. It supplies the shuffle flag and handles keypad switches and the hint
     * key's callBack.
     */
    GartedorSoftKeyPopuwindow gartedorSoftKey;

    /**
     * Raw list of Integer digits 0 to 9. Position i supplies the label for the i-th digit button
     * id in initKeypadNum.
     */
    ArrayList mNumArray;

    private Context mContext;
    public SoftNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void buildingPopuwindow(GartedorSoftKeyPopuwindow gartedorSoftKey) {
        this.gartedorSoftKey = gartedorSoftKey;
    }
    private void initNumArray() {
        // Clearing instead of appending keeps the list at exactly ten entries across repeated
        // calls. That matches the ten button ids; more entries would index past idArray.
        if (mNumArray == null) {
            mNumArray = new ArrayList();
        } else {
            mNumArray.clear();
        }
        for (int i = 0; i <= 9; i++) {
            mNumArray.add(new Integer(i));
        }

        // 是否随机
        if (gartedorSoftKey.isRundom()) {
            // The shuffle reorders values, not buttons. If it yields [7, 2, ...], the button with
            // id button0 shows "7" and inserts "7" when tapped.
            Collections.shuffle(mNumArray);
        }
    }
    /**
     * Returns false so the touch is not consumed and the button's normal click and long-click
     * handling still runs.
     */
    private OnTouchListener keypadNumTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    private OnClickListener keypadNumListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int hitId = v.getId();
            if (hitId == R.id.gartedor_keyboard_num_button_delete) {
                eventCallBack.deleteEvent();
            } else if (hitId == R.id.gartedor_keyboard_num_button_ok) {
                eventCallBack.finishEvent();
            } else if (hitId == R.id.gartedor_keyboard_button_num_letter) {
                gartedorSoftKey.showKeyPad(GartedorSoftKeyPopuwindow.InputTypeEnum.Letter);
            } else if (hitId == R.id.gartedor_keyboard_button_num_hint) {
                gartedorSoftKey.callBack();
            } else if (hitId == R.id.gartedor_keyboard_button_num_sign) {
                gartedorSoftKey.showKeyPad(GartedorSoftKeyPopuwindow.InputTypeEnum.Sign);
            } else {
                // Any other view is treated as a Button whose label is inserted as text. This
                // covers the digit keys and the point key, which has no branch of its own.
                eventCallBack.addEdit(((Button) v).getText().toString());
            }
        }
    };

    private OnLongClickListener deleteLongListener = new OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // A long press on delete asks the callback to clear all input. Returning false leaves
            // the long press unconsumed.
            eventCallBack.deleteAll();
            return false;
        }
    };
    /**
     * buildingPopuwindow must be called first, since initNumArray reads gartedorSoftKey. The callback
     * must be set before any key is tapped.
     */
    protected void initKeypadNum(GartedorSoftKeyPopuwindow.InputTypeEnum inputEnum) {
        initNumArray();
        int[] idArray = { R.id.gartedor_keyboard_button0, R.id.gartedor_keyboard_button1,
                R.id.gartedor_keyboard_button2, R.id.gartedor_keyboard_button3, R.id.gartedor_keyboard_button4,
                R.id.gartedor_keyboard_button5, R.id.gartedor_keyboard_button6, R.id.gartedor_keyboard_button7,
                R.id.gartedor_keyboard_button8, R.id.gartedor_keyboard_button9 };
        // Loops over the list size, ten, which equals idArray's length.
        for (int i = 0; i < mNumArray.size(); i++) {
            Button buttonNum = (Button) findViewById(idArray[i]);
            buttonNum.setOnClickListener(keypadNumListener);
            buttonNum.setOnTouchListener(keypadNumTouchListener);
            // The label comes from the possibly shuffled list, so the text sent on a tap is
            // whatever digit the button shows.
            buttonNum.setText(((Integer) mNumArray.get(i)).toString());
        }

        ImageButton buttonDelete = (ImageButton) findViewById(R.id.gartedor_keyboard_num_button_delete);
        buttonDelete.setOnClickListener(keypadNumListener);
        buttonDelete.setOnTouchListener(keypadNumTouchListener);
        buttonDelete.setOnLongClickListener(deleteLongListener);

        Button buttonOk = (Button) findViewById(R.id.gartedor_keyboard_num_button_ok);
        buttonOk.setOnClickListener(keypadNumListener);
        buttonOk.setOnTouchListener(keypadNumTouchListener);

        Button buttonPoint = (Button) findViewById(R.id.gartedor_keyboard_button_num_point);
        buttonPoint.setOnClickListener(keypadNumListener);
        buttonPoint.setOnTouchListener(keypadNumTouchListener);

        Button buttonletter = (Button) findViewById(R.id.gartedor_keyboard_button_num_letter);
        buttonletter.setOnClickListener(keypadNumListener);
        buttonletter.setOnTouchListener(keypadNumTouchListener);

        Button buttonSign = (Button) findViewById(R.id.gartedor_keyboard_button_num_sign);
        buttonSign.setOnClickListener(keypadNumListener);
        buttonSign.setOnTouchListener(keypadNumTouchListener);

        ImageButton buttonHint = (ImageButton) findViewById(R.id.gartedor_keyboard_button_num_hint);
        buttonHint.setOnClickListener(keypadNumListener);
        buttonHint.setOnTouchListener(keypadNumTouchListener);

        // Number hides the letter and sign switch keys, and Letter_number hides the point and hint
        // keys. Any other type leaves visibility as it already stands.
        if (inputEnum == GartedorSoftKeyPopuwindow.InputTypeEnum.Number) {
            buttonletter.setVisibility(View.GONE);
            buttonSign.setVisibility(View.GONE);
        } else if (inputEnum == GartedorSoftKeyPopuwindow.InputTypeEnum.Letter_number) {
            buttonPoint.setVisibility(View.GONE);
            buttonHint.setVisibility(View.GONE);
        }
    }

    INumberEventCallBack eventCallBack;
    /**
     * Setter for eventCallBack, though it carries the interface's name.
     */
    public void INumberEventCallBack(INumberEventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }

    /**
     * Receiver of edit actions: deleteEvent for a delete tap, addEdit with a key's label,
     * deleteAll on a long press of delete, and finishEvent from the ok key.
     */
    protected interface INumberEventCallBack {
        void deleteEvent();
        void addEdit(String text);
        void deleteAll();
        void finishEvent();
    }
}
