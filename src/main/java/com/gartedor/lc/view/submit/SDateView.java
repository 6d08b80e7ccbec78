/*
 * Shows a labelled date field that opens a date picker on tap and keeps the chosen date only as
 * the displayed text. Each picker callback writes text in the same pattern that sdf or sdf_month
 * parses, so getTime can turn it back into milliseconds, and setTime goes the other way. Each pick
 * recolours the label and text through changeView and reports the text to the callback registered
 * by setCallBackListener. Calling onlyMonth switches display, dialog and parsing to year and month
 * only.
 */
package com.gartedor.lc.view.submit;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartedor.lc.R;
import com.gartedor.lc.view.CustomerDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SDateView extends LinearLayout implements View.OnClickListener, SubmitValueInject.SubmitInjectObserver {
    private Context context;
    private LayoutInflater inflater;
    private TextView laber;
    private TextView content;
    /**
     * Both patterns use unpadded M and d, so they parse the text the picker callbacks build by
     * appending plain integers.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
    private SimpleDateFormat sdf_month = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
    /**
     * Set by onlyMonth and never cleared. Set it before setTime or a pick, because text is always
     * parsed with the format chosen at that moment.
     */
    private boolean onlyToMonth;

    private SubmitValueInject.CallBackListener callBack;
    private String name;

    public SDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflated with this as root; the lines below rely on the label being child 0 and the
        // value being child 1.
        inflater.inflate(R.layout.listview_sub_selector, this, true);
        laber = (TextView) getChildAt(0);
        content = (TextView) getChildAt(1);
        setOrientation(LinearLayout.HORIZONTAL);

        // Keeps the left, top and bottom padding but sets the right padding to zero.
        setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
        setOnClickListener(this);
    }

    public void onlyMonth() {
        onlyToMonth = true;
    }

    public void setTime(long time) {
        // Zero clears the field, which matches getTime returning 0 for empty text.
        if (time == 0) {
            content.setText("");
        } else {
            content.setText(onlyToMonth ? sdf_month.format(new Date(time)) : sdf.format(new Date(time)));
        }
        changeView();
    }

    public View getLine() {
        return findViewById(R.id.line);
    }

    public View getArrow() {
        return findViewById(R.id.arrow);
    }

    public void setTextHint(String title, String hint) {
        content.setHint(hint);
        ((TextView) getChildAt(0)).setText(title);
    }

    /**
     * While the value is empty the label takes the focus colour and the value the default colour;
     * once filled the colours swap, so the label is highlighted only until something is chosen.
     */
    private void changeView() {
        if (TextUtils.isEmpty(content.getText().toString())) {
            laber.setTextColor(ColorChange.getFocusColor(getResources()));
            content.setTextColor(ColorChange.getDefColor(getResources()));
        } else {
            laber.setTextColor(ColorChange.getDefColor(getResources()));
            content.setTextColor(ColorChange.getFocusColor(getResources()));
        }
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // getTime is 0 when the text is empty or cannot be parsed, so the picker then opens on the
        // current date.
        if (getTime() == 0) {
            calendar.setTime(new Date());
        } else {
            calendar.setTime(new Date(getTime()));
        }
        if (onlyToMonth) {
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so index 2 is written as 3月; the result matches
                    // sdf_month.
                    content.setText(String.valueOf(year) + "年" + (monthOfYear + 1) + "月");
                    changeView();
                    if (callBack != null) {
                        callBack.listener(name, String.valueOf(year) + "年" + (monthOfYear + 1) + "月");
                    }
                }
            };
            // Month-only mode uses CustomerDatePickerDialog with the DateDialog style; the day is
            // still passed in from the calendar.
            DatePickerDialog dialog = new CustomerDatePickerDialog(context, R.style.DateDialog, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            // The negative button only dismisses, leaving the text unchanged and the callback
            // uncalled.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Writes the year, month plus one and day with no padding, which sdf parses
                    // back in getTime.
                    content.setText(String.valueOf(year) + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                    changeView();
                    if (callBack != null) {
                        callBack.listener(name, String.valueOf(year) + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                    }
                }
            };
            DatePickerDialog dialog = new DatePickerDialog(context, R.style.DateDialog, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    public String getText() {
        return content.getText().toString();
    }

    /**
     * Derives the time from the displayed text on every call; empty text or a parse failure yields
     * 0. In month mode the result is the first day of that month at midnight in the default time
     * zone.
     */
    public long getTime() {
        long time = 0;
        try {
            if (!TextUtils.isEmpty(content.getText().toString())) {
                time = onlyToMonth ? sdf_month.parse(content.getText().toString()).getTime() : sdf.parse(content.getText().toString()).getTime();
            }
        } catch (Exception e) {

        }
        return time;
    }

    @Override
    public void setCallBackListener(SubmitValueInject.CallBackListener callBack, String name) {
        this.callBack = callBack;
        this.name = name;
    }
}
