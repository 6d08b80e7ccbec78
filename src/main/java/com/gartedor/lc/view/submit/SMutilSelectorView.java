/*
 * Form row that lets the user pick one or several ItemCode entries from a bottom dialog and shows
 * their names joined by commas. initListView must supply the list before setCode or a tap. With
 * selectorType 1 the first tap commits; with 2 rows toggle and the submit button commits.
 * Committed choices live in selectedMap and in code as comma-joined integers; getAllText rebuilds
 * both and pushes getValue to the bound Container and the callback. Each tap builds a new
 * MutilSelectDialog that rebuilds selectedMap from code, so toggles left in a closed, unsubmitted
 * dialog are dropped on the next open.
 */
package com.gartedor.lc.view.submit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartedor.lc.R;
import com.gartedor.lc.model.ItemCode;
import com.gartario.libs.xutil.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMutilSelectorView extends LinearLayout implements View.OnClickListener, Container.ContainerView, SubmitValueInject.SubmitInjectObserver {

    private List<ItemCode> list;
    /**
     * Replaced on every tap; only the latest dialog is referenced.
     */
    private MutilSelectDialog dialog;
    private String dialogTitle;
    private int selectorType = 2;// 单选1，多选2
    /**
     * Cleared by disableClick; while false, taps do nothing.
     */
    private boolean canClick = true;

    /**
     * Keyed by the ItemCode code, so duplicates collapse. Iteration follows the HashMap, not the
     * list, and sets the order of names and codes in the text.
     */
    private Map<Integer, ItemCode> selectedMap = new HashMap<Integer, ItemCode>();

    private Context context;
    private LayoutInflater inflater;
    private TextView laber;
    private TextView content;
    private View arrowLine;
    private View arrow;

    /**
     * Comma-joined codes of the committed selection, e.g. "3,7". Null until setCode or a commit,
     * and "" after a commit with nothing selected.
     */
    private String code;
    /**
     * Set by setReturnStr; makes getValue return the code string even in single-select mode.
     */
    private boolean returnString;// 是否返回字符串的形式
    private String name;
    private SubmitValueInject.CallBackListener callBack;
    private Container container;

    public SMutilSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.listview_sub_selector, this, true);
        setOrientation(LinearLayout.HORIZONTAL);
        // Children 0 to 3 of the inflated layout are taken as label, value, arrow line and arrow.
        laber = (TextView) getChildAt(0);
        content = (TextView) getChildAt(1);
        arrowLine = getChildAt(2);
        arrow = getChildAt(3);
        setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
        setOnClickListener(this);
    }

    public View getLine() {
        return findViewById(R.id.line);
    }

    public View getArrow() {
        return findViewById(R.id.arrow);
    }

    public void setTextHint(String title, String hint) {
        content.setHint(hint);
        // Also used as the dialog title.
        dialogTitle = title;
        ((TextView) getChildAt(0)).setText(title);
    }

    /**
     * Keeps the caller's list reference; the dialog and setCode read it later.
     */
    public void initListView(List<ItemCode> list) {
        this.list = list;
    }

    public void initListView(List<ItemCode> list, int selectType) {
        this.list = list;
        this.selectorType = selectType;
    }

    private void changeView() {
        if (TextUtils.isEmpty(content.getText().toString())) {
            laber.setTextColor(ColorChange.getFocusColor(getResources()));
            content.setTextColor(ColorChange.getDefColor(getResources()));
        } else {
            laber.setTextColor(ColorChange.getDefColor(getResources()));
            content.setTextColor(ColorChange.getFocusColor(getResources()));
        }
    }

    public String getText() {
        return content.getText().toString();
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns 0 when code is null, empty or not a single integer, e.g. "3,7" from a multiple
     * selection.
     */
    public int getCodeInt() {
        int i = 0;
        try {
            i = Integer.parseInt(code);
        } catch (Exception ex) {

        }
        return i;
    }

    /**
     * The list must be set first, since matches use list.indexOf with an ItemCode built from the
     * code and an empty name. The code replaces the earlier selection.
     */
    public void setCode(String code) {
        this.code = code;
        selectedMap.clear();
        if (!TextUtils.isEmpty(code)) {
            // Each part is parsed and looked up in the list. The first part that fails to parse
            // ends the loop and keeps the matches found so far; codes missing from the list are
            // skipped.
            String[] codes = code.split("\\,");
            for (String str : codes) {
                try {
                    int tCode = Integer.parseInt(str);
                    int dex = list.indexOf(new ItemCode(tCode, ""));
                    if (dex >= 0) {
                        selectedMap.put(tCode, list.get(dex));
                    }
                } catch (Exception ex) {
                    break;
                }
            }
            // getAllText rewrites code from the matched entries, so unmatched codes are dropped,
            // and it notifies the container and callback.
            content.setText(getAllText());
            changeView();
        } else {
            content.setText("");
        }
    }

    /**
     * Builds display names and codes in one pass over selectedMap, trims the trailing commas,
     * stores the codes in code, then pushes getValue to the container and callback. For entries 3
     * "A" and 7 "B" it returns "A,B" and sets code to "3,7".
     */
    private String getAllText() {
        StringBuffer sbf = new StringBuffer();
        StringBuffer codeSbff = new StringBuffer();
        code = "";
        for (Integer key : selectedMap.keySet()) {
            sbf.append(selectedMap.get(key).getName()).append(",");
            codeSbff.append(selectedMap.get(key).getCode()).append(",");
        }
        if (sbf.length() > 0) {
            sbf.deleteCharAt(sbf.length() - 1);
        }
        if (codeSbff.length() > 0) {
            codeSbff.deleteCharAt(codeSbff.length() - 1);
        }
        code = codeSbff.toString();
        if (container != null) {
            container.changeView(getValue());
        }
        if (callBack != null) {
            callBack.listener(name, getValue());
        }
        return sbf.toString();
    }

    /**
     * Also hides the arrow and its divider so the row appears read-only.
     */
    public void disableClick() {
        canClick = false;
        arrow.setVisibility(View.GONE);
        arrowLine.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (canClick) {
            // The dialog is posted after a 100 ms delay only when the soft keyboard was showing,
            // giving it time to close; otherwise it is posted with no delay.
            int delayTime = 0;
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Casts the context to Activity, so the view must be created with an Activity context.
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                if (imm.isActive(view)) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    delayTime = 100;
                }
            }
            ThreadUtil.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog = new MutilSelectDialog(context, R.style.MutilySelectDialog);
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.CityDialogAnimation);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    WindowManager windowManager = window.getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    // Set after show so the bottom-anchored dialog spans the full display width.
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = display.getWidth();
                    dialog.getWindow().setAttributes(lp);
                }
            }, delayTime);
        }
    }

    private void setImageShown(View image, boolean checked) {
        // Only multi-select mode shows check marks; INVISIBLE keeps the icon's space so the names
        // stay aligned. In other modes icons keep their inflated visibility.
        if (selectorType == 2) {
            image.setVisibility(View.VISIBLE);
            if (checked) {
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class MutilSelectDialog extends Dialog {
        private LayoutInflater inflater;
        public TextView submitBut;
        private LinearLayout parent;
        private TextView back;
        private TextView title, cancel;
        private View cancelLine;
        private RelativeLayout titleLayout;

        public MutilSelectDialog(Context context, int theme) {
            super(context, theme);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void dismiss() {
            // Every close path comes through here, including submit. Removing all rows lets the
            // next show start from an empty container.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = getCurrentFocus();
            if (view != null) {
                if (imm.isActive(view)) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            parent.removeAllViews();
            super.dismiss();
        }

        @Override
        public void show() {
            // With no items the dialog is never shown; onClick still adjusts the window width
            // afterwards.
            if (list == null || list.size() == 0) {
                return;
            }
            setContentView(R.layout.dialog_mutil_selector);
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
            // Rebuilt below from code, so toggles from an unsubmitted dialog are discarded.
            selectedMap.clear();

            parent = (LinearLayout) findViewById(R.id.mutilItemParent);
            title = (TextView) findViewById(R.id.title);
            cancel = (TextView) findViewById(R.id.cancel);
            cancelLine = findViewById(R.id.cancelLine);
            titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
            // Single mode hides the title row. Multi mode shows it and collapses the cancel button
            // and its line to zero height.
            if (selectorType == 1) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                cancel.getLayoutParams().height = 0;
                cancelLine.getLayoutParams().height = 0;
            }
            back = (TextView) findViewById(R.id.back);
            // The blank area, back and cancel close without committing, so code and the shown text
            // stay as they were.
            findViewById(R.id.blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                }
            });
            title.setText(dialogTitle);
            submitBut = (TextView) findViewById(R.id.submit);
            submitBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Dismiss first, then commit the toggled selectedMap through getAllText.
                    dismiss();
                    content.setText(getAllText());
                    changeView();
                }
            });

            int itemHeight = 0, maxItemWidth = 0;
            // Rows whose code is in the committed list start checked, and getItem adds them to
            // selectedMap.
            List<Integer> selectedCodes = getSelList(code);
            List<View> nameViews = new ArrayList<View>();
            for (final ItemCode itemCode : list) {
                boolean checked = selectedCodes.contains(itemCode.getCode());
                final RelativeLayout view = getItem(itemCode, checked);
                final View itemName = view.findViewById(R.id.itemName);
                // MATCH_PARENT and WRAP_CONTENT are passed as the mode to makeMeasureSpec for an
                // unconstrained size; the widest name then sets every row's name width so the
                // columns line up.
                int width = MeasureSpec.makeMeasureSpec(0, ViewGroup.LayoutParams.MATCH_PARENT);
                int hight = MeasureSpec.makeMeasureSpec(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemName.measure(width, hight);
                maxItemWidth = Math.max(maxItemWidth, itemName.getMeasuredWidth());
                nameViews.add(itemName);
                // Height of the last measured name, used for the scroll limit below.
                itemHeight = itemName.getMeasuredHeight();
                parent.addView(view, parent.getChildCount());
            }
            for (View view : nameViews) {
                // Every row's name gets the widest measured width so the icons line up.
                view.getLayoutParams().width = maxItemWidth;
            }
            if (selectorType == 2) {
                if (list.size() > 4) {
                    ViewGroup.LayoutParams lp = findViewById(R.id.selectorScrollView).getLayoutParams();
                    // With more than four items in multi mode the list is capped at four and a
                    // half rows, e.g. itemHeight 100 gives 450, leaving half a row visible as a
                    // scroll cue.
                    lp.height = 4 * itemHeight + itemHeight / 2;
                }
            }
            super.show();
        }

        /**
         * Parses the comma separated codes into a list of integers.
         */
        private List<Integer> getSelList(String code) {
            // Parts that fail to parse are skipped with a stack trace, so "3,x,7" gives [3, 7];
            // null or empty input gives an empty list.
            List<Integer> result = new ArrayList<Integer>();
            if (!TextUtils.isEmpty(code)) {
                String[] codes = code.split("\\,");
                for (String c : codes) {
                    try {
                        result.add(Integer.parseInt(c));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return result;
            }
            return result;
        }

        private RelativeLayout getItem(final ItemCode itemCode, boolean checked) {
            // Inflated without a root and attached later by show. The icon's tag carries the
            // checked state as a Boolean that select reads back.
            final RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.select_mutil_item, null);
            final ImageView image = (ImageView) view.findViewById(R.id.itemIcon);
            TextView name = (TextView) view.findViewById(R.id.itemName);
            name.setText(itemCode.getName());
            setImageShown(image, checked);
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

        private void select(ImageView image, final ItemCode itemCode, final RelativeLayout view) {
            // The tag set in getItem or by an earlier toggle.
            boolean imageChecked = (Boolean) image.getTag();
            // Single mode resets every row's tag to false, replaces the selection with this item
            // and commits at once, closing the dialog.
            if (selectorType == 1) {
                int count = parent.getChildCount();
                if (selectedMap.size() > 0 && count > 0) {
                    for (int i = 0; i < count; i++) {
                        ImageView imageView = (ImageView) parent.getChildAt(i).findViewById(R.id.itemIcon);
                        if (imageView != null) {
                            setImageShown(imageView, true);
                            imageView.setTag(false);
                        }
                    }
                }
                selectedMap.clear();
                selectedMap.put(itemCode.getCode(), itemCode);
                dismiss();
                content.setText(getAllText());
                changeView();
            } else {
                // Multi mode toggles membership in selectedMap along with the row's tag and icon;
                // nothing is committed until submit.
                if (imageChecked) {
                    selectedMap.remove(itemCode.getCode());
                } else {
                    selectedMap.put(itemCode.getCode(), itemCode);
                }
                image.setTag(!imageChecked);
                setImageShown(image, !imageChecked);
            }
        }
    }

    @Override
    public void setCallBackListener(SubmitValueInject.CallBackListener callBack, String name) {
        this.callBack = callBack;
        this.name = name;
    }

    /**
     * Creates the Container on first use and registers obj with the given views; getAllText passes
     * each committed value to it.
     */
    public void bindView(Object obj, View... view) {
        if (container == null) {
            this.container = new Container();
        }
        this.container.put(obj, view);
    }

    @Override
    public Container getContianer() {
        return this.container;
    }

    public void setReturnStr() {
        this.returnString = true;
    }

    @Override
    public Object getValue() {
        // Multi mode always returns the code string, since a selection such as "3,7" would make
        // getCodeInt return 0. Single mode returns an int unless setReturnStr was called.
        if (returnString || selectorType == 2) {
            return getCode();
        } else {
            return getCodeInt();
        }
    }
}
