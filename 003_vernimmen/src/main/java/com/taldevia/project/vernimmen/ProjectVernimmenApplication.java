/*
 * Builds a text and audio glossary from a finance lexicon site. getTokens reads one index page per
 * letter, A to Z, and collects each term with its definition link, grouped by upper-case initial.
 * generateTokenDefinitions writes each definition to its own text file and all of a letter's
 * definitions to one combined file. generateTokenSpeechs then runs an external speech program to
 * turn those text files into MP3 files. Every page fetch goes through getUrlContent, which caches
 * pages as local HTML files, so repeated runs and repeated lookups of the same definition do not
 * download again.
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
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.List;
import java.util.TreeMap;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ProjectVernimmenApplication implements CommandLineRunner {
	
	/**
	 * Root folder under which the url, txt and mp3 subfolders hold the page cache, the text output
	 * and the audio output.
	 */
	private static final String PLATFORM = "C:\\Sync\\personal-data\\documentation\\finance" + File.separatorChar + "vernimmen";
	
	private static final String PLATFORM_URL = PLATFORM + File.separatorChar + "url";
	private static final String PLATFORM_TXT = PLATFORM + File.separatorChar + "txt";
	private static final String PLATFORM_MP3 = PLATFORM + File.separatorChar + "mp3";
	
	public static void main(String[] args) {
		// Spring calls run once the context has started, and run does all the work.
		SpringApplication.run(ProjectVernimmenApplication.class, args);
	}
	
	/**
	 * Retrieve all available tokens, grouped by their upper-case starting letter.
	 * @return the token links per token, per starting letter
	 * @throws Exception
	 */
	private static TreeMap<String, TreeMap<String, String>> getTokens() throws Exception {
		// Keys are single upper-case letters and values map each term to its link; both levels are
		// TreeMaps, so iteration and file order are alphabetical.
		final TreeMap<String, TreeMap<String, String>> aTokens = new TreeMap<>();
		for(char aLetter : "abcdefghijklmnopqrstuvwxyz".toCharArray()) {
			final String url = getLexiqueUrl(aLetter);
			final List<String> aLineList = getUrlContent(url, "li");
			for(String aLine : aLineList) {
				aLine = aLine.trim();
				// Only list items whose anchor points at a definition page are kept; other list
				// items on the index page are ignored.
				if(aLine.startsWith("<li ><a href=\"http://www.lesechos.fr/finance-marches/vernimmen/definition_")) {
					String aToken = Util.retrieveString(aLine, "html\" >", "</a>");
					if(aToken != null) {
						aToken = formatData(aToken);
					}
					String aLink = Util.retrieveString(aLine, "<a href=\"", "\"");
					if(aLink != null) {
						aLink = formatData(aLink);
					}
					// An entry needs a non-null term and a non-empty link; if a term repeats under
					// the same letter, put keeps the later link.
					if(aToken != null && !StringUtil.isEmptyOrNull(aLink)) {						
						System.out.println(aToken + "->" + aLink);
						// The prefix comes from the index letter being read, not from the term's
						// first character, so a term is filed under the page it was listed on.
						final String aPrefix = new String(new char[] {Character.toUpperCase(aLetter)});
						if(!aTokens.containsKey(aPrefix)) {
							aTokens.put(aPrefix, new TreeMap<>());
						}
						aTokens.get(aPrefix).put(aToken, aLink);
					}
				}
			}
		}
		return aTokens;
	}
	
	/**
	 * Generate each token definition in a separate text file.
	 * <br/><br/>
	 * All tokens are also concatenated in one single text file per starting letter.
	 * <br/><br/>
	 * All the files are saved on the PLATFORM_TXT folder.
	 * @param aTokens
	 * @throws Exception
	 */
	private static void generateTokenDefinitions(final TreeMap<String, TreeMap<String, String>> aTokens) throws Exception {
		for(String aPrefix : aTokens.keySet()) {
			final String aFullDefinitionTxtPath = new File(PLATFORM_TXT).getCanonicalPath() + File.separatorChar + aPrefix + File.separatorChar + "vernimmen_" + aPrefix + ".txt";
			// The combined file is written only when it is absent, so an existing one is never
			// rebuilt; the else branch still fills in any missing per-term files.
			if(!FileUtil.exists(aFullDefinitionTxtPath)) {
				FileUtil.deleteFile(aFullDefinitionTxtPath);
				FileUtil.createFile(aFullDefinitionTxtPath);
				try(final BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(aFullDefinitionTxtPath), Constant.CHARSET))) {
					for(String aToken : aTokens.get(aPrefix).keySet()) {
						final String aTokenUrl = aTokens.get(aPrefix).get(aToken);
						final String aDefinition = getTokenDefinition(aToken, aTokenUrl);
						if(aDefinition != null) {
							// Definitions in the combined file are separated by one blank line, in
							// the TreeMap's alphabetical order.
							out.write(aDefinition + "\n\n");
							final String aDefinitionTxtPath = new File(PLATFORM_TXT).getCanonicalPath() + File.separatorChar + aPrefix + File.separatorChar + "vernimmen_" + aPrefix + "_" + Constant.formatTokenForPath(aToken) + ".txt";
							// A per-term file that already exists is kept, so a second run only
							// writes terms that are new.
							if(!FileUtil.exists(aDefinitionTxtPath)) {								
								FileUtil.deleteFile(aDefinitionTxtPath);
								System.out.println("------------------------------------------------------------------------------------------------------------");
								System.out.println(aDefinitionTxtPath);
								FileUtil.setContent(aDefinitionTxtPath, aDefinition, Constant.CHARSET);
							}
							else {
								System.out.println("No need to create " + aDefinitionTxtPath);
							}
						}
					}
				}
				catch(Exception e) {
					// Removing the partial combined file matters because its existence alone
					// decides whether it gets written; if it were left, a failed run would never
					// be redone.
					FileUtil.deleteFile(aFullDefinitionTxtPath);
					throw e;
				}
			}
			else {
				for(String aToken : aTokens.get(aPrefix).keySet()) {
					final String aTokenUrl = aTokens.get(aPrefix).get(aToken);
					final String aDefinition = getTokenDefinition(aToken, aTokenUrl);
					if(aDefinition != null) {
						final String aDefinitionTxtPath = new File(PLATFORM_TXT).getCanonicalPath() + File.separatorChar + aPrefix + File.separatorChar + "vernimmen_" + aPrefix + "_" + Constant.formatTokenForPath(aToken) + ".txt";
						if(!FileUtil.exists(aDefinitionTxtPath)) {								
							FileUtil.deleteFile(aDefinitionTxtPath);
							System.out.println("------------------------------------------------------------------------------------------------------------");
							System.out.println(aDefinitionTxtPath);
							FileUtil.setContent(aDefinitionTxtPath, aDefinition, Constant.CHARSET);
						}
						else {
							System.out.println("No need to create " + aDefinitionTxtPath);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Generate one sound file per starting letter from its concatenated definitions text file,
	 * then one sound file per token definition.
	 * <br/><br/>
	 * A sound file is only regenerated when missing or older than its text file.
	 * <br/><br/>
	 * All the files are saved on the PLATFORM_MP3 folder.
	 * @param aTokens
	 * @throws Exception
	 */
	private static void generateTokenSpeechs(final TreeMap<String, TreeMap<String, String>> aTokens) throws Exception {
		for(String aPrefix : aTokens.keySet()) {
			final String aFullDefinitionTxtPath = new File(PLATFORM_TXT).getCanonicalPath() + File.separatorChar + aPrefix + File.separatorChar + "vernimmen_" + aPrefix + ".txt";
			final String aFullDefinitionMp3Path = new File(PLATFORM_MP3).getCanonicalPath() + File.separatorChar + aPrefix + File.separatorChar + "vernimmen_" + aPrefix + ".mp3";
			// File.lastModified returns 0 for a missing file, so an MP3 is rebuilt when it is
			// missing or older than its text file, for example after the text file was rewritten.
			if(!FileUtil.exists(aFullDefinitionMp3Path) || new File(aFullDefinitionMp3Path).lastModified() < new File(aFullDefinitionTxtPath).lastModified()) {				
				FileUtil.deleteFile(aFullDefinitionMp3Path);
				System.out.println("------------------------------------------------------------------------------------------------------------");
				System.out.println(aFullDefinitionMp3Path);
				FileUtil.createDirectory(new File(aFullDefinitionMp3Path).getParent());
				final ProcessRunner aProcessRunner = new ProcessRunner("C:\\Sync\\programs\\dspeech\\DSpeech.exe", null);
				aProcessRunner.getParameterList().add("/mp3");
				aProcessRunner.getParameterList().add(aFullDefinitionTxtPath);
				aProcessRunner.getParameterList().add(aFullDefinitionMp3Path);
				// The program's normal output is dropped, info lines go to standard output, error
				// lines go to standard error, and isError returning false means no line is treated
				// as a failure.
				aProcessRunner.getListenerList().add(new IProcessListener() {
					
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
					
					@Override
					public boolean isError(String aText) {
						return false;
					}
				});
				aProcessRunner.run();
				// Polling once per second until the process exits keeps speech jobs one at a time,
				// so the next file is not started before this MP3 is finished.
				while(aProcessRunner.getProcess().isAlive()) {
					Thread.sleep(1000);
				}
			}
		}
		// Second pass, one MP3 per term; the definition is fetched again only to find terms that
		// have text, and this reads the cached pages.
		for(String aPrefix : aTokens.keySet()) {
			for(String aToken : aTokens.get(aPrefix).keySet()) {
				final String aTokenUrl = aTokens.get(aPrefix).get(aToken);
				final String aDefinition = getTokenDefinition(aToken, aTokenUrl);
				if(aDefinition != null) {
					final String aDefinitionTxtPath = new File(PLATFORM_TXT).getCanonicalPath() + File.separatorChar + aPrefix + File.separatorChar + "vernimmen_" + aPrefix + "_" + Constant.formatTokenForPath(aToken) + ".txt";
					final String aDefinitionMp3Path = new File(PLATFORM_MP3).getCanonicalPath() + File.separatorChar + aPrefix + File.separatorChar + "vernimmen_" + aPrefix + "_" + Constant.formatTokenForPath(aToken) + ".mp3";
					// Same freshness test as for the combined file, using the per-term text and
					// MP3 paths.
					if(!FileUtil.exists(aDefinitionMp3Path) || new File(aDefinitionMp3Path).lastModified() < new File(aDefinitionTxtPath).lastModified()) {								
						FileUtil.deleteFile(aDefinitionMp3Path);
						System.out.println("------------------------------------------------------------------------------------------------------------");
						System.out.println(aDefinitionMp3Path);
						FileUtil.createDirectory(new File(aDefinitionMp3Path).getParent());
						final ProcessRunner aProcessRunner = new ProcessRunner("C:\\Sync\\programs\\dspeech\\DSpeech.exe", null);
						aProcessRunner.getParameterList().add("/mp3");
						aProcessRunner.getParameterList().add(aDefinitionTxtPath);
						aProcessRunner.getParameterList().add(aDefinitionMp3Path);
						aProcessRunner.getListenerList().add(new IProcessListener() {
							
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
							
							@Override
							public boolean isError(String aText) {
								return false;
							}
						});
						aProcessRunner.run();
						while(aProcessRunner.getProcess().isAlive()) {
							Thread.sleep(1000);
						}
					}
					else {
						System.out.println("No need to create " + aDefinitionMp3Path);
					}
				}
			}
		}
	}
	
	private static String getTokenDefinition(final String aToken, final String anUrl) throws Exception {
		// Splitting on p elements puts each paragraph on its own line; the lines are joined back
		// with newlines before the definition paragraph is extracted.
		final List<String> aLineList = getUrlContent(anUrl, "p");
		final String content = StringUtil.formatAsString(aLineList, '\n');
		String aDefinition = Util.retrieveString(content, "<p class=\"def-lexique\">", "</p>");
		if(aDefinition != null) {
			aDefinition = formatData(aDefinition);
		}
		// Returns null when no def-lexique paragraph is found or formatting leaves it empty;
		// callers skip such terms.
		if(!StringUtil.isEmptyOrNull(aDefinition)) {
			// The definition text starts with the token as its title line
			aDefinition = aToken + "\n" + aDefinition;
			return aDefinition;
		}
		return null;
	}
	
	private static List<String> getUrlContent(String url, final String aSectionName) throws Exception {
		// Upgrading to https happens before the cache name is built, so http and https forms of
		// one address share a single cache file.
		url = url.replace("http:", "https:");

		String urlPath = url;
		// The address becomes a flat file name. A scheme, two slashes, host h, path /a and query
		// ?k=A loses the colon, the double slash becomes "_", the slash becomes "-", and "?" and
		// "=" become "_", giving https_h-a_k_A.
		urlPath = urlPath.replace(":", "");
		urlPath = urlPath.replace("//", "_");
		urlPath = urlPath.replace("/", "-");
		urlPath = urlPath.replace("?", "_");
		urlPath = urlPath.replace("=", "_");

		urlPath = new File(PLATFORM_URL).getCanonicalPath() + File.separatorChar + urlPath + ".html";
		
		// The page is only downloaded when no non-empty local copy exists yet
		if(!FileUtil.exists(urlPath) || new File(urlPath).length() == 0) {
			// An empty cache file counts as missing, so a download that left a zero-length file is
			// retried on the next call.
			FileUtil.createFile(urlPath);
			JavaInterface.getInstance().getIOInterface().copyStream(new URL(url).openStream(), new FileOutputStream(urlPath));
			System.out.println("Url retrieved:" + url + " --> " + urlPath);
		}
		// Cached or freshly downloaded, the content is always read back from the local file, so
		// both paths give the same result.
		return formatUrlContent(JavaInterface.getInstance().getIOInterface().getContent(urlPath), aSectionName);
	}
	
	private static String formatData(String aContent) {
		// The "$n$" markers set by formatUrlContent become real newlines again here.
		aContent = aContent.replace("$n$", "\n");
		// A period followed by a space becomes a period and a newline, so each sentence sits on
		// its own line.
		aContent = aContent.replace(". ", "." + "\n");
		aContent = aContent.replace("<br>", "\n");
		aContent = aContent.replace("<br/>", "\n");
		aContent = aContent.replace("<br />", "\n");
		aContent = StringUtil.removeMultipleSpaces(aContent);
		aContent = StringUtil.removeMultipleBlankLines(aContent);
		// Strip attribute values, then the remaining markup tags
		while(aContent.indexOf("=\"") >= 0) {
			aContent = Util.removeExtraction(aContent, "=\"", "\"", "");
			aContent = aContent.replace("=\"\"", "");
		}
		// Then all remaining angle-bracket tags are stripped, including empty "<>" leftovers,
		// until no '<' is left.
		while(aContent.indexOf("<") >= 0) {
			aContent = Util.removeExtraction(aContent, "<", ">", "");
			aContent = aContent.replace("<>", "");
		}
		// A fixed set of HTML entities is turned into plain characters; entities not listed stay
		// as they are.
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
	
	private static List<String> formatUrlContent(String aContent, final String aSectionName) {
		aContent = aContent.replace("&nbsp;", " ");
		aContent = aContent.replace("&amp;", "&");
		aContent = aContent.replace("&hellip;", "...");
		aContent = StringUtil.removeMultipleSpaces(aContent);
		aContent = StringUtil.removeMultipleBlankLines(aContent);
		// Each section element ends up on a line of its own
		aContent = aContent.replace("\n", "$n$");
		// This also matches longer tag names that begin with the section name, for example "<li"
		// matching "<link".
		aContent = aContent.replace("<" + aSectionName, "\n<" + aSectionName);
		aContent = aContent.replace("/" + aSectionName + ">", "/" + aSectionName + ">" + "\n");
		return StringUtil.getLines(aContent);
	}
	
	private static String getLexiqueUrl(final char aLetter) {
		// The index page takes the letter in upper case as its query value, for example 'a'
		// becomes A.
		return "https://www.lesechos.fr/finance-marches/vernimmen/index.php?lettre=" + Character.toUpperCase(aLetter);
	}

	@Override
	public void run(String... args) throws Exception {
		// Definitions must be written before the speech pass, because each MP3 is built from a
		// text file written here.
		final TreeMap<String, TreeMap<String, String>> aTokens = getTokens();
		generateTokenDefinitions(aTokens);
		generateTokenSpeechs(aTokens);
		// Exiting stops the Spring application once the batch is done, instead of leaving the
		// context running.
		System.exit(0);
	}

}
