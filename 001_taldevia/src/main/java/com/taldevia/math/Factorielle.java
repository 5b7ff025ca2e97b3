package com.taldevia.math;

/**
 * Permutations: tuples with no repeated value. The one-argument form runs over 0..size-1, giving size!.
 */
public class Factorielle extends Suite {

	public Factorielle(final int aSize) throws Exception {
		this(aSize,aSize-1);
	}

	public Factorielle(final int aSize, final int aHeight) throws Exception {
		super(aSize,aHeight);
	}

	public Factorielle(final int aSize, final int aHeight, final int aBeginHeight) throws Exception {
		super(aSize,aHeight,aBeginHeight);
	}

	@Override
	protected boolean isValid(final int[] aSuite) {
		return !hasDoublon(aSuite);
	}

}
