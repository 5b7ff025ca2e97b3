/*
 * Runs each of the three lexicon apps through its own main in a child JVM whose working folder is
 * a fresh temporary folder, with a site process serving saved pages and a stub folder placed first
 * on PATH. Each app writes under FINANCE plus its platform folder: term and letter texts in txt/,
 * audio in mp3/, and fetched pages in url/. The plain tests check a full run against the site. The
 * *MarkersAndCache tests seed url/ first, because a cached page is read instead of fetched, which
 * lets them feed hand-written HTML to the parsers. read decodes the texts as UTF-16, the encoding
 * the apps write.
 */
package com.taldevia.project.vernimmen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the three lexicon apps through their own main, each in a child JVM and a working folder,
 * against the HTTPS replacement site (stubs/site serving examples/lexicon) and the DSpeech stand-in
 * (stubs/dspeech, needs espeak-ng and lame).
 */
public class LexiconApplicationsTest {

	/**
	 * Parent of the test JVM's working folder, where stubs/ and examples/ live.
	 */
	private static final File ROOT = new File(System.getProperty("user.dir")).getAbsoluteFile().getParentFile();
	private static final String JAVA = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	/**
	 * Relative output root inside each working folder; on a system whose separator is '/', the
	 * backslashed part is one folder name.
	 */
	private static final String FINANCE = "C:\\Sync\\personal-data\\documentation\\finance" + File.separator;

	/**
	 * Holds the site log and the site's state folder for the whole class.
	 */
	@ClassRule
	public static final TemporaryFolder STATE = new TemporaryFolder();

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private static Process site;
	/**
	 * First "-D" line the site prints; run adds it to every child JVM.
	 */
	private static String siteOptions;

	@BeforeClass
	public static void startSite() throws Exception {
		final File aLog = STATE.newFile("site.log");
		site = new ProcessBuilder(JAVA, new File(ROOT, "stubs/site/SiteServer.java").getPath(),
				new File(ROOT, "examples/lexicon").getPath(), STATE.getRoot().getPath())
				.redirectErrorStream(true).redirectOutput(aLog).start();
		// Polls every 100 ms up to 600 times, about 60 seconds, stopping once the options line
		// appears or the site exits.
		for (int i = 0; i < 600 && siteOptions == null && site.isAlive(); i++) {
			Thread.sleep(100);
			siteOptions = Files.readAllLines(aLog.toPath()).stream().filter(aLine -> aLine.startsWith("-D")).findFirst().orElse(null);
		}
		assertTrue("site did not start: " + Files.readString(aLog.toPath()), siteOptions != null);
	}

	@AfterClass
	public static void stopSite() throws Exception {
		site.destroy();
		site.waitFor();
	}

	/** Runs the app's main in aFolder and returns its platform folder. */
	private static File run(final Class<?> anApp, final File aFolder, final String aPlatform) throws Exception {
		// Shortcut for a run that must exit with 0.
		return run(anApp, aFolder, aPlatform, true);
	}

