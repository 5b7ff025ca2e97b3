/*
 * Exercises the Suite family directly: visiting an Arrangement, writing an IncrementedSuite to a
 * file, the static counting helpers and the constructor's argument checks.
 */
package com.taldevia.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SuiteTest {

	@Rule
	public TemporaryFolder folder=new TemporaryFolder();

	@Test
	public void visitAndGenerateToFile() throws Exception {
		final List<String> aVisited=new ArrayList<String>();
		// Height 2 from 0 gives the values 0 to 2; an arrangement of size 2 takes ordered pairs of
		// distinct values, so there are 3 × 2 = 6.
		new Arrangement(2,2).visit(aSuite -> aVisited.add(aSuite[0]+"-"+aSuite[1]));
		assertEquals("[0-1, 0-2, 1-0, 1-2, 2-0, 2-1]",aVisited.toString());

		final File aFile=folder.newFile("suite.txt");
		// Begin height 99 and height 100 leave only the values 99 and 100, so there are 2² = 4
		// lines.
		new IncrementedSuite(2,100,99).generateToFile(aFile.getPath());
		final String aContent=new String(Files.readAllBytes(aFile.toPath()),StandardCharsets.UTF_8);
		// Re-sorted as strings: 100 comes before 99.
		assertEquals("100-100\n100-99\n99-100\n99-99",aContent.trim());
	}

	@Test
	public void counts() throws Exception {
		// The same count as Suite.main on a small size: C(4,2).
		assertEquals(6,Suite.getNumberOfCombinaisons(2,3));
		assertEquals(6,Suite.getNumberOfFactorielles(3));
		assertEquals(6,Suite.getNumberOfFactorielles(2,2));
		assertEquals(6,Suite.getNumberOfFactorielles(3,3,1));
		// Four values taken as ordered pairs give 4 × 3 = 12; starting at 1 leaves three values,
		// so 3 × 2 = 6.
		assertEquals(12,Suite.getNumberOfArrangements(2,3));
		assertEquals(6,Suite.getNumberOfArrangements(2,3,1));
		// Size 3 over the values 0 to 2 gives 3³ = 27; size 2 over 1 to 3 gives 3² = 9.
		assertEquals(27,Suite.getNumberOfIncrementedSuites(3,2));
		assertEquals(9,Suite.getNumberOfIncrementedSuites(2,3,1));
	}

	@Test
	public void constructorChecks() {
		assertConstructorFails(0,3,0,"Taille non valide");
		assertConstructorFails(2,3,-1,"Index de départ non valide");
		// A begin height equal to the height is refused, while a begin of 99 under a height of 100
		// is accepted.
		assertConstructorFails(2,3,3,"Ensemble non valide");
	}

	private static void assertConstructorFails(final int aSize, final int aHeight, final int aBeginHeight, final String aMessage) {
		try {
			new IncrementedSuite(aSize,aHeight,aBeginHeight);
			fail();
		}
		catch(final Exception anException) {
			assertEquals(aMessage,anException.getMessage());
		}
	}

}
