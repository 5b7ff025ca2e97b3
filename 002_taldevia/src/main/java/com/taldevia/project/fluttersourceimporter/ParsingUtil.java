/*
 * Turns downloaded API documentation pages into well-formed XML and reduces scraped type text to
 * bare type names. saveUrl caches the first readable page among several candidate URLs in one
 * file. It then passes that text through rewriteUrlContent, which strips or escapes markup an XML
 * parser would reject, and writes the result as XML formatted by XMLUtil. formatType and
 * getFormatedString clean up strings read back from such documents. All methods are static and
 * share no state.
 */
package com.taldevia.project.fluttersourceimporter;

import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;
import com.taldevia.util.xml.XMLUtil;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Scanner;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ParsingUtil {
	
	/**
	 * Reduces a type expression to its bare name. For example, "( Map < String, int > )" loses the
	 * leading "(" and the trailing ")", becomes "Map<String,int>" after the spacing rules, and is
	 * returned as "Map". Empty input yields an empty string.
	 */
	public static String formatType(String aType) {
		aType = aType.replace('\n', ' ');
		aType = aType.trim();
		
		// Check the enclosing parenthesis
		if (aType.startsWith("(")) {
			// The three prefix checks are separate ifs, so a combined opening such as "({" is
			// stripped one character at a time.
			aType = aType.substring(1, aType.length());
			aType = aType.trim();
		} if (aType.startsWith("{")) {
			aType = aType.substring(1, aType.length());
			aType = aType.trim();
		} if (aType.startsWith("[")) {
			aType = aType.substring(1, aType.length());
			aType = aType.trim();
		} 
		
		// Check the enclosing parenthesis
		if (aType.endsWith("()")) {
			// "()" is tested before ")" so that a trailing empty call such as "Foo()" drops both
			// characters in one step.
			aType = aType.substring(0, aType.length() - 2);
			aType = aType.trim();
		} if (aType.endsWith(")")) {
			aType = aType.substring(0, aType.length() - 1);
			aType = aType.trim();
		} if (aType.startsWith(",")) {
			aType = aType.substring(1, aType.length());
			aType = aType.trim();
		} 
		if (aType.contains("\u2192")) {
			aType = aType.substring(aType.indexOf("\u2192") + 1, aType.length());
			aType = aType.trim();
		}
		
		// Check the spaces
		aType = aType.trim();
		aType = aType.replaceAll(" <", "<");
		aType = aType.replaceAll("< ", "<");
		aType = aType.replaceAll(" >", ">");
		if (aType.contains("<")) {
			int aGenericIndex = aType.indexOf('<');
			// Spaces around the angle brackets are removed first, so the split on spaces below
			// cannot cut a generic apart. Only the part from the first "<" onward loses its ", "
			// separators.
			aType = aType.substring(0, aGenericIndex) + aType.substring(aGenericIndex).replace(", ", ",");
		}
		
		// Check the spaces
		if (aType.contains(" ")) {
			String[] tokens = aType.split(" ");
			// The last space-separated word is taken, which drops any leading words: "final
			// List<int>" becomes "List<int>".
			aType = tokens[tokens.length - 1];
		}
		if (aType.contains("<")) {
			String[] tokens = aType.split("<");
			// Type arguments are then discarded, leaving "List".
			aType = tokens[0];
		}
		aType = aType.trim();
		return aType;
	}
	
	/**
	 * Only a FileNotFoundException moves on to the next candidate URL. Any other failure,
	 * including an empty response on which Scanner.next throws, ends the call wrapped in an
	 * Exception naming all the URLs. Once the cache file exists no download happens, but the XML
	 * file is rebuilt from the cache on every call.
	 */
	public static void saveUrl(String anUrlFilePath, String anXmlFilePath, String... anUrls) throws Exception {
		String anUrl = StringUtil.formatAsString(anUrls, ',');
		System.out.println("Saving url(" + anUrl + ") to file(" + anXmlFilePath + ")...");
		try {
			if(!FileUtil.exists(anUrlFilePath)) {
				System.out.println("Saving url(" + anUrl + ") to file(" + anUrlFilePath + ")...");
				for(String anEligibleUrl : anUrls) {
					try (Scanner scanner = new Scanner(new URL(anEligibleUrl).openStream(), "UTF-8")) {
						// The \A delimiter matches only at the start of input, so next returns the
						// whole stream as one token.
						String aContent = scanner.useDelimiter("\\A").next();
						FileUtil.setContent(anUrlFilePath, aContent);
						System.out.println("Url(" + anEligibleUrl + ") saved to file(" + anUrlFilePath + ")");
						// Stops at the first URL that could be read, so earlier entries take
						// priority.
						break;
					} catch (FileNotFoundException e) {
						System.err.println("Invalid url(" + anEligibleUrl + "):" + e.getMessage());
					}
				}
			}
			String aContent = FileUtil.getContent(anUrlFilePath);
			aContent = rewriteUrlContent(aContent);
			FileUtil.setContent(anXmlFilePath, aContent);
			Document aDocument = XMLUtil.buildDocument(anXmlFilePath);
			aDocument = XMLUtil.buildDocument(aDocument);
			aContent = XMLUtil.formatXml(aDocument);
			FileUtil.setContent(anXmlFilePath, aContent);
			System.out.println("Url(" + anUrl + ") saved to file(" + anXmlFilePath + ")");
		} catch (Exception e) {
			throw new Exception("Error while loading url(" + anUrl + ")", e);
		}
	}
	
	/**
	 * Returns the string found by XMLUtil.getString with newlines turned into spaces and runs of
	 * spaces collapsed to one. A null result is returned unchanged.
	 */
	public static String getFormatedString(Node aNode, String anExpression) throws Exception {
		String aContent = XMLUtil.getString(aNode, anExpression);
		if (aContent != null) {
			aContent = aContent.replace('\n', ' ');
			// The replacement repeats because one pass over three spaces matches the first two and
			// leaves two spaces behind.
			while (aContent.contains("  ")) {
				aContent = aContent.replaceAll("  ", " ");
			}
		}
		return aContent;
	}
	
	/**
	 * Removes elements with the given tag name in three opening forms, "<tag>", "<tag " before
	 * attributes, and "<tag" followed by a newline, each paired with "</tag>".
	 */
	public static String removeContent(String aContent, String token) throws Exception {
		aContent = StringUtil.remove(aContent, "<" + token + ">", "</" + token + ">");
		aContent = StringUtil.remove(aContent, "<" + token + " ", "</" + token + ">");
		aContent = StringUtil.remove(aContent, "<" + token + "\n", "</" + token + ">");
		return aContent;
	}
	
	public static String rewriteUrlContent(String aContent) throws Exception {
		String[] aTagsToRemove = new String[] {"head", "style", "script", "source", "code", "pre", "header", "footer", "iframe", "p"};
		for (String token : aTagsToRemove) {
			aContent = removeContent(aContent, token);
		}
		aContent = StringUtil.remove(aContent, "<!--", "-->");
		aContent = aContent.replaceAll("@import.*'.*'.*;", "");
		aContent = aContent.replaceAll("&nbsp;", " ");
		aContent = StringUtil.remove(aContent, "<meta ", ">");
		aContent = StringUtil.remove(aContent, "<base ", ">");
		aContent = StringUtil.remove(aContent, "<link ", ">");
		aContent = StringUtil.remove(aContent, "<input ", ">");
		aContent = aContent.replaceAll("/\\*.*", "");
		aContent = aContent.replaceAll("<hr>", "");
		aContent = aContent.replaceAll("</hr>", "");
		aContent = aContent.replaceAll("<br>", "");
		aContent = aContent.replaceAll("</br>", "");
		aContent = aContent.replaceAll("<p>", "");
		aContent = aContent.replaceAll("<p" + "\n", "<p ");
		aContent = aContent.replaceAll("<p[^>]*>", "");
		aContent = aContent.replaceAll("</p>", "");
		aContent = aContent.replaceAll("<wbr>", "");
		aContent = StringUtil.remove(aContent, "<script", "/>");
		aContent = StringUtil.remove(aContent, "<source ", ">");
		aContent = StringUtil.remove(aContent, "<img ", ">");
		// Operator names such as "<=" appear raw in id attributes, link text and parameter
		// attribute values. Each is rewritten with entities so the XML parser accepts it; for
		// example, id="operator <=" becomes id="operator &lt;=".
		String[] anOperatorEmotions = new String[] { "&", "<<", "><", "<<", ">>", "<=", ">=", "<", ">" };
		for (String token : anOperatorEmotions) {
			// "&" is escaped before "<" and ">" so that the ampersands of the new &lt; and &gt;
			// are not escaped again.
			String token2 = token.replace("&", "&amp;");
			token2 = token2.replace("<", "&lt;");
			token2 = token2.replace(">", "&gt;");
			aContent = aContent.replaceAll("id=\"" + "operator " + token + "\"", "id=\"" + "operator " + token2 + "\"");
			aContent = aContent.replaceAll("operator " + token + "</a", "operator " + token2 + "</a");
			aContent = aContent.replaceAll("\"" + token + "-param", "\"" + token2  + "-param");
		}
		aContent = aContent.replaceAll("\"&-", "\"&amp;-");
		aContent = StringUtil.remove(aContent, "<span class=\"default-value\">", "</span>");
		aContent = aContent.replaceAll(" selected>", ">");
		aContent = aContent.replaceAll(" hidden>", ">");
		aContent = aContent.replaceAll("class=\"name \"", "class=\"name\"");
		aContent = aContent.replaceAll("class=\"name deprecated\"", "class=\"name\"");
		return aContent;
	}
	
	/**
	 * Runs rewriteUrlContent once on a fixed local HTML file and writes the output, without the
	 * download or XML formatting steps of saveUrl.
	 */
	public static void main(String[] args) throws Exception {
		String source = "C:\\test\\dartparser\\flutter2\\cache3\\url\\index.html";
		String target = "C:\\test\\dartparser\\flutter2\\cache3\\xml\\index.xml";
		String aContent = FileUtil.getContent(source);
		String aNewContent = rewriteUrlContent(aContent);
		FileUtil.setContent(target, aNewContent);
	}
	
}
