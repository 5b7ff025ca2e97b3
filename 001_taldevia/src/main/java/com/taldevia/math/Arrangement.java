package com.taldevia.math;

/**
 * Ordered picks with no repeated value: n!/(n-size)! tuples over n values.
 */
public class Arrangement extends Suite {

	public Arrangement(final int aSize, final int aHeight) throws Exception {
		super(aSize,aHeight);
	}

	public Arrangement(final int aSize, final int aHeight, final int aBeginHeight) throws Exception {
		super(aSize,aHeight,aBeginHeight);
	}

	@Override
	protected boolean isValid(final int[] aSuite) {
		return !hasDoublon(aSuite);
	}

}
