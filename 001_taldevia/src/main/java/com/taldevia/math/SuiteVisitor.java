package com.taldevia.math;

/**
 * Callback given each accepted tuple of a suite by Suite.visit.
 */
@FunctionalInterface
public interface SuiteVisitor {

	/**
	 * Receives one accepted tuple.
	 */
	void visit(final int[] aSuite) throws Exception;

}
