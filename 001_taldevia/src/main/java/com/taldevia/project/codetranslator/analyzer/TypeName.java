/*
 * Parses generic type strings such as Future<A<B,C>,D> into a tree of names with type arguments,
 * and prints the tree back with either full or simple names. parse is the only builder: it splits
 * the top-level argument list and recurses into each argument, while toString and toShortString
 * walk the same tree to rebuild the text.
 */
package com.taldevia.project.codetranslator.analyzer;

import com.taldevia.project.codetranslator.analyzer.clazz.ClassAnalyzer;
import com.taldevia.util.Util;
import com.taldevia.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class TypeName {

	public static final Logger logger = Util.getLogger(TypeName.class);
	
	public static final char OPEN = '<';
	
	public static final char CLOSE = '>';

	private final String name;	
	
	/**
	 * Filled only by parse, in source order; empty for a name with no argument list.
	 */
	private final List<TypeName> arguments = new ArrayList<>();
	
	private TypeName(String aName) {
		this.name = aName;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Drops the package part and then any enclosing class part, so "a.b.Outer$Inner" gives
	 * "Inner"; a separator at index 0 is left in place.
	 */
	public String getSimpleName() {
		String aName = this.name;
		int index = aName.lastIndexOf('.');
		if(index > 0) {
			aName = aName.substring(index + 1, aName.length());
		}
		
		index = aName.lastIndexOf('$');
		if(index > 0) {
			aName = aName.substring(index + 1, aName.length());
		}
		return aName;
	}
	
	public static TypeName parse(String aFullName) {
		int openIndex = aFullName.indexOf(OPEN);
		// Only a '<' after at least one character starts an argument list; otherwise the whole
		// string becomes a name without arguments.
		if(openIndex > 0) {
			int closeIndex = StringUtil.findClosing(aFullName, openIndex, OPEN, CLOSE);
			String aName = aFullName.substring(0, openIndex);
			TypeName aTypeName = new TypeName(aName);
			
			// Mask commas of nested arguments so that only top-level commas split the list
			String anArgumentContent = aFullName.substring(openIndex + 1, closeIndex);
			openIndex = anArgumentContent.indexOf(OPEN);
			while(openIndex > 0) {
				closeIndex = StringUtil.findClosing(anArgumentContent, openIndex, OPEN, CLOSE);
				String begin = anArgumentContent.substring(0, openIndex + 1);				
				String center = anArgumentContent.substring(openIndex + 1, closeIndex);
				// Example: content "String,List<Integer,Long>" becomes
				// "String,List<Integer$coma$Long>", so the split below yields two arguments, and
				// the marker is turned back into commas before each recursive parse.
				center = center.replaceAll(",", "\\$coma\\$");
				String end = anArgumentContent.substring(closeIndex, anArgumentContent.length());				
				anArgumentContent = begin + center + end;
				openIndex = anArgumentContent.indexOf(OPEN, closeIndex);
			}
			String[] arguments = anArgumentContent.split(",");
			for(String argument : arguments) {
				argument = argument.replaceAll("\\$coma\\$", ",");				
				aTypeName.arguments.add(parse(argument));
			}
			return aTypeName;
		} else {
			TypeName aTypeName = new TypeName(aFullName);
			return aTypeName;
		}
	}
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(this.name);		
		if(this.arguments.size() > 0) {
			buffer.append(OPEN);
			for(int i = 0; i < this.arguments.size(); i++) {
				buffer.append(this.arguments.get(i).toString());
				if(i < this.arguments.size() - 1) {
					buffer.append(',');
				}				
			}
			buffer.append(CLOSE);
		}
		return buffer.toString();
	}
	
	public String toShortString() {
		StringBuilder buffer = new StringBuilder();
		// Unlike toString, each level's name goes through ClassAnalyzer.getSimpleTypeName, so
		// nested arguments are shortened too.
		buffer.append(ClassAnalyzer.getSimpleTypeName(this.name));		
		if(this.arguments.size() > 0) {
			buffer.append(OPEN);
			for(int i = 0; i < this.arguments.size(); i++) {
				buffer.append(this.arguments.get(i).toShortString());
				if(i < this.arguments.size() - 1) {
					buffer.append(',');
				}				
			}
			buffer.append(CLOSE);
		}
		return buffer.toString();
	}
	
	/**
	 * Parses a nested sample and logs the input, the parsed structure and its short form at FINE
	 * level.
	 */
	public static void main(String[] args) {

		String aType = "com.taldevia.flutter.dart.dart_async.Future<com.taldevia.flutter.dart.dart_io.ConnectionTask1<com.taldevia.flutter.dart.dart_io.Socket,com.taldevia.flutter.dart.dart_io.Socket>,com.taldevia.flutter.dart.dart_io.ConnectionTask2<com.taldevia.flutter.dart.dart_io.Socket,com.taldevia.flutter.dart.dart_io.Socket>>";
		
		logger.fine(aType);
		logger.fine(StringUtil.formatAsString(TypeName.parse(aType)));
		logger.fine(TypeName.parse(aType).toShortString());
		
	}
	
}
