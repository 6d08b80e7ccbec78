package com.gartario.libs.Preper;

/**
 * A Getter whose value can also be set directly.
 */
public class GetSetter<T> extends Getter<T> {

	public GetSetter(T defValue) {
		super(defValue);
	}

	public void set(T value) {
		this.value = value;
		// After set, get returns this value and onInit is not called.
		inited = true;
	}
}
