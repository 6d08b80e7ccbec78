package com.gartario.libs.Preper;

/**
 * 懒加载的值：第一次 get 时调用 onInit 得到值并缓存；onInit 抛出异常时不缓存，下次 get 重试。
 */
public class Getter<T> {

	private final T defValue;
	T value;
	boolean inited;

	public Getter(T defValue) {
		this.defValue = defValue;
	}

	/**
	 * Override to compute the first value; by default get returns defValue.
	 */
	protected T onInit(T defValue) {
		return defValue;
	}

	public T get() {
		if (!inited) {
			value = onInit(defValue);
			inited = true;
		}
		return value;
	}
}
