/*
 * Builds the five brackets once per instance and returns the same list and a constant cap on each
 * call.
 */
package com.taldevia.math.impots;

import java.util.Arrays;
import java.util.List;

/**
 * French income tax scale for 2019 income: 0, 11, 30, 41 and 45 %, cap 1 567 per half part.
 */
public class ConstantProvider_2019 implements ConstantProvider {

	/**
	 * Each bracket starts at the previous one's upper bound: 10064 ends the first and starts the
	 * second.
	 */
	private final List<Tranche> tranches=Arrays.asList(
			new Tranche(0,10064,0),
			new Tranche(10064,25659,11),
			new Tranche(25659,73369,30),
			new Tranche(73369,157806,41),
			new Tranche(157806,Tranche.INFINITE,45));

	@Override
	public List<Tranche> getTranches() {
		return this.tranches;
	}

	@Override
	public double getQuotient() {
		return 1567;
	}

}
