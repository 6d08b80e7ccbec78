package com.gartedor.lc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.gartedor.lc.R;

/**
 * 开关（显示/隐藏密码）。平台 Switch 加上应用自己的属性名
 * thumb、track、textOn、textOff、thumbTextPadding、switchTextAppearance、switchMinWidth、switchPadding
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// switchStyle is the default style, so theme-wide values apply. Only attributes that are
		// present override the platform's own.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, R.attr.switchStyle, 0);
		Drawable thumb = a.getDrawable(R.styleable.Switch_thumb);
		// A null drawable leaves the platform's drawable in place.
		if (thumb != null) {
			setThumbDrawable(thumb);
		}
		Drawable track = a.getDrawable(R.styleable.Switch_track);
		if (track != null) {
			setTrackDrawable(track);
		}
		if (a.hasValue(R.styleable.Switch_textOn)) {
			setTextOn(a.getText(R.styleable.Switch_textOn));
		}
		if (a.hasValue(R.styleable.Switch_textOff)) {
			setTextOff(a.getText(R.styleable.Switch_textOff));
		}
		if (a.hasValue(R.styleable.Switch_thumbTextPadding)) {
			setThumbTextPadding(a.getDimensionPixelSize(R.styleable.Switch_thumbTextPadding, 0));
		}
		if (a.hasValue(R.styleable.Switch_switchMinWidth)) {
			setSwitchMinWidth(a.getDimensionPixelSize(R.styleable.Switch_switchMinWidth, 0));
		}
		if (a.hasValue(R.styleable.Switch_switchPadding)) {
			setSwitchPadding(a.getDimensionPixelSize(R.styleable.Switch_switchPadding, 0));
		}
		// 0 means the attribute is unset.
		int appearance = a.getResourceId(R.styleable.Switch_switchTextAppearance, 0);
		if (appearance != 0) {
			setSwitchTextAppearance(context, appearance);
		}
		// Recycled only after every attribute has been read.
		a.recycle();
	}
}
