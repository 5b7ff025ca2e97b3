package com.taldevia.math.impots;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class IRComputorTest {

	@Test
	public void mainPrintsTaxMonthAndRate() throws Exception {
		final PrintStream anOut=System.out;
		final ByteArrayOutputStream aBuffer=new ByteArrayOutputStream();
		System.setOut(new PrintStream(aBuffer,true,"UTF-8"));
		try {
			IRComputor.main(new String[0]);
		}
		finally {
			System.setOut(anOut);
		}
		assertEquals("13468.50000\n1122.38\n15.00\n",aBuffer.toString("UTF-8").replace("\r",""));
	}

	@Test
	public void bracketsAndCap() {
		// In the open bracket: 11 %, 30 % and 41 % of the brackets below, then 45 %.
		assertEquals(1715.45+47710*0.30+84437*0.41+10000*0.45,IRComputor.computeIR(167806,1,0).doubleValue(),0.001);
		// Below the cap the whole advantage is kept: 20 000 per part × 1.5 against 30 000 for one part.
		assertEquals(1639.44,IRComputor.computeExactIR(30000,1,0.5).doubleValue(),0.001);
	}

}