	/** Runs the app's main in aFolder, expecting it to succeed or to fail, and returns its platform folder. */
	private static File run(final Class<?> anApp, final File aFolder, final String aPlatform, final boolean isSuccess) throws Exception {
		final List<String> aCommand = new ArrayList<>(Arrays.asList(JAVA));
		// Each space-separated option becomes its own JVM argument.
		aCommand.addAll(Arrays.asList(siteOptions.split(" ")));
		aCommand.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), anApp.getName()));
		final File aLog = new File(aFolder, "run.log");
		final ProcessBuilder aBuilder = new ProcessBuilder(aCommand).directory(aFolder).redirectErrorStream(true).redirectOutput(aLog);
		// The stub folder comes before the inherited PATH, so commands found there win.
		aBuilder.environment().put("PATH", new File(ROOT, "stubs/dspeech") + File.pathSeparator + System.getenv("PATH"));
		final Process aProcess = aBuilder.start();
		assertTrue(aProcess.waitFor(300, TimeUnit.SECONDS));
		// Compares the expectation with a zero exit, so isSuccess false asserts a nonzero exit;
		// the child's output is the message.
		assertEquals(Files.readString(aLog.toPath()), isSuccess, aProcess.exitValue() == 0);
		// Returned even after an expected failure, so a test can inspect partial output.
		return new File(aFolder, FINANCE + aPlatform);
	}

	private static String read(final File aBase, final String aPath) throws Exception {
		// The UTF_16 decoder reads the byte order mark the apps write (FE FF, big-endian) and
		// drops it from the text.
		return new String(Files.readAllBytes(new File(aBase, aPath).toPath()), StandardCharsets.UTF_16);
	}

	/**
	 * Parent folders are created because cache pages are written before the app has made any
	 * folder.
	 */
	private static void write(final File aBase, final String aPath, final String aContent) throws Exception {
		final File aFile = new File(aBase, aPath);
		aFile.getParentFile().mkdirs();
		Files.writeString(aFile.toPath(), aContent);
	}

	private static void assertMp3(final File aBase, final String aPath) {
		// File.length is 0 for a missing file too, so this checks both that the file exists and
		// that it is not empty.
		assertTrue(aPath, new File(aBase, aPath).length() > 0);
	}

	@Test
	public void vernimmen() throws Exception {
		final File aBase = run(ProjectVernimmenApplication.class, folder.getRoot(), "vernimmen");
		final String anAction = "Action\nTitre de propriété représentant une fraction du capital d'une société.\n"
				+ "Elle donne droit au dividende et au vote.\nElle peut être cotée en Bourse.";
		final String anActif = "Actif économique\nSomme des immobilisations nettes et du besoin en fonds de roulement : "
				+ "c'est l'\" actif \" financé par les capitaux propres et l'endettement net.\n"
				+ "Exemple : 10 M€ d'immobilisations + 2 M€ de BFR = 12 M€.";
		assertEquals(anAction, read(aBase, "txt/A/vernimmen_A_Action.txt"));
		// Agio's page has no def-lexique paragraph: no text, no mp3, not in the letter file
		assertEquals(anActif + "\n\n" + anAction + "\n\n", read(aBase, "txt/A/vernimmen_A.txt"));
		// The sorted listing proves that exactly these three files were written for letter A.
		assertEquals(Arrays.asList("vernimmen_A.txt", "vernimmen_A_Actif économique.txt", "vernimmen_A_Action.txt"),
				Arrays.asList(new File(aBase, "txt/A").list()).stream().sorted().toList());
		assertEquals("Bêta\nSensibilité d'un titre aux variations du marché : un bêta de 1,2 signifie qu'une hausse de 1 % "
				+ "du marché --> une hausse de 1,2 % du titre.\nUn bêta de -0,5 varie en sens inverse.",
				read(aBase, "txt/B/vernimmen_B_Bêta.txt"));
		// The first two bytes are the big-endian byte order mark.
		assertArrayEquals(new byte[] { (byte) 0xFE, (byte) 0xFF }, Arrays.copyOf(Files.readAllBytes(new File(aBase, "txt/B/vernimmen_B.txt").toPath()), 2));
		assertMp3(aBase, "mp3/A/vernimmen_A.mp3");
		assertMp3(aBase, "mp3/A/vernimmen_A_Action.mp3");
		assertFalse(new File(aBase, "mp3/A/vernimmen_A_Agio.mp3").exists());
		// The fetched page is kept under url/, named from its URL, even though its term was
		// dropped.
		assertTrue(new File(aBase, "url/https_www.lesechos.fr-finance-marches-vernimmen-definition_agio.html.html").length() > 0);
	}

	@Test
	public void abcBourse() throws Exception {
		final File aBase = run(ProjectABCBourseApplication.class, folder.getRoot(), "abcbourse");
		final String anAction = "Action\nTitre de propriété représentant une part du capital d'une société.\nElle donne droit à un dividende.";
		final String anIncrease = "Augmentation de capital\nÉmission d'actions nouvelles : la société lève des fonds propres.\n"
				+ "Les actionnaires ont un droit préférentiel de souscription.";
		final String aPe = "P/E\nPrice Earning Ratio : cours / bénéfice net par action.\nIl mesure la \"cherté\" d'une valeur.";
		assertEquals(anAction, read(aBase, "txt/abcbourse_Action.txt"));
		assertEquals(aPe, read(aBase, "txt/abcbourse_P-E.txt"));
		// Warrant has an empty definition and is left out
		assertEquals(anAction + "\n\n" + anIncrease + "\n\n" + aPe + "\n\n", read(aBase, "txt/abcbourse.txt"));
		assertFalse(new File(aBase, "txt/abcbourse_Warrant.txt").exists());
		assertMp3(aBase, "mp3/abcbourse.mp3");
		assertMp3(aBase, "mp3/abcbourse_P-E.mp3");
	}

	@Test
	public void iotaFinance() throws Exception {
		final File aBase = run(ProjectIOTAFinanceApplication.class, folder.getRoot(), "iotafinance");
		final String anAction = "Bourse\nAction\nTitre de propriété négociable.\n"
				+ "Une action représente une part du capital d'une société.\nSon détenteur, l'actionnaire, perçoit un dividende.";
		final String anAmortization = "Comptabilité\nAmortissement\nConstatation de la dépréciation d'un actif.";
		final String anOat = "Marchés de taux\nObligation Assimilable du Trésor\nTitre de dette émis par l'État français.\n"
				+ "L'\"OAT\" verse un coupon fixe.\nSa valeur nominale est de 1 €.";
		assertEquals(anAction, read(aBase, "txt/Bourse/iotafinance_Bourse_Action.txt"));
		// Amortissement's page has a tagline only; Actionnaire ("Voir Action.") is skipped
		assertEquals(anAmortization, read(aBase, "txt/Comptabilité/iotafinance_Comptabilité_Amortissement.txt"));
		// Each block is context, term, then text, and the file holds only the three kept terms.
		assertEquals(anAction + "\n\n" + anAmortization + "\n\n" + anOat + "\n\n", read(aBase, "txt/iotafinance.txt"));
		assertMp3(aBase, "mp3/iotafinance.mp3");
		assertMp3(aBase, "mp3/Marchés de taux/iotafinance_Marchés de taux_Obligation Assimilable du Trésor.mp3");
	}

	@Test
	public void vernimmenMarkersAndCache() throws Exception {
		// Cached pages are read instead of fetched (the site has no letter C terms nor these
		// definitions); an empty cached page is fetched again.
		final File aBase = new File(folder.getRoot(), FINANCE + "vernimmen");
		// The matching prefix: a space before the closing '>' of li, and an http link; the Capital
		// and Coupon lines differ in one of these and are ignored.
		final String aLink = "<li ><a href=\"http://www.lesechos.fr/finance-marches/vernimmen/definition_";
		write(aBase, "url/https_www.lesechos.fr-finance-marches-vernimmen-index.php_lettre_C.html", "<ul>\n"
				+ aLink + "cours.html\" >Cours</a></li>\n"
				+ "<li><a href=\"http://www.lesechos.fr/finance-marches/vernimmen/definition_capital.html\" >Capital</a></li>\n"
				+ "<li ><a href=\"https://www.lesechos.fr/finance-marches/vernimmen/definition_coupon.html\" >Coupon</a></li>\n"
				+ aLink + "cac.html\" >CAC</a></li>\n</ul>\n");
		write(aBase, "url/https_www.lesechos.fr-finance-marches-vernimmen-definition_cours.html.html",
				"<p class=\"def-lexique\">Prix &ldquo;c&ocirc;t&eacute;&rdquo; &amp; 20&deg;&nbsp;&nbsp;maxi&hellip;</p>");
		// After trimming, this definition holds only a line break and spaces, so CAC gets no
		// output.
		write(aBase, "url/https_www.lesechos.fr-finance-marches-vernimmen-definition_cac.html.html", "<p class=\"def-lexique\"> <br/> </p>");
		// An empty cached letter page counts as missing, so letter A is fetched from the site
		// again.
		write(aBase, "url/https_www.lesechos.fr-finance-marches-vernimmen-index.php_lettre_A.html", "");
		run(ProjectVernimmenApplication.class, folder.getRoot(), "vernimmen");
		// Only "<li ><a href=\"http://...definition_" lines count; entities outside the list stay
		assertEquals("Cours\nPrix \"c&ocirc;té\" & 20° maxi...\n\n", read(aBase, "txt/C/vernimmen_C.txt"));
		assertEquals(Arrays.asList("vernimmen_C.txt", "vernimmen_C_Cours.txt"), Arrays.asList(new File(aBase, "txt/C").list()).stream().sorted().toList());
		assertTrue(new File(aBase, "txt/A/vernimmen_A_Action.txt").exists());
	}

	@Test
	public void vernimmenLetterFileAfterFailedFetch() throws Exception {
		// Coupon's page is neither cached nor on the site: the first run stops on it, the second,
		// once the page is cached, writes the whole letter file
		final File aBase = new File(folder.getRoot(), FINANCE + "vernimmen");
		final String aLink = "<li ><a href=\"http://www.lesechos.fr/finance-marches/vernimmen/definition_";
		write(aBase, "url/https_www.lesechos.fr-finance-marches-vernimmen-index.php_lettre_C.html", "<ul>\n"
				+ aLink + "coupon.html\" >Coupon</a></li>\n" + aLink + "cours.html\" >Cours</a></li>\n</ul>\n");
		write(aBase, "url/https_www.lesechos.fr-finance-marches-vernimmen-definition_cours.html.html", "<p class=\"def-lexique\">Prix.</p>");
		// The run must fail because the Coupon page cannot be fetched, leaving no finished letter
		// file.
		run(ProjectVernimmenApplication.class, folder.getRoot(), "vernimmen", false);
		write(aBase, "url/https_www.lesechos.fr-finance-marches-vernimmen-definition_coupon.html.html", "<p class=\"def-lexique\">Taux.</p>");
		run(ProjectVernimmenApplication.class, folder.getRoot(), "vernimmen");
		// Both terms appear in list order, each followed by a blank line.
		assertEquals("Coupon\nTaux.\n\nCours\nPrix.\n\n", read(aBase, "txt/C/vernimmen_C.txt"));
	}

	@Test
	public void abcBourseMarkersAndCache() throws Exception {
		final File aBase = new File(folder.getRoot(), FINANCE + "abcbourse");
		// Only cells with this exact width attribute are read.
		final String aCell = "<tr><td valign=\"top\" width=\"385\">";
		// The cell must break its line right before the defclick div
		write(aBase, "url/https_www.abcbourse.com-apprendre-lexique.aspx_s_C.html", "<table>\n"
				+ aCell + "\n<div class=\"defclick\">Cours</div>Dernier prix &laquo;cot&eacute;&raquo;<br />&#8776; 10&nbsp;&euro;&hellip;</td></tr>\n"
				+ aCell + "<div class=\"defclick\">Capital</div>Same line.</td></tr>\n"
				+ aCell + "\n  <div class=\"defclick\">Coupon</div>Indented.</td></tr>\n"
				+ "<tr><td valign=\"top\" width=\"25\">\n<div class=\"defclick\">Cotation</div>Other width.</td></tr>\n</table>\n");
		run(ProjectABCBourseApplication.class, folder.getRoot(), "abcbourse");
		// The <br /> gives a line break, &laquo; and &raquo; give '"', &nbsp; a space, &euro; '€'
		// and &hellip; "..."; &#8776; is left as is.
		assertEquals("Cours\nDernier prix \"coté\"\n&#8776; 10 €...", read(aBase, "txt/abcbourse_Cours.txt"));
		// Capital has its div on the cell's own line, Coupon an indented div, and Cotation a
		// different width, so none of them matches.
		assertFalse(new File(aBase, "txt/abcbourse_Capital.txt").exists());
		assertFalse(new File(aBase, "txt/abcbourse_Coupon.txt").exists());
		assertFalse(new File(aBase, "txt/abcbourse_Cotation.txt").exists());
	}

	@Test
	public void iotaFinanceMarkersAndCache() throws Exception {
		final File aBase = new File(folder.getRoot(), FINANCE + "iotafinance");
		final String anItem = "<li class=\"term-list-item\">\n<h3 class=\"term-list-term\">%s</h3>\n"
				+ "<p class=\"term-list-category\">Contexte d'utilisation: %s</p>\n<p class=\"term-list-tagline inline-block\">%s</p>\n"
				+ "<p class=\"term-list-item-link\">%s</p>\n</li>\n";
		write(aBase, "url/https_www.iotafinance.com-Glossaire-Definitions-de-Termes-Financiers-Lettre-C.html.html", "<ul>\n"
				+ String.format(anItem, "Coupon", "Marchés de taux", "Int&eacute;r&ecirc;t vers&eacute;.", "<form action=\"Definition-Coupon.html\"></form>")
				+ String.format(anItem, "Cours", "Bourse", "voir Prix.", "<form action=\"Definition-Cours.html\"></form>")
				+ String.format(anItem, "Capital", "Bourse", "Fonds propres.", "Pas de lien") + "</ul>\n");
		write(aBase, "url/https_www.iotafinance.com-Definition-Coupon.html.html", "<section class=\"term-item-tagline\">Int&eacute;r&ecirc;t.</section>\n"
				+ "<section class=\"term-item-definition\">\n<p>Pay&eacute; &agrave; date fixe. Souvent &laquo;annuel&raquo;.</p>\n</section>");
		run(ProjectIOTAFinanceApplication.class, folder.getRoot(), "iotafinance");
		// Output order is context, term, tagline, then the definition paragraph with one sentence
		// per line; &eacute; is decoded while &ecirc; and &agrave; stay.
		assertEquals("Marchés de taux\nCoupon\nIntér&ecirc;t.\nPayé &agrave; date fixe.\nSouvent \"annuel\".",
				read(aBase, "txt/Marchés de taux/iotafinance_Marchés de taux_Coupon.txt"));
		// "voir" taglines and items without a form action are skipped
		assertFalse(new File(aBase, "txt/Bourse/iotafinance_Bourse_Cours.txt").exists());
		assertFalse(new File(aBase, "txt/Bourse/iotafinance_Bourse_Capital.txt").exists());
	}

	@Test
	public void iotaFinanceItemWithoutContext() throws Exception {
		final File aBase = new File(folder.getRoot(), FINANCE + "iotafinance");
		// Cours has no term-list-category paragraph and must be skipped without stopping the run.
		write(aBase, "url/https_www.iotafinance.com-Glossaire-Definitions-de-Termes-Financiers-Lettre-C.html.html", "<ul>\n"
				+ "<li class=\"term-list-item\">\n<h3 class=\"term-list-term\">Cours</h3>\n<p class=\"term-list-tagline inline-block\">Prix.</p>\n"
				+ "<p class=\"term-list-item-link\"><form action=\"Definition-Cours.html\"></form></p>\n</li>\n"
				+ "<li class=\"term-list-item\">\n<h3 class=\"term-list-term\">Coupon</h3>\n"
				+ "<p class=\"term-list-category\">Contexte d'utilisation: Taux</p>\n<p class=\"term-list-tagline inline-block\">Revenu.</p>\n"
				+ "<p class=\"term-list-item-link\"><form action=\"Definition-Coupon.html\"></form></p>\n</li>\n</ul>\n");
		// A definition page holding only a tagline section is enough for an output file.
		write(aBase, "url/https_www.iotafinance.com-Definition-Coupon.html.html", "<section class=\"term-item-tagline\">Revenu.</section>");
		run(ProjectIOTAFinanceApplication.class, folder.getRoot(), "iotafinance");
		// an item without a usage context is skipped, the others are written
		assertEquals("Taux\nCoupon\nRevenu.", read(aBase, "txt/Taux/iotafinance_Taux_Coupon.txt"));
	}
}
