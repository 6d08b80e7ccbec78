/*
 * A radio group that maps each button id to a typed code and keeps the selected code. On every
 * check change it pushes that code to an optional Container, to the named callback set by
 * setCallBackListener and to the change listener, then recolors the label and the buttons.
 * bindCode must run after the buttons are children of the group, so that findViewById finds them.
 * setCode checks the button whose bound code equals the given one, which in turn fires
 * onCheckedChanged.
 */
package com.gartedor.lc.view.submit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SRadioGroup<T> extends RadioGroup implements
		RadioGroup.OnCheckedChangeListener, Container.ContainerView,
		SubmitValueInject.SubmitInjectObserver {
	public interface RadioChangListener {
		<T> void change(int id, T t);
	}

	/**
	 * Button id to code, read when the checked id changes.
	 */
	private Map<Integer, T> map = new HashMap<Integer, T>();
	/**
	 * Code to button, used only for recoloring; a value is null if the id is not a descendant of
	 * this group.
	 */
	private Map<T, RadioButton> radioMaps = new HashMap<T, RadioButton>();
	private T currentCode;
	private SubmitValueInject.CallBackListener callBack;
	private String name;
	private TextView textView;
	private RadioChangListener listener;
	private Container container;

	public SRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnCheckedChangeListener(this);

	}

	public void setRadioChangListener(RadioChangListener listener) {
		this.listener = listener;
	}

	public void bindCode(int id, T t) {
		if (textView == null) {
			// The label is expected to be the first child of the parent layout
			ViewGroup view = (ViewGroup) this.getParent();
			if (view != null && view.getChildCount() > 0) {
				View tv = view.getChildAt(0);
				if (tv instanceof TextView) {
					textView = (TextView) tv;
				}
			}
		}
		map.put(id, t);
		radioMaps.put(t, (RadioButton) this.findViewById(id));

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// After clearCheck the checked id is -1, so the code becomes null unless -1 was bound.
		currentCode = map.get(checkedId);
		if (container != null) {
			container.changeView(currentCode);
		}

		if (callBack != null) {
			callBack.listener(name, currentCode);
		}
		changeView();
		// Only positive ids reach the change listener, so a cleared selection is not reported
		// here, though the container and callback still get null.
		if (listener != null && checkedId > 0) {
			listener.change(checkedId, currentCode);
		}
	}

	public void setCode(T code) {
		currentCode = code;
		Set<Map.Entry<Integer, T>> set = map.entrySet();
		Iterator<Map.Entry<Integer, T>> iterator = set.iterator();
		if (container != null) {
			container.changeView(code);
		}
		// A null code clears the selection.
		if (code == null) {
			clearCheck();
		}
		while (iterator.hasNext()) {
			Map.Entry<Integer, T> mapentry = iterator.next();
			if (mapentry.getValue().equals(code)) {
				// check fires onCheckedChanged, which sets currentCode again from the map; if
				// nothing matches, currentCode keeps the given code but no button is checked.
				this.check(mapentry.getKey());
			}
		}
	}

	public T getCode() {
		return currentCode;
	}

	private void changeView() {
		if (textView != null) {
			// The label gets the focus color while nothing is checked and the default color once a
			// button is.
			if (this.getCheckedRadioButtonId() > 0) {
				textView.setTextColor(ColorChange.getDefColor(getResources()));
			} else {
				textView.setTextColor(ColorChange
						.getFocusColor(getResources()));
			}
		}

		Iterator<Map.Entry<T, RadioButton>> iterator = radioMaps.entrySet()
				.iterator();
		while (iterator.hasNext()) {

			Map.Entry<T, RadioButton> mapentry = iterator.next();
			// Codes are compared by reference here, not with equals, so an equal but distinct code
			// object leaves its button in the default color.
			if (currentCode == mapentry.getKey()) {
				mapentry.getValue().setTextColor(
						ColorChange.getFocusColor(getResources()));
			} else {
				mapentry.getValue().setTextColor(
						ColorChange.getDefColor(getResources()));
			}
		}
	}

	@Override
	public void setCallBackListener(SubmitValueInject.CallBackListener callBack, String name) {
		this.callBack = callBack;
		this.name = name;

	}

	public void bindView(Object code, View... view) {
		// Each call builds a new Container, so only the mapping from the latest bindView call is
		// kept.
		container = new Container();
		container.put(code, view);
	}

	@Override
	public Container getContianer() {
		return container;
	}

	@Override
	public Object getValue() {
		return this.currentCode;
	}
}
