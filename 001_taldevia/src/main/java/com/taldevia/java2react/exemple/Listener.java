/*
 * Declares an empty public interface with no methods.
 */
package com.taldevia.java2react.exemple;

public interface Listener {

}
