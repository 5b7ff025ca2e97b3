package com.taldevia.lang.callback;

/**
 * Callback without parameter nor result; call becomes a plain function call in Dart.
 */
@FunctionalInterface
public interface VoidCallBack {

	/**
	 * Runs the callback.
	 */
	void call();
}
