/*
 * Command-line entry that builds one kind of Suite from four arguments (type, size, height, begin
 * height). It prints every tuple the suite accepts, one per line, with '-' separators and the "00"
 * pattern.
 */
package com.taldevia.math;

import com.taldevia.lang.flutter.taldevia.annotation.DartIgnore;
import com.taldevia.util.string.StringUtil;

@DartIgnore
public class CombinaisonGenerator {

	public static void main(String[] args) throws Exception {
		final String aType=args[0];
		final int aSize=Integer.parseInt(args[1]);
		final int aHeight=Integer.parseInt(args[2]);
		final int aBeginHeight=Integer.parseInt(args[3]);
		String aCombinaison=null;
		System.out.println("Starting generator type("+aType+"), size("+aSize+"), height("+aHeight+"), beginHeight("+aBeginHeight+")");
		final Suite aSuite=buildSuite(aType,aSize,aHeight,aBeginHeight);
		int[] combi;
		while(aSuite.hasNext()) {
			combi=aSuite.next();
			// Suite.next returns null for a tuple its isValid rejects but still advances, so nulls
			// are skipped rather than ending the loop.
			if(combi!=null) {
				aCombinaison=StringUtil.formatAsString(combi,'-',"00");
				System.out.println(aCombinaison);
			}
		}
	}
	
	/**
	 * Type names match without regard to case. The combinaison kind is built without the begin
	 * height, and any other name raises an exception.
	 */
	private static Suite buildSuite(final String aType, final int aSize, final int aHeight, final int aBeginHeight) throws Exception {
		if(aType.equalsIgnoreCase("arrangement")) {
			return new Arrangement(aSize,aHeight,aBeginHeight);
		}
		else if(aType.equalsIgnoreCase("incrementedsuite")) {
			return new IncrementedSuite(aSize,aHeight,aBeginHeight);
		}
		else if(aType.equalsIgnoreCase("factorielle")) {
			return new Factorielle(aSize,aHeight,aBeginHeight);
		}
		else if(aType.equalsIgnoreCase("combinaison")) {
			return new Combinaison(aSize,aHeight);
		}
		else {
			throw new Exception("Cannot find suite from type("+aType+")");
		}
	}
	
}
