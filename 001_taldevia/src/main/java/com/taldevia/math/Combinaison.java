package com.taldevia.math;

/**
 * Unordered picks, kept as strictly increasing tuples: C(height+1,size) over 0..height.
 */
public class Combinaison extends Suite {

	public Combinaison(final int aSize, final int aHeight) throws Exception {
		super(aSize,aHeight);
	}

	@Override
	protected boolean isValid(final int[] aSuite) {
		for(int i=1; i<aSuite.length; i++) {
			if(aSuite[i-1]>=aSuite[i]) {
				return false;
			}
		}
		return true;
	}

}
