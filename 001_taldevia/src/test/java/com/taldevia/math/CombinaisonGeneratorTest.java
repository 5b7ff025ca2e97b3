/*
 * Runs CombinaisonGenerator.main with type, size, height and begin height while standard output is
 * captured. It checks the header line and the tuples, which are printed as two-digit values joined
 * by a dash.
 */
package com.taldevia.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CombinaisonGeneratorTest {

	/**
	 * System.out is swapped for a UTF-8 buffer and restored in finally, even when main throws;
	 * carriage returns are stripped so the expected text holds on any platform.
	 */
	private static String runMain(final String... anArgs) throws Exception {
		final PrintStream anOut=System.out;
		final ByteArrayOutputStream aBuffer=new ByteArrayOutputStream();
		System.setOut(new PrintStream(aBuffer,true,"UTF-8"));
		try {
			CombinaisonGenerator.main(anArgs);
		}
		finally {
			System.setOut(anOut);
		}
		return aBuffer.toString("UTF-8").replace("\r","");
	}

	@Test
	public void mainPrintsAcceptedTuples() throws Exception {
		// Height 3 from 0 gives the values 0 to 3, so size 2 yields C(4,2) = 6 pairs.
		assertEquals("Starting generator type(combinaison), size(2), height(3), beginHeight(0)\n"
				+"00-01\n00-02\n00-03\n01-02\n01-03\n02-03\n",runMain("combinaison","2","3","0"));
	}

	@Test
	public void mainTypes() throws Exception {
		// Type names are case-insensitive, and begin height shifts the values.
		assertEquals("Starting generator type(Arrangement), size(2), height(3), beginHeight(2)\n"
				+"02-03\n03-02\n",runMain("Arrangement","2","3","2"));
		assertEquals(1+6,runMain("factorielle","3","2","0").split("\n").length);
		assertEquals(1+9,runMain("incrementedsuite","2","2","0").split("\n").length);
		try {
			runMain("permutation","2","3","0");
			fail();
		}
		catch(final Exception anException) {
			assertEquals("Cannot find suite from type(permutation)",anException.getMessage());
		}
	}

}
