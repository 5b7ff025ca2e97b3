/*
 * Scrapes a financial glossary website one letter at a time, saves each term's definition as a
 * text file and turns those text files into MP3 audio with an external speech program. The Spring
 * Boot entry point calls run, which chains getTokens, generateTokenDefinitions and
 * generateTokenSpeechs in that order and passes one sorted map of context to term to page link
 * between them. Every page fetch goes through getUrlContent, which caches the raw HTML on disk;
 * formatUrlContent and formatData then reduce that HTML to plain text. Output paths are built with
 * getPathInside so that they stay below the folders under PLATFORM.
 */
package com.taldevia.project.vernimmen;

import com.taldevia.lang.JavaInterface;
import com.taldevia.process.IProcessListener;
import com.taldevia.process.ProcessRunner;
import com.taldevia.util.Util;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.List;
import java.util.TreeMap;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ProjectIOTAFinanceApplication implements CommandLineRunner {

	/**
	 * Root folder; its url, txt and mp3 subfolders hold the cached HTML pages, the definition
	 * texts and the generated audio.
	 */
	private static final String PLATFORM = "C:\\Sync\\personal-data\\documentation\\finance" + File.separatorChar + "iotafinance";
	private static final String PLATFORM_URL = PLATFORM + File.separatorChar + "url";
	private static final String PLATFORM_TXT = PLATFORM + File.separatorChar + "txt";
	private static final String PLATFORM_MP3 = PLATFORM + File.separatorChar + "mp3";

	public static void main(String[] args) {
		SpringApplication.run(ProjectIOTAFinanceApplication.class, args);
	}

	/**
	 * Builds a map from usage context to a map of term to absolute page link by reading one
	 * glossary page for each letter from a to z. Both levels are TreeMaps, so later loops visit
	 * contexts and terms in sorted order, and a term repeated within one context keeps the link of
	 * its last occurrence.
	 */
	private static TreeMap<String, TreeMap<String, String>> getTokens() throws Exception {
		String aToken;
		String aContext;
		String aDefinition;
		String aLink;
		String url;
		TreeMap<String, TreeMap<String, String>> aTokens;
		List<String> aLineList;
		String aLine;
		aTokens = new TreeMap<String, TreeMap<String, String>>();
		for (char aLetter : "abcdefghijklmnopqrstuvwxyz".toCharArray()) {
			url = getLexiqueUrl(aLetter);
			// Splitting on li puts each list item on a single line, with its inner newlines
			// encoded as $n$, so one line carries the term, context, tagline and link together.
			aLineList = getUrlContent(url, "li");
			for (int i = 0; i < aLineList.size(); i++) {
				aLine = aLineList.get(i);
				aLine = aLine.trim();
				if (aLine.startsWith("<li")) {
					aToken = Util.retrieveString(aLine, "<h3 class=\"term-list-term\">", "</h3>");
					if (aToken != null) {
						aToken = formatData(aToken);
					}
					aContext = Util.retrieveString(aLine, "<p class=\"term-list-category\">Contexte d'utilisation: ", "</p>");
					if (aContext != null) {
						aContext = formatData(aContext);
					}
					aDefinition = Util.retrieveString(aLine, "<p class=\"term-list-tagline inline-block\">", "</p>");
					if (aDefinition != null) {
						aDefinition = formatData(aDefinition);
					}
					aLink = Util.retrieveString(aLine, "<p class=\"term-list-item-link\">", "</p>");
					if (aLink != null) {
						// The value of the action attribute is a page path relative to the site
						// root; the site address is prefixed to it below.
						aLink = Util.retrieveString(aLink, "action=\"", "\"");
						if (!StringUtil.isEmptyOrNull(aLink)) {
							if (aLink != null) {
								aLink = formatData(aLink);
							}
							aLink = "http://www.iotafinance.com/" + aLink;
						}
					}
					// Entries whose tagline is only a cross-reference ("voir ...") are skipped
					if (aToken != null && aContext != null && !StringUtil.isEmptyOrNull(aLink)
							&& (aDefinition == null || !aDefinition.toLowerCase().startsWith("voir"))) {
						// The context bucket is created on first use, so the put below never meets
						// a missing inner map.
						if (!aTokens.containsKey(aContext)) {
							aTokens.put(aContext, new TreeMap<String, String>());
						}
						aTokens.get(aContext).put(aToken, aLink);
						System.out.println(aContext + "->" + aToken + "->" + aLink);
					}
				}
			}
		}
		return aTokens;
	}

	/**
	 * Writes one text file per term under txt/<context>/. When the combined iotafinance.txt does
	 * not exist yet, it also writes every definition into that file, separated by a blank line.
	 * Per-term files that already exist are left unchanged, so a rerun only adds files for new
	 * terms.
	 */
	private static void generateTokenDefinitions(TreeMap<String, TreeMap<String, String>> aTokens) throws Exception {
		String aTokenUrl;
		String aDefinitionTxtPath;
		String aFullDefinitionTxtPath;
		String aDefinition;
		aFullDefinitionTxtPath = new File(PLATFORM_TXT).getCanonicalPath() + File.separatorChar + "iotafinance.txt";
		// When the combined file is present, only the per-term files are considered and the
		// combined file is not refreshed; deleting it makes the next run rebuild it.
		if (FileUtil.exists(aFullDefinitionTxtPath)) {
			for (String aContext : aTokens.keySet()) {
				for (String aToken : aTokens.get(aContext).keySet()) {
					aTokenUrl = aTokens.get(aContext).get(aToken);
					aDefinition = getTokenDefinition(aContext, aToken, aTokenUrl);
					if (aDefinition != null) {
						aDefinitionTxtPath = getPathInside(PLATFORM_TXT, aContext + File.separatorChar + "iotafinance_"
								+ aContext + "_" + Constant.formatTokenForPath(aToken) + ".txt");
						if (!FileUtil.exists(aDefinitionTxtPath)) {
							FileUtil.deleteFile(aDefinitionTxtPath);
							System.out.println(
									"------------------------------------------------------------------------------------------------------------");
							System.out.println(aDefinitionTxtPath);
							FileUtil.setContent(aDefinitionTxtPath, aDefinition, Constant.CHARSET);
						} else {
							System.out.println("No need to create " + aDefinitionTxtPath);
						}
					}
				}
			}
		} else {
			FileUtil.deleteFile(aFullDefinitionTxtPath);
			FileUtil.createFile(aFullDefinitionTxtPath);
			try (BufferedWriter out = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(aFullDefinitionTxtPath), Constant.CHARSET))) {
				for (String aContext : aTokens.keySet()) {
					for (String aToken : aTokens.get(aContext).keySet()) {
						aTokenUrl = aTokens.get(aContext).get(aToken);
						aDefinition = getTokenDefinition(aContext, aToken, aTokenUrl);
						if (aDefinition != null) {
							out.write(aDefinition + "\n\n");
							aDefinitionTxtPath = getPathInside(PLATFORM_TXT, aContext + File.separatorChar + "iotafinance_"
									+ aContext + "_" + Constant.formatTokenForPath(aToken) + ".txt");
							if (!FileUtil.exists(aDefinitionTxtPath)) {
								FileUtil.deleteFile(aDefinitionTxtPath);
								System.out.println(
										"------------------------------------------------------------------------------------------------------------");
								System.out.println(aDefinitionTxtPath);
								FileUtil.setContent(aDefinitionTxtPath, aDefinition, Constant.CHARSET);
							} else {
								System.out.println("No need to create " + aDefinitionTxtPath);
							}
						}
					}
				}
			} catch (Exception e) {
				// A partly written combined file is removed before rethrowing, so the next run
				// finds it missing and rebuilds it instead of treating it as complete.
				FileUtil.deleteFile(aFullDefinitionTxtPath);
				throw e;
			}
		}
	}

	/**
	 * Converts the combined text file and then each per-term text file into MP3 files. An audio
	 * file is regenerated only when it is missing or older than its text: a text modified at 2000
	 * ms and an audio file at 1000 ms triggers a new conversion. Because it compares against files
	 * written by generateTokenDefinitions, it must run after that method.
	 */
	private static void generateTokenSpeechs(TreeMap<String, TreeMap<String, String>> aTokens) throws Exception {
		String aTokenUrl;
		String aDefinitionTxtPath;
		String aDefinitionMp3Path;
		String aFullDefinitionTxtPath;
		String aFullDefinitionMp3Path;
		String aDefinition;
		aFullDefinitionTxtPath = new File(PLATFORM_TXT).getCanonicalPath() + File.separatorChar + "iotafinance.txt";
		aFullDefinitionMp3Path = new File(PLATFORM_MP3).getCanonicalPath() + File.separatorChar + "iotafinance.mp3";
		// If the text file is missing, File.lastModified returns 0, so an existing MP3 is kept.
		if (!FileUtil.exists(aFullDefinitionMp3Path)
				|| new File(aFullDefinitionMp3Path).lastModified() < new File(aFullDefinitionTxtPath).lastModified()) {
			FileUtil.deleteFile(aFullDefinitionMp3Path);
			System.out.println("------------------------------------------------------------------------------------------------------------");
			System.out.println(aFullDefinitionMp3Path);
			FileUtil.createDirectory(new File(aFullDefinitionMp3Path).getParent());
			// The speech program receives three arguments: the /mp3 switch, the source text path
			// and the target audio path.
			final ProcessRunner aProcessRunner = new ProcessRunner("C:\\Sync\\programs\\dspeech\\DSpeech.exe", null);
			aProcessRunner.getParameterList().add("/mp3");
			aProcessRunner.getParameterList().add(aFullDefinitionTxtPath);
			aProcessRunner.getParameterList().add(aFullDefinitionMp3Path);
			aProcessRunner.getListenerList().add(new IProcessListener() {

				@Override
				public boolean isError(String aText) {
					return false;
				}

				@Override
				public void processOutput(String aText) {
				}

				@Override
				public void processInfo(String aText) {
					System.out.println("(INFO) " + aText);
				}

				@Override
				public void processError(String aText) {
					System.err.println("(ERROR) " + aText);
				}
			});
			aProcessRunner.run();
			// Polling once a second until the process ends keeps conversions sequential, so only
			// one speech process runs at a time.
			while (aProcessRunner.getProcess().isAlive()) {
				Thread.sleep(1000);
			}
		}
		for (String aContext : aTokens.keySet()) {
			for (String aToken : aTokens.get(aContext).keySet()) {
				aTokenUrl = aTokens.get(aContext).get(aToken);
				// The definition is fetched again, but getUrlContent now reads it from the disk
				// cache filled by the earlier pass.
				aDefinition = getTokenDefinition(aContext, aToken, aTokenUrl);
				if (aDefinition != null) {
					System.out.println(
							"------------------------------------------------------------------------------------------------------------");
					System.out.println(aContext + "->" + aToken + ":\n" + aDefinition);
					aDefinitionTxtPath = getPathInside(PLATFORM_TXT, aContext + File.separatorChar + "iotafinance_" + aContext
							+ "_" + Constant.formatTokenForPath(aToken) + ".txt");
					aDefinitionMp3Path = getPathInside(PLATFORM_MP3, aContext + File.separatorChar + "iotafinance_" + aContext
							+ "_" + Constant.formatTokenForPath(aToken) + ".mp3");
					// Same freshness rule as for the combined file, applied to each term.
					if (!FileUtil.exists(aDefinitionMp3Path)
							|| new File(aDefinitionMp3Path).lastModified() < new File(aDefinitionTxtPath).lastModified()) {
						FileUtil.deleteFile(aDefinitionMp3Path);
						FileUtil.createDirectory(new File(aDefinitionMp3Path).getParent());
						final ProcessRunner aProcessRunner = new ProcessRunner("C:\\Sync\\programs\\dspeech\\DSpeech.exe", null);
						aProcessRunner.getParameterList().add("/mp3");
						aProcessRunner.getParameterList().add(aDefinitionTxtPath);
						aProcessRunner.getParameterList().add(aDefinitionMp3Path);
						aProcessRunner.getListenerList().add(new IProcessListener() {

							@Override
							public boolean isError(String aText) {
								return false;
							}

							@Override
							public void processOutput(String aText) {
							}

							@Override
							public void processInfo(String aText) {
								System.out.println("(INFO) " + aText);
							}

							@Override
							public void processError(String aText) {
								System.err.println("(ERROR) " + aText);
							}
						});
						aProcessRunner.run();
						while (aProcessRunner.getProcess().isAlive()) {
							Thread.sleep(1000);
						}
					} else {
						System.out.println("No need to create " + aDefinitionMp3Path);
					}
				}
			}
		}
	}

	/**
	 * Fetches the term page and joins the context, the term, the tagline section and, when
	 * non-empty, the definition section, one per line. For example, context "Banque", term "Swap"
	 * and tagline "Échange." give "Banque\nSwap\nÉchange."; a missing tagline is concatenated as
	 * the text null.
	 */
	private static String getTokenDefinition(String aContext, String aToken, String anUrl) throws Exception {
		String aFirstDefinition;
		String aSecondDefinition;
		String aDefinition;
		List<String> aLineList;
		String content;
		aLineList = getUrlContent(anUrl, "section");
		// The sections are rejoined with newlines so that retrieveString can search the whole page
		// at once.
		content = StringUtil.formatAsString(aLineList, '\n');
		aFirstDefinition = Util.retrieveString(content, "<section class=\"term-item-tagline\">", "</section>");
		if (aFirstDefinition != null) {
			aFirstDefinition = formatData(aFirstDefinition);
		}
		aSecondDefinition = Util.retrieveString(content, "<section class=\"term-item-definition\">", "</section>");
		if (aSecondDefinition != null) {
			aSecondDefinition = formatData(aSecondDefinition);
		}
		aDefinition = aContext + "\n" + aToken + "\n" + aFirstDefinition;
		if (!StringUtil.isEmptyOrNull(aSecondDefinition)) {
			aDefinition += ("\n" + aSecondDefinition);
		}
		return aDefinition;
	}

	private static List<String> getUrlContent(String url, String aSectionName) throws Exception {
		String urlPath;
		url = url.replace("http:", "https:");
		urlPath = url;
		// The order matters: "//" must become "_" before single slashes become "-", otherwise the
		// scheme separator would turn into "--".
		urlPath = urlPath.replace(":", "");
		urlPath = urlPath.replace("//", "_");
		urlPath = urlPath.replace("/", "-");
		urlPath = urlPath.replace("?", "_");
		urlPath = urlPath.replace("=", "_");
		urlPath = getPathInside(PLATFORM_URL, urlPath + ".html");
		// Pages are cached on disk and only downloaded when missing or empty
		if (!FileUtil.exists(urlPath) || new File(urlPath).length() == 0) {
			FileUtil.createFile(urlPath);
			JavaInterface.getInstance().getIOInterface().copyStream(new URL(url).openStream(), new FileOutputStream(urlPath));
			System.out.println("Url retrieved:" + url + " --> " + urlPath);
		}
		return formatUrlContent(JavaInterface.getInstance().getIOInterface().getContent(urlPath), aSectionName);
	}

	/**
	 * Resolves aRelativePath under the canonical form of aBase and rejects any result whose
	 * canonical form leaves it, such as a context containing "..". Path.startsWith compares whole
	 * path elements, so a sibling folder such as base2 does not count as inside base.
	 */
	private static String getPathInside(String aBase, String aRelativePath) throws IOException {
		String aBasePath = new File(aBase).getCanonicalPath();
		String aPath = aBasePath + File.separatorChar + aRelativePath;
		if (!new File(aPath).getCanonicalFile().toPath().startsWith(new File(aBasePath).toPath())) {
			throw new IOException("Path outside of " + aBasePath + ": " + aRelativePath);
		}
		return aPath;
	}

	/**
	 * Converts an HTML fragment to plain text. The $n$ markers and br tags become newlines, each
	 * ". " ends a line so that sentences sit on their own lines, runs of spaces and blank lines
	 * are collapsed, attributes and tags are removed, and a few entities become characters.
	 */
	private static String formatData(String aContent) {
		aContent = aContent.replace("$n$", "\n");
		aContent = aContent.replace(". ", ".\n");
		aContent = aContent.replace("<br>", "\n");
		aContent = aContent.replace("<br/>", "\n");
		aContent = aContent.replace("<br />", "\n");
		aContent = StringUtil.removeMultipleSpaces(aContent);
		aContent = StringUtil.removeMultipleBlankLines(aContent);
		// Strip attribute values, then remaining tags
		while (aContent.indexOf("=\"") >= 0) {
			aContent = Util.removeExtraction(aContent, "=\"", "\"", "");
			aContent = aContent.replace("=\"\"", "");
		}
		while (aContent.indexOf("<") >= 0) {
			aContent = Util.removeExtraction(aContent, "<", ">", "");
			aContent = aContent.replace("<>", "");
		}
		// Entities are decoded only after the tags are stripped; the arrow entity becomes "-->",
		// whose ">" would otherwise be consumed by the tag loop.
		aContent = aContent.replace("&ldquo;", "\"");
		aContent = aContent.replace("&rdquo;", "\"");
		aContent = aContent.replace("&laquo;", "\"");
		aContent = aContent.replace("&raquo;", "\"");
		aContent = aContent.replace("&deg;", "°");
		aContent = aContent.replace("&eacute;", "é");
		aContent = aContent.replace("&#8722;", "-");
		aContent = aContent.replace("&euro;", "€");
		aContent = aContent.replace("&#8594;", "-->");
		aContent = aContent.trim();
		return aContent;
	}

	/**
	 * Prepares a page for line-by-line scanning: basic entities are decoded, whitespace is
	 * collapsed, every original newline becomes $n$, and newlines are then inserted only before
	 * each opening and after each closing aSectionName tag. Each element of that tag therefore
	 * lands on one line, and formatData later turns the $n$ markers back into newlines.
	 */
	private static List<String> formatUrlContent(String aContent, String aSectionName) {
		aContent = aContent.replace("&nbsp;", " ");
		aContent = aContent.replace("&amp;", "&");
		aContent = aContent.replace("&hellip;", "...");
		aContent = StringUtil.removeMultipleSpaces(aContent);
		aContent = StringUtil.removeMultipleBlankLines(aContent);
		aContent = aContent.replace("\n", "$n$");
		aContent = aContent.replace("<" + aSectionName, "\n<" + aSectionName);
		aContent = aContent.replace("/" + aSectionName + ">", "/" + aSectionName + ">\n");
		return StringUtil.getLines(aContent);
	}

	/**
	 * Builds the glossary page address for one letter and upper-cases it, so 'b' gives the page
	 * ending in Lettre-B.html.
	 */
	private static String getLexiqueUrl(char aLetter) {
		return "http://www.iotafinance.com/Glossaire-Definitions-de-Termes-Financiers-Lettre-" + Character.toUpperCase(aLetter) + ".html";
	}

	/**
	 * Runs once after Spring starts, and the order of the calls matters: the speech step depends
	 * on the text files written just before it. System.exit then ends the JVM so the application
	 * does not keep running.
	 */
	@Override
	public void run(String... args) throws Exception {
		TreeMap<String, TreeMap<String, String>> aTokens;
		aTokens = getTokens();
		generateTokenDefinitions(aTokens);
		generateTokenSpeechs(aTokens);
		System.exit(0);
	}
}
