/*
 * Pretty-prints SQL text: format() uppercases known keywords, drops -- comment lines and lays out
 * each top-level SELECT or UNION as a block, with clause keywords on their own lines and list
 * items tab-indented. Parentheses are swapped for depth-numbered markers, and the keywords and
 * commas inside the outermost ones for $word$ placeholders. Subqueries and function arguments
 * therefore stay unsplit until both swaps are reversed before output.
 */
package com.taldevia.fileanalysis.sql.formatter;

import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SQLFormatter{

	/**
	 * Used in the markers $brace-open_N$ and $brace-close_N$, where N is the parenthesis depth.
	 */
	public static final String BRACE_OPEN = "brace-open";
	public static final String BRACE_CLOSE = "brace-close";
	public static final String[] KEY_WORDS = {"select","from","into","where","and","or","case","end","when","then","else","null","union","all","inner","outer","join","left","right","on","group","by","distinct","not","in","is","like","having","desc"};
	public static final String[] FUNCTION_WORDS = {"isnull","convert","min","max","sum","count","coalesce","rtrim"};
	
	/**
	 * Does not split: returns the whole text as its only token, or null when
	 * StringUtil.isEmptyOrNull accepts it.
	 */
	public static List<String> parse(final String aSQL) {
		if(!StringUtil.isEmptyOrNull(aSQL)){
			final List<String> aTokens = new ArrayList<String>();
			aTokens.add(aSQL);
			return aTokens;
		}
		else{
			return null;
		}
	}

	
	/**
	 * Encodes the text of each outermost marked group, left to right; the search resumes after the
	 * close marker, so nested groups are encoded once inside their parent. With depth numbering,
	 * the first close marker bearing the open marker's number is its match, and if none exists
	 * substring throws.
	 */
	private static String encodeInBrace (String aContent){
		int start = 0;
		int indexOpenStart = aContent.indexOf("$"+BRACE_OPEN,start);
		while(indexOpenStart>=0){
			final int indexOpenEnd = aContent.indexOf("$",indexOpenStart+1);
			final String braceOpen = aContent.substring(indexOpenStart,indexOpenEnd+1);
			final int braceNumber = Integer.parseInt(braceOpen.substring(braceOpen.indexOf("_")+1,braceOpen.length()-1));
			
			final String braceClose = "$"+BRACE_CLOSE+"_"+braceNumber+"$";
			final int indexCloseStart = aContent.indexOf(braceClose,indexOpenEnd);
			final int indexCloseEnd = indexCloseStart+braceClose.length();
			
			String braceContent = aContent.substring(indexOpenEnd+1,indexCloseStart);
			braceContent = encodeContent(braceContent);
			final String before = aContent.substring(0,indexOpenStart);
			final String after = aContent.substring(indexCloseEnd,aContent.length());
			aContent = before+braceOpen+braceContent+braceClose+after;
			
			start = before.length()+braceOpen.length()+braceContent.length()+braceClose.length();
			indexOpenStart = aContent.indexOf("$"+BRACE_OPEN,start);
		}
		return aContent;
	}
	
	private static String decodeInBrace(String aContent){
		int start = 0;
		
		int indexOpenStart = aContent.indexOf("$"+BRACE_OPEN,start);
		while(indexOpenStart>=0){
			final int indexOpenEnd = aContent.indexOf("$",indexOpenStart+1);
			final String braceOpen = aContent.substring(indexOpenStart,indexOpenEnd+1);
			final int braceNumber = Integer.parseInt(braceOpen.substring(braceOpen.indexOf("_")+1,braceOpen.length()-1));
			
			final String braceClose = "$"+BRACE_CLOSE+"_"+braceNumber+"$";
			final int indexCloseStart = aContent.indexOf(braceClose,indexOpenEnd);
			final int indexCloseEnd = indexCloseStart+braceClose.length();
			
			String braceContent = aContent.substring(indexOpenEnd+1,indexCloseStart);
			
			braceContent = decodeContent(braceContent);
			final String before = aContent.substring(0,indexOpenStart);
			final String after = aContent.substring(indexCloseEnd,aContent.length());
			aContent = before+braceOpen+braceContent+braceClose+after;
			
			start = before.length()+braceOpen.length()+braceContent.length()+braceClose.length();
		
			indexOpenStart = aContent.indexOf("$"+BRACE_OPEN,start);
		}
		return aContent;
	}
	
	/**
	 * Example: " a , b " becomes " a $comma$ b " and " SELECT x " becomes " $select$ x "; only
	 * uppercase, space-bounded keywords are hidden, which format prepares before calling this.
	 */
	private static String encodeContent(String aContent){
		for(final String aKeyWord:KEY_WORDS){
			aContent = aContent.replaceAll(" "+aKeyWord.toUpperCase()+" ", " \\$"+aKeyWord.toLowerCase()+"\\$ ");
		}
		aContent = aContent.replaceAll(",", "\\$comma\\$");
		return aContent;
	}
	
	private static String decodeContent(String aContent){
		for(final String aKeyWord:KEY_WORDS){
			aContent = aContent.replaceAll(" \\$"+aKeyWord.toLowerCase()+"\\$ "," "+aKeyWord.toUpperCase()+" ");
		}
		aContent = aContent.replaceAll("\\$comma\\$", ",");
		return aContent;
	}
	
	/**
	 * Example: "f(a(b))" becomes f$brace-open_0$a$brace-open_1$b$brace-close_1$$brace-close_0$,
	 * each close reusing the depth of its open.
	 */
	private static String brace (String aContent){
		final StringBuilder buffer = new StringBuilder();
		int braceLevel = 0;
		for(final char aChar:aContent.toCharArray()){
			if(aChar=='('){
				buffer.append("$"+BRACE_OPEN+"_"+braceLevel+"$");
				braceLevel = braceLevel+1;
			}
			else if(aChar==')'){
				braceLevel = braceLevel-1;
				buffer.append("$"+BRACE_CLOSE+"_"+braceLevel+"$");
			}
			else{
				buffer.append(aChar);
			}
		}
		aContent = buffer.toString();
		return aContent;
	}
	
	/**
	 * Replaces one marker pair per pass and restarts from the beginning, so nested pairs are
	 * handled in later passes and the loop ends when none are left.
	 */
	private static String unbrace (String aContent){
		int indexOpenStart = aContent.indexOf("$"+BRACE_OPEN);
		while(indexOpenStart>=0){
			final int indexOpenEnd = aContent.indexOf("$",indexOpenStart+1);
			final String braceOpen = aContent.substring(indexOpenStart,indexOpenEnd+1);
			final int braceNumber = Integer.parseInt(braceOpen.substring(braceOpen.indexOf("_")+1,braceOpen.length()-1));
			
			final String braceClose = "$"+BRACE_CLOSE+"_"+braceNumber+"$";
			final int indexCloseStart = aContent.indexOf(braceClose,indexOpenEnd);
			final int indexCloseEnd = indexCloseStart+braceClose.length();
			
			final String braceContent = aContent.substring(indexOpenEnd+1,indexCloseStart);
			
			final String before = aContent.substring(0,indexOpenStart);
			final String after = aContent.substring(indexCloseEnd,aContent.length());
			aContent = before+"("+braceContent+")"+after;
			
			indexOpenStart = aContent.indexOf("$"+BRACE_OPEN);
		}
		return aContent;
	}
	
	/**
	 * Trims every line, drops those starting with -- and ends each kept line with a newline.
	 */
	private static String removeComment(final String aContent){
		final List<String> aLines = Arrays.asList(aContent.split("\n"));
		final StringBuilder buffer = new StringBuilder();
		for(String aLine : aLines){
			aLine = aLine.trim();
			if(!aLine.startsWith("--")) {
				buffer.append(aLine);
				buffer.append("\n");
			}
		}
		return buffer.toString();
	}
	
	
	/**
	 * aSQL must not be null. Example: "select a,b from t where x=1 and y=2" yields SELECT followed
	 * by tab-indented "a ," and "b", FROM with "t", WHERE with "x=1 AND" and "y=2", then a dashed
	 * separator line.
	 */
	public static String format(String aSQL){

		// Spacing inside parentheses makes keywords next to them, as in (select, space-bounded for
		// the keyword patterns below.
		aSQL = aSQL.replaceAll("\\(", "\\( ");
		aSQL = aSQL.replaceAll("\\)", " \\)");
		aSQL = StringUtil.removeMultipleSpaces(aSQL);
		aSQL = StringUtil.removeMultipleBlankLines(aSQL);

		// Padding lets keywords at the very start or end match, and commas get spaces so list
		// items can be split on " , " later.
		aSQL = " "+aSQL+" ";
		aSQL = aSQL.replaceAll(",", " , ");
		// Only all-lowercase keywords are uppercased, and only after a space or newline and before
		// a space, newline or comma; Select stays as it is.
		for(final String aKeyWord:KEY_WORDS){
			aSQL = aSQL.replaceAll(" "+aKeyWord.toLowerCase()+" ", " "+aKeyWord.toUpperCase()+" ");
			aSQL = aSQL.replaceAll("\n"+aKeyWord.toLowerCase()+" ", "\n"+aKeyWord.toUpperCase()+" ");
			aSQL = aSQL.replaceAll(" "+aKeyWord.toLowerCase()+"\n", " "+aKeyWord.toUpperCase()+"\n");
			aSQL = aSQL.replaceAll("\n"+aKeyWord.toLowerCase()+"\n", "\n"+aKeyWord.toUpperCase()+"\n");
			aSQL = aSQL.replaceAll(" "+aKeyWord.toLowerCase()+",", " "+aKeyWord.toUpperCase()+",");
			aSQL = aSQL.replaceAll("\n"+aKeyWord.toLowerCase()+",", "\n"+aKeyWord.toUpperCase()+",");
		}
		
		// Function names before ( are uppercased and joined to it, e.g. "count (" becomes
		// "COUNT(".
		for(final String aKeyWord:FUNCTION_WORDS){
			aSQL = aSQL.replaceAll(" "+aKeyWord.toLowerCase()+"\\(", " "+aKeyWord.toUpperCase()+"\\(");
			aSQL = aSQL.replaceAll("\n"+aKeyWord.toLowerCase()+"\\(", "\n"+aKeyWord.toUpperCase()+"\\(");		

			aSQL = aSQL.replaceAll(" "+aKeyWord.toLowerCase()+" \\(", " "+aKeyWord.toUpperCase()+"\\(");
			aSQL = aSQL.replaceAll("\n"+aKeyWord.toLowerCase()+" \\(", "\n"+aKeyWord.toUpperCase()+"\\(");
			
			aSQL = aSQL.replaceAll(" "+aKeyWord.toUpperCase()+" \\(", " "+aKeyWord.toUpperCase()+"\\(");
		}
		
		// Puts each -- at a line start, so a trailing comment becomes its own line and
		// removeComment drops it.
		aSQL = aSQL.replaceAll("--", "\n--");
		aSQL = StringUtil.removeMultipleSpaces(aSQL);
		aSQL = StringUtil.removeMultipleBlankLines(aSQL);
		aSQL = aSQL.replaceAll("\n ", "\n");
		aSQL = StringUtil.removeMultipleBlankLines(aSQL);
		
		aSQL = aSQL.trim();
		
		// Markers are placed before the text is flattened to one line, and encoding then hides the
		// keywords and commas of the outermost groups from the splits below.
		aSQL = brace(aSQL);
		aSQL = removeComment(aSQL);
		aSQL = aSQL.replaceAll("\n"," ");
		aSQL = encodeInBrace(aSQL);
		
		// After the trim the first SELECT has no space before it, so no empty first block appears;
		// "x UNION SELECT y" becomes x, UNION and SELECT y on separate lines.
		for(final String aKeyWord:new String[]{"union","select"}){
			aSQL = aSQL.replaceAll(" "+aKeyWord.toUpperCase()+" ","\n"+aKeyWord.toUpperCase()+" ");
			
		}
		aSQL = decodeInBrace(aSQL);
		
		final StringBuilder buffer = new StringBuilder();
		final List<String> aTokens = Arrays.asList(aSQL.split("\n"));
		if(!CollectionUtil.isEmptyOrNull(aTokens)){
			for(String aToken:aTokens){
				
				// Re-encoded so the clause breaks below skip parenthesized content.
				aToken = encodeInBrace(aToken);
				
				
				// The endsWith branch moves a keyword that ends the block with no space after it,
				// e.g. "x UNION", onto its own line by cutting keyword length + 1 characters.
				for(final String aKeyWord:new String[]{"select","from","into","where","union", "group by","having"}){
					aToken = aToken.replaceAll(" "+aKeyWord.toUpperCase()+" ","\n"+aKeyWord.toUpperCase()+" ");
					if(aToken.endsWith(" "+aKeyWord.toUpperCase())){
						aToken = aToken.substring(0,aToken.length()-(aKeyWord.length()+1))+"\n"+aKeyWord.toUpperCase();
					}
				}
				
				final List<String> aSubTokens = Arrays.asList(aToken.split("\n"));
				if(!CollectionUtil.isEmptyOrNull(aSubTokens)){
					for(String aSubToken:aSubTokens){
						
						if(aSubToken.startsWith("SELECT")){
							// Skips the keyword and the space after it; commas were padded to " ,
							// ", so each item line ends in " ,".
							String aSubContent = aSubToken.substring("SELECT".length()+1,aSubToken.length());
							aSubContent = aSubContent.replaceAll(" , ", " ,\n\t"); 
							aSubToken = "SELECT\n\t"+aSubContent;
						}else if(aSubToken.startsWith("FROM")) {
							String aSubContent = aSubToken.substring("FROM".length()+1,aSubToken.length());
							aSubContent = aSubContent.replaceAll(" , ", " ,\n\t");
							// Only these two join forms get their own lines.
							aSubContent = aSubContent.replaceAll(" INNER JOIN ", " \n\tINNER JOIN ");
							aSubContent = aSubContent.replaceAll(" LEFT OUTER JOIN ", " \n\tLEFT OUTER JOIN ");
							aSubToken = "FROM\n\t"+aSubContent;
						}else if(aSubToken.startsWith("WHERE")) {
							String aSubContent = aSubToken.substring("WHERE".length()+1,aSubToken.length());
							
							// Breaks after each top-level AND and OR, keeping the operator at line
							// end.
							aSubContent = aSubContent.replaceAll(" AND ", " AND\n\t");
							aSubContent = aSubContent.replaceAll(" OR ", " OR\n\t");
							
							aSubToken = "WHERE\n\t"+aSubContent;
						}else if(aSubToken.startsWith("GROUP BY")) {
							String aSubContent = aSubToken.substring("GROUP BY".length()+1,aSubToken.length());
							aSubContent = aSubContent.replaceAll(" , ", " ,\n\t");
							aSubToken = "GROUP BY\n\t"+aSubContent;
						}else if(aSubToken.startsWith("HAVING")) {
							String aSubContent = aSubToken.substring("HAVING".length()+1,aSubToken.length());
							aSubToken = "HAVING\n\t"+aSubContent;
						}
						
						
						// Placeholders and markers are reversed only after all splitting is done.
						aSubToken = decodeInBrace(aSubToken);
						aSubToken = unbrace(aSubToken);
						buffer.append(aSubToken+"\n");
					}
				}
				
				// Follows every top-level block, UNION lines included.
				buffer.append("--------------------------------------\n");
			}
		}
		aSQL = buffer.toString();
		
		return aSQL;
	}
	
}
