package com.taldevia.math;

/**
 * Every tuple of the odometer: (height-beginHeight+1)^size of them.
 */
public class IncrementedSuite extends Suite {

	public IncrementedSuite(final int aSize, final int aHeight) throws Exception {
		super(aSize,aHeight);
	}

	public IncrementedSuite(final int aSize, final int aHeight, final int aBeginHeight) throws Exception {
		super(aSize,aHeight,aBeginHeight);
	}

	/**
	 * Accepts every tuple: callers read next() without a null check.
	 */
	@Override
	protected boolean isValid(final int[] aSuite) {
		return true;
	}

}
