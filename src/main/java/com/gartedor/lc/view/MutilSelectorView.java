/*
 * A form field that shows a label and the chosen option names and, on tap, opens a dialog that
 * lists the options of list as checkable rows. Checked options live in selectedMap, keyed by
 * option code. Codes registered through setContactsOther get a footer row with an extra text
 * input, shown under their row while checked. Submitting runs getAllText, which rebuilds the
 * display text and the comma-separated code string, shows or hides each footer's linked host
 * views, and reports whether the choice is complete to the SubmitController observer. list must be
 * set through initListView before setCode or opening the dialog.
 */
package com.gartedor.lc.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartedor.lc.R;
import com.gartedor.lc.model.ItemCode;
import com.gartedor.lc.view.submit.SubmitController;
import com.gartedor.lc.view.submit.SubmitObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多选
 */
public class MutilSelectorView extends FrameLayout implements View.OnClickListener,
        SubmitObserver {
    /**
     * 多选对话框布局的xml文件ID
     */
    private static final int SELECT_MUTIL_XML_MUTIL_ID = R.layout.dialog_mutil_selector;
    /**
     * 选项布局的xml文件ID
     */
    private static final int SELECT_MUTIL_ITEM_XML_ID = R.layout.select_mutil_item;
    /**
     * 选择框有效的背景ID
     */
    private static final int SELECT_MUTIL_ITEM_TRUE_BG_ID = R.drawable.com_choose_frame_click;
    /**
     * 选择框无效的背景ID
     */
    private static final int SELECT_MUTIL_ITEM_FALSE_BG_ID = R.drawable.com_choose_frame;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Row inflated without a parent: child 0 is the label (textView) and child 1 is the value text
     * (tv). Clicking it opens the dialog.
     */
    private LinearLayout layout;
    private TextView tv;
    private TextView textView;
    private List<ItemCode> list;
    /**
     * A new dialog is created on every click. The footer TextWatcher reaches the submit button
     * through this field.
     */
    private MutilSelectDialog dialog;
    /**
     * Comma-separated codes of the last committed selection, e.g. "3,7". show() reads it to
     * pre-check rows.
     */
    private String code;
    private String dialogTitle;
    /**
     * Host layout used to find the footer-linked views. When it is null, the lookups go through
     * context, which must then be an Activity.
     */
    private ViewGroup parent;
    /**
     * Footer definitions keyed by the option code that reveals them. Registering the same code
     * again replaces the earlier footer.
     */
    private Map<Integer, FooterView> otherMap = new HashMap<Integer, MutilSelectorView.FooterView>();
    /**
     * Options checked right now, keyed by code. show() rebuilds it from code, and each click in
     * the dialog edits it.
     */
    private Map<Integer, ItemCode> selectedMap = new HashMap<Integer, ItemCode>();
    private SubmitController.ObserverListener observerListener;

    /**
     * views holds the ids shown while the option is selected and hidden otherwise. textView is the
     * id of the host TextView that receives text. text is the latest value typed in edit or given
     * through setBindCode.
     */
    private class FooterView {
        public int[] views;
        public int textView;
        public RelativeLayout parent;
        public TextView laber;
        public EditText edit;
        public String text;
    }

    /**
     * Only select() reads this value. With 1, checking a row first unchecks every other row and
     * removes their footers.
     */
    private int selectorType = 2; // 为 1 时单选

    /**
     * The label and value views are taken by child position, so listview_selector must keep the
     * label first and the value second.
     */
    public MutilSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        layout = (LinearLayout) inflater.inflate(
                R.layout.listview_selector, null);
        tv = (TextView) layout.getChildAt(1);
        textView = ((TextView) layout.getChildAt(0));
        layout.setOnClickListener(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        this.addView(layout, lp);
    }

    public View getLine() {
        return findViewById(R.id.line);
    }

    public View getArrow() {
        return findViewById(R.id.arrow);
    }

    /**
     * title also becomes the dialog title. hint shows in the value text while nothing is chosen.
     */
    public void setTextHint(String title, String hint) {
        tv.setHint(hint);
        dialogTitle = title;
        ((TextView) layout.getChildAt(0)).setText(title);
    }

    /**
     * Holds the caller's list itself. show() returns without opening when it is null or empty.
     */
    public void initListView(List<ItemCode> list) {
        this.list = list;
    }

    /**
     * Builds a footer for option otherCode: an inflated row with a label and an input, plus the
     * host TextView id to fill and the view ids to reveal when that option is submitted. The input
     * must be an MEditText, as the cast requires.
     */
    public void setContactsOther(int otherCode, String laber, String hint,
            int textViewId, int... viewIds) {
        final FooterView f = new FooterView();
        f.parent = (RelativeLayout) inflater.inflate(
                R.layout.layout_mutil_footer_item, null);
        f.laber = (TextView) f.parent.findViewById(R.id.otherLaber);
        f.laber.setText(laber);
        f.edit = (MEditText) f.parent.findViewById(R.id.otherText);
        f.edit.setHint(hint);
        f.parent.setFocusable(true);
        f.views = viewIds;
        f.textView = textViewId;

        f.parent.setFocusableInTouchMode(true);
        f.edit.clearFocus();
        // Keeps the footer text current and changes the submit button only on transitions. Going
        // from empty to non-empty shows it if canSubmit() passes. Going from non-empty to empty
        // hides it. Edits that stay non-empty leave it as it is.
        f.edit.addTextChangedListener(new TextWatcher() {
            String befText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Captures the text before the change so afterTextChanged can tell an
                // empty/non-empty transition.
                befText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                f.text = editable.toString();
                // 用户编辑非空和非空状态改变时，刷新一次状态
                if (TextUtils.isEmpty(befText)
                        && !TextUtils.isEmpty(editable.toString())) {
                    if (canSubmit()) {
                        dialog.submitBut.setVisibility(View.VISIBLE);
                    }
                }

                if (!TextUtils.isEmpty(befText)
                        && TextUtils.isEmpty(editable.toString())) {
                    // 更新eidt 为空
                    dialog.submitBut.setVisibility(View.INVISIBLE);
                }

            }
        });
        otherMap.put(otherCode, f);
    }

    @Override
    public void onClick(View v) {
        // If list is empty, show() returns early and no dialog appears.
        if (v == layout) {
            dialog = new MutilSelectDialog(context, R.style.CityDialog);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.CityDialogAnimation);
            dialog.show();
        }
    }

    /**
     * While the value is empty, the label gets the normal colour and the hint the ok colour. Once
     * a value is shown, the two colours swap.
     */
    private void changeView() {
        if (TextUtils.isEmpty(tv.getText().toString())) {
            textView.setTextColor(getResources().getColor(
                    R.color.textview_status_normal));
            tv.setTextColor(getResources().getColor(
                    R.color.textview_status_ok));
        } else {
            textView.setTextColor(getResources().getColor(
                    R.color.textview_status_ok));
            tv.setTextColor(getResources().getColor(
                    R.color.textview_status_normal));
        }
    }

    public String getText() {
        return tv.getText().toString();
    }

    public String getCode() {
        return code;
    }

    /**
     * Only updates the stored text of a registered code; unknown codes are ignored. The input
     * picks the text up the next time the dialog shows with that option checked.
     */
    public void setBindCode(int code, String otherText) {
        FooterView f = otherMap.get(code);
        if (f != null) {
            f.text = otherText;
        }
    }

    /**
     * Hides the linked views of every footer, whatever is selected. getAllText then shows again
     * those of selected options.
     */
    private void clearOtherText() {
        for (Integer key : otherMap.keySet()) {
            FooterView fv = otherMap.get(key);
            if (fv.views != null) {
                for (int id : fv.views) {
                    if (parent != null) {
                        parent.findViewById(id).setVisibility(View.GONE);
                    } else {
                        ((Activity) context).findViewById(id).setVisibility(
                                View.GONE);
                    }
                }
            }
        }
    }

    /**
     * code is a comma-separated list of option codes, e.g. "3,7". It needs list to be set first,
     * because indexOf runs against list. The first unparsable entry stops the scan, so later
     * entries are ignored. The code replaces the earlier selection.
     */
    public void setCode(String code) {
        this.code = code;
        selectedMap.clear();
        if (!TextUtils.isEmpty(code)) {
            // Empty or null code clears the display and hides the footer views.
            String[] codes = code.split("\\,");
            for (String n : codes) {
                try {
                    int tCode = Integer.parseInt(n);
                    // Finds the option through a probe ItemCode that carries only the code, so the
                    // match rests on ItemCode equality. Codes not found in list are skipped.
                    int dex = list.indexOf(new ItemCode(tCode, ""));
                    if (dex >= 0) {
                        selectedMap.put(tCode, list.get(dex));
                    }
                } catch (Exception e) {
                    break;
                }
            }
            // getAllText also rewrites code from the matched entries, so unmatched or cut-off
            // entries drop out. For example, "3,x,7" leaves code as "3".
            tv.setText(getAllText());
            changeView();
        } else {
            tv.setText("");
            clearOtherText();
        }
    }

    /**
     * False when nothing is selected. Otherwise it turns false at the first selected option whose
     * footer has empty text. Example: with {3, 7} selected, a footer on 7 and no text there, the
     * result is false; typing text makes it true.
     */
    @Override
    public boolean canSubmit() {
        boolean canSubmit = true;
        if (selectedMap.size() > 0) {
            for (Integer key : otherMap.keySet()) {
                // 勾选指定元素 otherTextView为空
                if (selectedMap.containsKey(key)) {
                    if (TextUtils.isEmpty(otherMap.get(key).text)) {
                        canSubmit = false;
                        break;
                    }
                }

            }
        } else {
            canSubmit = false;
        }
        return canSubmit;
    }

    @Override
    public void setObserverListener(SubmitController.ObserverListener observerListener) {
        this.observerListener = observerListener;
    }

    public void setOutControl(boolean outControl) {
    }

    @Override
    public boolean getOutControl() {
        return false;
    }

    /**
     * Builds the display text and rebuilds code from selectedMap, in HashMap iteration order
     * rather than list order. Every selected code goes into code. A selected footer option adds
     * its name only when its text is non-empty, and then its text is copied into the host
     * TextView. Its linked views are shown either way. Example: {3:"A", 7:"Other"} with an empty
     * footer on 7 returns "A", sets code to "3,7" and reports false.
     */
    private String getAllText() {
        StringBuffer sbf = new StringBuffer();
        boolean sub = false;
        boolean otherSub = true;
        StringBuffer codeSbff = new StringBuffer();
        code = "";
        clearOtherText();
        for (Integer key : selectedMap.keySet()) {
            sub = true;
            FooterView f = otherMap.get(key);
            if (f != null) {
                if (!TextUtils.isEmpty(f.text)) {
                    sbf.append(selectedMap.get(key).getName()).append(",");
                    if (parent != null) {
                        ((TextView) parent.findViewById(f.textView))
                                .setText(f.text);
                    } else {
                        ((TextView) ((Activity) context).findViewById(f.textView))
                                .setText(f.text);
                    }
                    if (f.views != null) {
                        for (int id : f.views) {
                            if (parent != null) {
                                parent.findViewById(id).setVisibility(
                                        View.VISIBLE);
                            } else {
                                ((Activity) context).findViewById(id)
                                        .setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    if (f.views != null) {
                        for (int id : f.views) {
                            if (parent != null) {
                                parent.findViewById(id).setVisibility(
                                        View.VISIBLE);
                            } else {
                                ((Activity) context).findViewById(id)
                                        .setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Any selected footer option without text marks the selection incomplete.
                    if (otherSub) {
                        otherSub = false;
                    }
                }
            } else {
                sbf.append(selectedMap.get(key).getName()).append(",");
            }
            codeSbff.append(selectedMap.get(key).getCode()).append(",");
        }
        // Drops the trailing comma left by the loop.
        if (sbf.length() > 0) {
            sbf.deleteCharAt(sbf.length() - 1);
        }
        if (codeSbff.length() > 0) {
            codeSbff.deleteCharAt(codeSbff.length() - 1);
        }
        code = codeSbff.toString();

        if (observerListener != null) {
            // Reports false for an empty selection; otherwise, whether every selected footer has
            // text.
            observerListener.listener(this, sub ? otherSub : sub);
        }

        return sbf.toString();
    }

    /**
     * Its parent field is the dialog's row container and hides the outer parent field. submitBut
     * is public so the footer TextWatcher can toggle it.
     */
    private class MutilSelectDialog extends Dialog {
        private LinearLayout parent;
        private TextView title;
        private LayoutInflater inflater;
        private ImageView back;
        public TextView submitBut;

        public MutilSelectDialog(Context context, int theme) {
            super(context, theme);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Hides the soft keyboard of the focused view before closing. Removing all rows also
         * detaches the reused footer rows, which could not be added to the next dialog's container
         * while still attached here.
         */
        @Override
        public void dismiss() {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            if (view != null) {
                if (imm.isActive(view)) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            parent.removeAllViews();
            super.dismiss();
        }

        @Override
        public void show() {
            if (list == null || list.size() == 0) {
                return;
            }
            setContentView(SELECT_MUTIL_XML_MUTIL_ID);
            // Discards choices that were not submitted. getItem refills selectedMap from the
            // committed code below.
            selectedMap.clear();
            parent = (LinearLayout) findViewById(R.id.mutilItemParent);
            title = (TextView) findViewById(R.id.title);
            back = (ImageView) findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MutilSelectDialog.this.dismiss();
                }
            });
            title.setText(dialogTitle);

            submitBut = (TextView) findViewById(R.id.submit);
            submitBut.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Order matters: dismiss() runs first, then getAllText() recomputes code and
                    // the host views from selectedMap, which still holds the dialog's choices.
                    // Back only dismisses, so tv and code keep their last committed values.
                    dismiss();
                    tv.setText(getAllText());
                    changeView();
                }
            });
            // Unparsable entries are skipped here, while setCode stops at the first one.
            List<Integer> selectedCodes = getSelList(code);
            for (final ItemCode itemCode : list) {
                boolean checked = selectedCodes.contains(itemCode.getCode());
                parent.addView(getItem(itemCode, checked),
                        parent.getChildCount());
                if (checked) {
                    FooterView f = otherMap.get(itemCode.getCode());
                    // The index check keeps a footer from being added twice.
                    if (f != null && parent.indexOfChild(f.parent) < 0) {
                        parent.addView(f.parent, parent.getChildCount());
                        // setText runs the TextWatcher, which may toggle submitBut. The check
                        // after the loop sets its final state.
                        f.edit.setText(f.text);
                    }
                }
            }

            // 更新提交按钮状态
            if (canSubmit()) {
                submitBut.setVisibility(View.VISIBLE);
            } else {
                submitBut.setVisibility(View.INVISIBLE);
            }

            super.show();
        }

        /**
         * Returns an empty list for a null or empty code.
         */
        private List<Integer> getSelList(String code) {
            List<Integer> result = new ArrayList<Integer>();
            if (!TextUtils.isEmpty(code)) {
                String[] codes = code.split("\\,");
                for (String n : codes) {
                    try {
                        result.add(Integer.parseInt(n));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return result;
            } else {
                return result;
            }
        }

        /**
         * Inflates one row and draws its icon as checked or not. The state is kept as a Boolean
         * tag that select() reads back. Checked rows are put back into selectedMap.
         */
        private RelativeLayout getItem(final ItemCode itemCode, boolean checked) {
            final RelativeLayout view = (RelativeLayout) inflater.inflate(
                    SELECT_MUTIL_ITEM_XML_ID, null);
            final ImageView image = (ImageView) view
                    .findViewById(R.id.itemIcon);
            ((TextView) view.findViewById(R.id.itemName)).setText(itemCode
                    .getName());
            image.setBackgroundResource(checked ? SELECT_MUTIL_ITEM_TRUE_BG_ID
                    : SELECT_MUTIL_ITEM_FALSE_BG_ID);
            image.setTag(checked);
            if (checked) {
                selectedMap.put(itemCode.getCode(), itemCode);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View cv) {
                    select(image, itemCode, view);
                }
            });
            return view;
        }

        /**
         * Toggles one row by the Boolean tag on its icon. Unchecking removes its footer row and
         * its selectedMap entry. Checking puts its footer directly under the row and adds it to
         * selectedMap.
         */
        private void select(ImageView image, ItemCode itemCode,
                RelativeLayout view) {
            boolean imageChecked = (Boolean) image.getTag();
            if (imageChecked) {
                FooterView f = otherMap.get(itemCode.getCode());
                if (f != null) {
                    parent.removeView(f.parent);
                    f.edit.clearFocus();
                }
                selectedMap.remove(itemCode.getCode());
            } else {
                // 单选时先清除已选中的项
                if (selectorType == 1) {
                    for (ItemCode code : selectedMap.values()) {
                        FooterView f = otherMap.get(code.getCode());
                        if (f != null) {
                            parent.removeView(f.parent);
                            f.edit.clearFocus();
                        }
                    }
                    // In single mode every row's icon is reset. Children without an itemIcon view
                    // are passed over by the null check.
                    int count = parent.getChildCount();
                    if (selectedMap.size() > 0 && count > 0) {
                        ImageView imageView = null;
                        for (int i = 0; i < count; i++) {
                            imageView = (ImageView) parent.getChildAt(i)
                                    .findViewById(R.id.itemIcon);
                            if (imageView != null) {
                                imageView
                                        .setBackgroundResource(SELECT_MUTIL_ITEM_FALSE_BG_ID);
                                imageView.setTag(false);
                            }
                        }
                    }
                    selectedMap.clear();
                }
                // Taken after any footer removal above, so index + 1 is the slot right under this
                // row. For example, a row at index 2 gets its footer at index 3.
                int index = parent.indexOfChild(view);
                FooterView f = otherMap.get(itemCode.getCode());
                if (f != null) {
                    parent.addView(f.parent, index + 1);
                    f.edit.clearFocus();
                }
                selectedMap.put(itemCode.getCode(), itemCode);
            }
            // Tag and background change together so the next click reads the state just drawn.
            image.setTag(!imageChecked);
            image.setBackgroundResource(!imageChecked ? SELECT_MUTIL_ITEM_TRUE_BG_ID
                    : SELECT_MUTIL_ITEM_FALSE_BG_ID);

            // 提交按钮状态
            if (canSubmit()) {
                submitBut.setVisibility(View.VISIBLE);
            } else {
                submitBut.setVisibility(View.INVISIBLE);
            }
        }
    }
}
