package com.taldevia.math.impots;

import java.util.List;

/**
 * Income tax scale: the brackets and the cap of the advantage per half part.
 */
public interface ConstantProvider {

	/**
	 * Ascending contiguous brackets, the last one open-ended.
	 */
	List<Tranche> getTranches();

	/**
	 * Cap of the tax reduction per supplementary half part.
	 */
	double getQuotient();

}
