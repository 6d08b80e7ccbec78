/*
 * Symbol keypad panel with two pages of 26 single-character keys, toggled by the more and
 * part-change keys; each toggle rebuilds the panel through initKeypadSign. The ten sign1 to sign10
 * ids and the sixteen sign11 to sign26 ids are joined into one id order, and character i of the
 * current page string labels the i-th id. With shuffling on, only the first page's sixteen later
 * ids are permuted, so its digits stay in place. Typed text, delete and delete-all go through
 * ISignEventCallBack. Close, finish and switches to other keypads go to the owning
 * GartedorSoftKeyPopuwindow, which buildingPopuwindow must set before initKeypadSign runs.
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

import java.util.Random;

// 符号布局
class SoftSignLayout extends LinearLayout {
    /**
     * Owning popup window. It supplies the shuffle flag and handles close, finish and keypad
     * switches.
     */
    GartedorSoftKeyPopuwindow window;

    private Context mContext;
    public SoftSignLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Chooses which of the two symbol strings initSignArray loads and which of the more and
     * part-change keys is shown. Setting it takes effect on the next initKeypadSign.
     */
    private boolean mIsFirstSignPage = true;
    public void setmIsFirstSignPage(boolean isFirstSignPage){
        mIsFirstSignPage = isFirstSignPage;
    }

    public void buildingPopuwindow(GartedorSoftKeyPopuwindow gartedorSoftKey) {
        this.window = gartedorSoftKey;
    }

    public void initKeypadSign() {
        // Must run first so that mSignArray matches the current page before labels are assigned.
        initSignArray();

        // These local arrays are rebuilt on every call, so a shuffle never carries over and each
        // rebuild starts from the ordered ids.
        int[] idArray2 = {R.id.gartedor_keyboard_button_sign11,
                R.id.gartedor_keyboard_button_sign12,
                R.id.gartedor_keyboard_button_sign13,
                R.id.gartedor_keyboard_button_sign14,
                R.id.gartedor_keyboard_button_sign15,
                R.id.gartedor_keyboard_button_sign16,
                R.id.gartedor_keyboard_button_sign17,
                R.id.gartedor_keyboard_button_sign18,
                R.id.gartedor_keyboard_button_sign19,
                R.id.gartedor_keyboard_button_sign20,
                R.id.gartedor_keyboard_button_sign21,
                R.id.gartedor_keyboard_button_sign22,
                R.id.gartedor_keyboard_button_sign23,
                R.id.gartedor_keyboard_button_sign24,
                R.id.gartedor_keyboard_button_sign25,
                R.id.gartedor_keyboard_button_sign26};

        int[] idArray1 = {R.id.gartedor_keyboard_button_sign1,
                R.id.gartedor_keyboard_button_sign2,
                R.id.gartedor_keyboard_button_sign3,
                R.id.gartedor_keyboard_button_sign4,
                R.id.gartedor_keyboard_button_sign5,
                R.id.gartedor_keyboard_button_sign6,
                R.id.gartedor_keyboard_button_sign7,
                R.id.gartedor_keyboard_button_sign8,
                R.id.gartedor_keyboard_button_sign9,
                R.id.gartedor_keyboard_button_sign10};

        int idArray[] = null;
        // Only the first page with shuffling on is permuted. The other two branches both produce
        // the plain order sign1 through sign26.
        if (window.isRundom()) {
            if (mIsFirstSignPage) {
                // Shuffling only the sixteen later ids keeps the first ten characters, the digits,
                // on sign1 to sign10. The sixteen punctuation characters land on randomly ordered
                // buttons.
                changePosition(idArray2);
                idArray = getIdArray(idArray1,idArray2);
            }
            else {
                idArray = getIdArray(idArray1,idArray2);
            }

        } else {
            idArray = getIdArray(idArray1,idArray2);
        }

        int signArrayLength = mSignArray.length();
        for (int i = 0; i < idArray.length; i++) {
            Button buttonSign = (Button) findViewById(idArray[i]);

            // Ids beyond the string's length are made INVISIBLE, so they keep their layout space.
            // Both page strings hold 26 characters, so with these strings every key is shown.
            if (i < signArrayLength) {
                buttonSign.setOnClickListener(onClickListener);
                buttonSign.setOnTouchListener(onTouchListener);
                // Takes one char per key; every character in both strings is a single UTF-16 unit.
                buttonSign.setText(mSignArray.substring(i, i + 1));
                buttonSign.setVisibility(View.VISIBLE);
            }
            else {
                buttonSign.setVisibility(View.INVISIBLE);
            }

        }

        ImageButton buttonDelete = (ImageButton) findViewById(R.id.gartedor_keyboard_sign_button_delete);
        buttonDelete.setOnClickListener(onClickListener);
        buttonDelete.setOnTouchListener(onTouchListener);
        // A fresh long-press listener replaces the previous one on each rebuild; it asks the
        // callback to clear all input.
        buttonDelete.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                eventCallBack.deleteAll();
                return false;
            }
        });

        Button buttonNUM = (Button) findViewById(R.id.gartedor_keyboard_sign_button_num);
        Button buttonLetter = (Button) findViewById(R.id.gartedor_keyboard_sign_button_letter);
        Button buttonPartChange = (Button) findViewById(R.id.gartedor_keyboard_sign_button_partchange);
        Button buttonMore = (Button) findViewById(R.id.gartedor_keyboard_sign_button_more);
        Button buttonFinish = (Button) findViewById(R.id.gartedor_keyboard_sign_button_finish);
        ImageButton buttonHint = (ImageButton) findViewById(R.id.gartedor_keyboard_sign_button_hint);
        ImageButton buttonSpace = (ImageButton) findViewById(R.id.gartedor_keyboard_sign_button_space);

        buttonPartChange.setOnClickListener(onClickListener);
        buttonMore.setOnClickListener(onClickListener);
        buttonNUM.setOnClickListener(onClickListener);
        buttonLetter.setOnClickListener(onClickListener);
        buttonFinish.setOnClickListener(onClickListener);
        buttonHint.setOnClickListener(onClickListener);
        buttonSpace.setOnClickListener(onClickListener);

        // The first page offers the more key and the second offers the part-change key. Both keys
        // flip mIsFirstSignPage in the click handler.
        if (mIsFirstSignPage){
            buttonMore.setVisibility(VISIBLE);
            buttonPartChange.setVisibility(GONE);
        }
        else {
            buttonPartChange.setVisibility(VISIBLE);
            buttonMore.setVisibility(GONE);
        }
    }

    /**
     * Concatenates array1 and then array2 into a new array. For example, 10 and 16 ids give 26,
     * with array2 starting at index 10.
     */
    private int[] getIdArray(int[] array1, int[] array2)
    {
        int[] idArray = new int[array1.length + array2.length];
        System.arraycopy(array1,0,idArray,0,array1.length);
        System.arraycopy(array2,0,idArray,array1.length,array2.length);
        return idArray;
    }

    /**
     * Fisher–Yates shuffle in place: walking from the last index down, each slot swaps with a
     * random slot at or below it. For 16 ids, the first step picks from 0..15 and the last from
     * 0..0.
     */
    private void changePosition(int[] array) {
        int SIZE = array.length;
        for (int index = SIZE - 1; index >= 0; index--) {
            int position = random.nextInt(index + 1);
            exchange(array, position, index);
        }
    }

    private void exchange(int[] array, int index1, int index2) {
        int temp = array[index1];
        array[index1] = array[index2];
        array[index2] = temp;
    }

    /**
     * Shared generator for changePosition. Instance field initializers run before the constructor
     * body, so this field and the listeners exist before initKeypadSign is called.
     */
    private Random random = new Random();

    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int hitId = v.getId();
            if (hitId == R.id.gartedor_keyboard_sign_button_hint) {
                // The hint key closes the popup rather than calling the edit callback.
                window.close();
            }
            else if (hitId == R.id.gartedor_keyboard_sign_button_delete) {
                eventCallBack.deleteEvent();
            } else if (hitId == R.id.gartedor_keyboard_sign_button_more) {
                // Flips the page and rebuilds all labels, the shuffle and the toggle-key
                // visibility.
                mIsFirstSignPage = !mIsFirstSignPage;
                initKeypadSign();
            }
            else if (hitId == R.id.gartedor_keyboard_sign_button_partchange) {
                mIsFirstSignPage = !mIsFirstSignPage;
                initKeypadSign();
            }
            else if (hitId == R.id.gartedor_keyboard_sign_button_num) {
                // The num key opens the Letter_number keypad type.
                window.showKeyPad(GartedorSoftKeyPopuwindow.InputTypeEnum.Letter_number);
            }
            else if (hitId == R.id.gartedor_keyboard_sign_button_letter) {
                window.showKeyPad(GartedorSoftKeyPopuwindow.InputTypeEnum.Letter);
            }
            else if (hitId == R.id.gartedor_keyboard_sign_button_finish) {
               // Finish is routed to the window's callBack; ISignEventCallBack has no finish
               // method.
               window.callBack();
            }
            else if (hitId == R.id.gartedor_keyboard_sign_button_space) {
                eventCallBack.addEdit(" ");
            }
            else {
                // The remaining views are the symbol Buttons. Their current label, which depends
                // on the page and the shuffle, is inserted.
                eventCallBack.addEdit(((Button) v).getText().toString());
            }
        }
    };

    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Unconsumed, so click and long-click handling proceed.
            return false;
        }
    };


    ISignEventCallBack eventCallBack;
    /**
     * Setter for eventCallBack despite carrying the interface's name. It must be set before any
     * symbol, space or delete key is tapped.
     */
    public void ISignEventCallBack(ISignEventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }

    private String mSignArray;
    private void initSignArray() {
        // The first page is the ten digits followed by sixteen punctuation characters; the second
        // holds 26 other symbols. Both lengths equal the 26 button ids.
        if (mIsFirstSignPage)
            mSignArray = "0123456789~!@#$%^&*()_+{}|";
        else
            mSignArray = "<>?`-=[]\\;',./≠∞√→:\"*()_$%";
    }

    /**
     * Receiver of edits: deleteEvent per delete tap, addEdit with a label or a single space, and
     * deleteAll on a long press of delete.
     */
    protected interface ISignEventCallBack {
        void deleteEvent();
        void addEdit(String text);
        void deleteAll();
    }
}
