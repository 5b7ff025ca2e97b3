/*
 * Interface with one accessor, getDe, returning a plain Object.
 */
package com.taldevia.project.fluttersourceimporter;

public interface Test {
	Object getDe();
}
