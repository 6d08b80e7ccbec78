/*
 * Binds named BindOb observers to values. setObject reads fields from objects by reflection into
 * the observers whose name matches, and views registered through addObserver get a shared callback
 * that copies their value to every BindOb under the same name. Names may carry a ".other" suffix
 * to take values from a second object. The callback is ignored until switchOn or canSubmit has
 * been called; after each push, readiness is computed again and reported to the
 * SubmitInjectListener.
 */
package com.gartedor.lc.view.submit;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubmitValueInject {
	public static interface SubmitInjectListener {
		void canSubmit(boolean canSubmit);
	}

	public static interface CallBackListener {
		void listener(String name, Object val);
	}

	public static interface SubmitInjectObserver {
		void setCallBackListener(CallBackListener callBack, String name);
	}

	private Map<String, List<BindOb>> values = new HashMap<String, List<BindOb>>();
	private boolean switchOn = false;
	private CallBackListener callBack = new CallBackListener() {

		@Override
		public void listener(String name, Object val) {
			if (switchOn) {
				List<BindOb> bindList = values.get(name);
				for (BindOb ob : bindList) {
					if (ob != null) {
						ob.setValue(val);
					}
				}
				if (listener != null) {
					listener.canSubmit(canSubmit());
				}
			}

		}
	};

	public void switchOn() {
		switchOn = true;
	}

	/**
	 * For example, otherName("price", "b") gives "price.b".
	 */
	public static String otherName(String name, String other) {
		return name + "." + other;
	}

	// Strips the ".other" suffix to get the field name
	private String orginName(String name) {
		// The index must be above 0, so "price.b" yields "price" while a name that starts with a
		// dot is kept whole.
		int index = name.indexOf(".");
		if (index > 0) {
			return name.substring(0, index);
		} else {
			return name;
		}
	}

	public void switchOff() {
		switchOn = false;
	}

	private int count;

	public int getCount() {
		// A nonzero count is cached, so observers added later do not change it; a zero result is
		// computed again on each call.
		if (count != 0) {
			return count;
		}
		List<String> countedKeys = new ArrayList<String>();
		Collection<List<BindOb>> value = values.values();
		for (List<BindOb> observers : value) {
			for (BindOb ob : observers) {
				// Counts distinct key names among the parent observers only.
				if (ob.isParent() && !countedKeys.contains(ob.getKeyName())) {
					count++;
					countedKeys.add(ob.getKeyName());
				}
			}
		}
		return count;
	}

	public void addObserver(String name, BindOb observer,
							SubmitInjectObserver view) {
		view.setCallBackListener(callBack, name);
		putOb(name, observer);
	}

	private void putOb(String name, BindOb observer) {
		observer.setKeyName(name);
		List<BindOb> list = values.get(name);
		if (list != null) {
			list.add(observer);
		} else {
			list = new ArrayList<BindOb>();
			list.add(observer);
			values.put(name, list);
		}
	}

	public void addObserver(String name, SubmitInjectObserver view) {
		view.setCallBackListener(callBack, name);
	}

	public void addObserver(String name, BindOb observer) {
		putOb(name, observer);
	}

	public <T> void addObserver(String name, BindOb observer, T key,
								BindOb parentObserver) {
		putOb(name, observer);
		parentObserver.bind(key, observer);
	}

	public void setObject(Object obj) {
		// A single object uses an empty other name, so it fills only names that contain no dot.
		setObject(obj == null ? null : Arrays.asList(obj), Arrays
				.asList(new String[]{""}));
	}

	public void setObject(List<?> objs, List<String> otherNames) {

		if (objs != null) {
			for (int i = 0; i < objs.size(); i++) {
				Object obj = objs.get(i);
				// otherNames must have at least as many entries as objs.
				String otherName = otherNames.get(i);
				if (obj != null) {
					Set<String> keys = values.keySet();
					for (String name : keys) {
						List<BindOb> list = values.get(name);
						for (BindOb ob : list) {
							if (!TextUtils.isEmpty(otherName)) {
								// Matching is by substring: with other name "b", both "price.b"
								// and "x.bc" take their value from this object.
								if (name.contains("." + otherName)) {
									ob.setValue(getVal(obj, name));
								}
							} else {
								// With an empty other name the test is for ".", so only names
								// without a dot match.
								if (!name.contains("." + otherName)) {
									ob.setValue(getVal(obj, name));
								}
							}

						}
					}
				}
			}

		}

		if (listener != null) {
			listener.canSubmit(canSubmit());
		}
	}

	private <T> T getVal(Object obj, String name) {
		T val = null;
		try {
			Class<?> cls = obj.getClass();
			// Only fields declared on the object's own class are found, not inherited ones; on any
			// failure the trace is printed and null is returned and set.
			Field f = cls.getDeclaredField(orginName(name));
			f.setAccessible(true);
			val = (T) f.get(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return val;
	}

	public boolean canSubmit() {
		boolean submit = true;
		// Also turns on the callback as a side effect.
		switchOn = true;

		currentReady = getCount();
		List<String> notReadyKeys = new ArrayList<String>();
		Collection<List<BindOb>> value = values.values();
		for (List<BindOb> list : value) {
			for (BindOb observer : list) {
				// Each observer's readiness is judged by its top parent, and each parent key that
				// is not ready lowers currentReady once from getCount, leaving the number of ready
				// groups.
				BindOb top = observer.getParentOb();
				if (!top.canSubmit()) {
					submit = false;
					if (!notReadyKeys.contains(top.getKeyName())) {
						currentReady--;
						notReadyKeys.add(top.getKeyName());
					}
				}
			}
		}

		return submit;

	}

	private SubmitInjectListener listener;

	public void setSubmitListener(SubmitInjectListener listener) {
		this.listener = listener;
	}

	private int currentReady;

	public int getCurrentReady() {
		return currentReady;
	}
}
