// Stand-in for the QQ Connect SDK (com.tencent.tauth), which is not on Maven Central.
// It never reaches QQ; only the members the app calls are here.
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
}
