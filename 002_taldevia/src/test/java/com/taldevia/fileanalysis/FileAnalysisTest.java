package com.taldevia.fileanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FileSearcher.main and FileSizeSplitter.main in a child JVM from a working folder holding the
 * example input under the name they read; then the match and part rules.
 */
public class FileAnalysisTest {
	private static final String INPUT = "C:\\jdoe\\poubelle\\MDBCCCCP_formatted.xml";
	private static final File EXAMPLE = new File("../examples/fileanalysis/MDBCCCCP_formatted.xml").getAbsoluteFile();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs aMain and returns its output together with the only result folder it left beside the
	 * input, <input>_<class in lower case>_<millis>.
	 */
	private File runMain(Class<?> aMain, StringBuilder anOutput) throws Exception {
		File aDirectory = folder.getRoot();
		Files.copy(EXAMPLE.toPath(), new File(aDirectory, INPUT).toPath());
		Process aProcess = new ProcessBuilder(System.getProperty("java.home")+"/bin/java",
				"--add-exports=java.base/sun.reflect.generics.reflectiveObjects=ALL-UNNAMED",
				"-cp", System.getProperty("java.class.path"), aMain.getName())
				.directory(aDirectory).redirectErrorStream(true).start();
		anOutput.append(new String(aProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(anOutput.toString(), 0, aProcess.waitFor());
		String aPrefix = INPUT+"_"+aMain.getSimpleName().toLowerCase()+"_";
		File[] aFolders = aDirectory.listFiles((aFile) -> aFile.getName().startsWith(aPrefix));
		assertEquals(1, aFolders.length);
		return aFolders[0];
	}

	@Test
	public void testFileSearcherMain() throws Exception {
		StringBuilder anOutput = new StringBuilder();
		File aFolder = runMain(FileSearcher.class, anOutput);
		assertEquals(Arrays.asList("		<product>REVERSE REPO TRIPARTITE</product>", "		<product>Reverse Repo Tripartite</product>",
				"	<comment>Desk total for reverse repo tripartite trades: 2</comment>"),
				Files.readAllLines(new File(aFolder, INPUT+"_filesearcher.txt").toPath()));
		assertTrue(anOutput.toString(), anOutput.toString().contains("Matching found:		<product>Reverse Repo Tripartite</product>"));
	}

	@Test
	public void testFileSizeSplitterMain() throws Exception {
		File aFolder = runMain(FileSizeSplitter.class, new StringBuilder());
		// The example is far below 10 MiB: one part, the whole file.
		assertEquals(Arrays.asList(INPUT+"_0.txt"), Arrays.asList(aFolder.list()));
		assertEquals(Files.readString(EXAMPLE.toPath()), Files.readString(new File(aFolder, INPUT+"_0.txt").toPath()));
	}

	@Test
	public void testSearchRules() throws Exception {
		File anInput = folder.newFile("trades.txt");
		Files.write(anInput.toPath(), Arrays.asList("<p>reverse repo TRIPARTITE</p>", "<p>REVERSE REPO</p>", "<p>tripartite</p>"));
		// Any token in any case; a line matching two tokens is written once.
		FileSearcher aSearcher = new FileSearcher(anInput.getPath(), false, "Reverse Repo Tripartite", "REPO TRI");
		aSearcher.process();
		aSearcher.close();
		File aResult = new File(aSearcher.getCurrentResultPath());
		assertEquals(Arrays.asList("<p>reverse repo TRIPARTITE</p>"), Files.readAllLines(aResult.toPath()));
	}

	@Test
	public void testPartBoundary() throws Exception {
		StringBuilder aContent = new StringBuilder();
		for (int anIndex = 0; aContent.length() < 1100*1024; anIndex++)
			aContent.append("line ").append(anIndex).append('\n');
		File anInput = folder.newFile("big.txt");
		Files.writeString(anInput.toPath(), aContent);
		FileSizeSplitter aSplitter = new FileSizeSplitter(anInput.getPath(), 1);
		aSplitter.process();
		aSplitter.close();
		// A part is closed at the first line read once its written bytes reach 1 MiB.
		File aFolder = new File(aSplitter.getCurrentResultPath()).getParentFile();
		assertEquals(2, aFolder.list().length);
		String aPart0 = Files.readString(new File(aFolder, "big.txt_0.txt").toPath());
		assertTrue(aPart0.length() >= 1024*1024 && aPart0.endsWith("\n"));
		assertEquals(aContent.toString(), aPart0+Files.readString(new File(aFolder, "big.txt_1.txt").toPath()));
	}
}
