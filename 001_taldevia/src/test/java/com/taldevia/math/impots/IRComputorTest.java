package com.taldevia.math.impots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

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
		final List<Tranche> aTranches=IRComputor.provider.getTranches();
		assertEquals(5,aTranches.size());
		for(int i=1; i<aTranches.size(); i++) {
			assertEquals(aTranches.get(i-1).getEnd(),aTranches.get(i).getStart());
		}
		assertTrue(aTranches.get(4).isInfinite());
		// Each bracket's own rate: nothing up to 10 064, then 11 %, 30 %, 41 %, 45 %.
		assertEquals(0,IRComputor.computeIR(10064,1,0).signum());
		assertEquals(1715.45,IRComputor.computeIR(25659,1,0).doubleValue(),0.001);
		assertEquals(1715.45+47710*0.30,IRComputor.computeIR(73369,1,0).doubleValue(),0.001);
		assertEquals(1715.45+47710*0.30+84437*0.41,IRComputor.computeIR(157806,1,0).doubleValue(),0.001);
		assertEquals(1715.45+47710*0.30+84437*0.41+10000*0.45,IRComputor.computeIR(167806,1,0).doubleValue(),0.001);
		// Below the cap the whole advantage is kept: 20 000 per part × 1.5 against 30 000 for one part.
		assertEquals(1639.44,IRComputor.computeExactIR(30000,1,0.5).doubleValue(),0.001);
		assertEquals(3017.75,IRComputor.computeIRWithoutAdvantage(30000,1,0.5).doubleValue(),0.001);
		// Above it the advantage is 1 567 per half part.
		assertEquals(15035.5-1567,IRComputor.computeExactIR(90000,2,0.5).doubleValue(),0.001);
		assertEquals(15035.5-2*1567,IRComputor.computeExactIR(90000,2,1).doubleValue(),0.001);
	}

}
