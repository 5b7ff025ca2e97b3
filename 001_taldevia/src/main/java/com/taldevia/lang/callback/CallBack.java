package com.taldevia.lang.callback;

/**
 * Callback with one parameter and a result; call becomes a plain function call in Dart.
 */
@FunctionalInterface
public interface CallBack<P, R> {

	/**
	 * @param aParameter parameter
	 * @return result
	 */
	R call(P aParameter);
}
