/*
 * Include event handler that takes the path resolved by Velocity's IncludeRelativePath, prints
 * inputs and result to standard output, and normalises the path. The main method runs one sample
 * include and prints the final path.
 */
package com.taldevia.velocity.eventhandler;

import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;

import org.apache.velocity.app.event.implement.IncludeRelativePath;

/**
 * Resolves include paths relative to the current template, then drops "." segments and folds each
 * ".." into its parent; a ".." with no parent left is kept.
 */
public class ParseEventHandler extends IncludeRelativePath   {
	
	@Override
	public String includeEvent( String includeResourcePath, String currentResourcePath, String directiveName)
	{
		String aPath = super.includeEvent(includeResourcePath, currentResourcePath, directiveName);
		
		System.out.println("includeResourcePath:"+includeResourcePath);
		System.out.println("currentResourcePath:"+currentResourcePath);
		System.out.println("directiveName:"+directiveName);
		System.out.println("aPath:"+aPath);
		
		int index = aPath.indexOf('/');
		
		// A path with no '/' or only a leading one is returned unnormalised; for example,
		// "/a/../b" comes back as is.
		if( index > 0 ){
			
			String[] aTokenList = StringUtil.parseAsStringArray( aPath, '/' );
			
			ArrayList<String> aNewTokenList = new ArrayList<String>();
			
			for( int i = 0 ; i<aTokenList.length ; i++ ){
				
				// Worked example: tokens a, list, .., x.vm give a/x.vm. With .., .., b, both ".."
				// are kept, because the list is empty and then ends in "..".
				if( aTokenList[i].equals("..") && !aNewTokenList.isEmpty() && !aNewTokenList.get( aNewTokenList.size()-1 ).equals("..") )
					aNewTokenList.remove( aNewTokenList.size()-1 );
				else
				if( aTokenList[i].equals(".") )
					;// do nothing
				else
					aNewTokenList.add( aTokenList[i] );
			}
			
			String aFinalPath = StringUtil.formatAsString( aNewTokenList, '/' );
			
			System.out.println("aFinalPath:"+aFinalPath);
			
			return aFinalPath;
		}
		else
			return aPath;
	}

	public static void main(String[] args) {
		
		System.out.println( new ParseEventHandler().includeEvent("../PageHeaderImport.vm", "com/taldevia/datamanagementannotation/web/generation/template/src/page/list/PageList.vm", null) );
	}
	
}
