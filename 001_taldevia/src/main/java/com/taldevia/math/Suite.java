/*
 * Enumerates fixed-length integer tuples like an odometer, where each of the size positions cycles
 * through the values beginHeight..height. Subclasses decide through isValid which tuples come
 * back; a rejected tuple returns null but still uses up a step. The iteration state in count and
 * countHeightIndex is never reset. As a result, next, computeSize, visit, log, generateToFile and
 * the static counters each drain an instance only once.
 */
package com.taldevia.math;

import com.taldevia.lang.flutter.taldevia.annotation.DartIgnore;
import com.taldevia.lang.flutter.taldevia.annotation.DartName;
import com.taldevia.util.collection.CollectionUtil;
import com.taldevia.util.file.FileUtil;
import com.taldevia.util.string.StringUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public abstract class Suite {

	/**
	 * Holds one row per position, each with the L = height-beginHeight+1 values that position can
	 * take, in ascending order; height 3 with begin 1 gives rows {1,2,3}.
	 */
	protected final int[][] counts;
	protected final int size;
	private final int height;
	private final int beginHeight;
	/**
	 * Current index into each row of counts; index 0 means the position shows beginHeight.
	 */
	private final int[] countHeightIndex;
	
	/**
	 * Number of next calls already served; it drives both the rollover schedule and the start test
	 * in hasNext.
	 */
	private int count=0;
	
	public Suite(final int aSize, final int aHeight) throws Exception {
		this(aSize,aHeight,0);
	}
	
	public Suite(final int aSize, final int aHeight, final int aBeginHeight) throws Exception {
		if(aSize<1) {
			throw new Exception("Taille non valide");
		}
		if(aBeginHeight<0) {
			throw new Exception("Index de départ non valide");
		}
		if(aBeginHeight>=aHeight) {
			throw new Exception("Ensemble non valide");
		}
		
		this.size=aSize;
		this.height=aHeight;
		if(aBeginHeight<=0||aBeginHeight>=this.height) {
			this.beginHeight=0;
		}
		else {
			this.beginHeight=aBeginHeight;
		}
		
		this.counts=new int[this.size][this.height-this.beginHeight+1];
		this.countHeightIndex=new int[this.size];
		
		int[] currentCount;
		for(int i=0; i<this.size; i++) {
			this.countHeightIndex[i]=0;
			currentCount=this.counts[i];
			for(int j=0; j<currentCount.length; j++) {
				currentCount[j]=j+this.beginHeight;
			}
		}
	}
	
	/**
	 * Drains the given suite and counts the results that are neither null nor reported empty by
	 * CollectionUtil.
	 */
	private static final long getNumberOfSuites(final Suite aSuite) {
		long aCount=0;
		while(aSuite.hasNext()) {
			if(!CollectionUtil.isEmptyOrNull(aSuite.next())) {
				aCount++;
			}
		}
		return aCount;
	}

	public static final long getNumberOfFactorielles(final int aSize) throws Exception {
		return getNumberOfSuites(new Factorielle(aSize));
	}

	@DartName(name = "getNumberOfFactoriellesWithHeight")
	public static final long getNumberOfFactorielles(final int aSize, final int aHeight) throws Exception {
		return getNumberOfSuites(new Factorielle(aSize,aHeight));
	}

	@DartName(name = "getNumberOfFactoriellesWithHeightAndBeginHeight")
	public static final long getNumberOfFactorielles(final int aSize, final int aHeight, final int aBeginHeight) throws Exception {
		return getNumberOfSuites(new Factorielle(aSize,aHeight,aBeginHeight));
	}

	public static final long getNumberOfIncrementedSuites(final int aSize, final int aHeight) throws Exception {
		return getNumberOfSuites(new IncrementedSuite(aSize,aHeight));
	}

	@DartName(name = "getNumberOfIncrementedSuitesWithHeightAndBeginHeight")
	public static final long getNumberOfIncrementedSuites(final int aSize, final int aHeight, final int aBeginHeight) throws Exception {
		return getNumberOfSuites(new IncrementedSuite(aSize,aHeight,aBeginHeight));
	}

	public static final long getNumberOfArrangements(final int aSize, final int aHeight) throws Exception {
		return getNumberOfSuites(new Arrangement(aSize,aHeight));
	}

	@DartName(name = "getNumberOfArrangementsWithHeight")
	public static final long getNumberOfArrangements(final int aSize, final int aHeight, final int aBeginHeight) throws Exception {
		return getNumberOfSuites(new Arrangement(aSize,aHeight,aBeginHeight));
	}

	@DartIgnore
	public static final long getNumberOfCombinaisons(final int aSize, final int aHeight) throws Exception {
		return getNumberOfSuites(new Combinaison(aSize,aHeight));
	}
	
	/**
	 * Before the first call there is always a tuple. After that, the cycle ends only when every
	 * position has wrapped back to index 0; with size 2 and L 3 that happens after 9 calls.
	 */
	public boolean hasNext() {
		if(this.count==0) {
			return true;
		}
		else {
			for(int i=0; i<this.size; i++) {
				if(this.counts[i][this.countHeightIndex[i]]!=this.beginHeight) {
					return true;
				}
			}
		}
		return false;
	}

	protected abstract boolean isValid(final int[] aSuite);

	public int[] next() {
		if(this.hasNext()) {
			final int[] aSuite=new int[this.size];
			int[] count;
			for(int i=0; i<this.size; i++) {
				count=this.counts[i];
				aSuite[i]=count[this.countHeightIndex[i]];
				// Each position is advanced after its value is read, and it wraps to 0 past its
				// last index. For size 2 and L 3, the calls give (0,0), (0,1) and (0,2); on the
				// third call both positions move, so (1,0) comes next.
				if(this.needIncrement(i)) {
					this.countHeightIndex[i]++;
					if(this.countHeightIndex[i]>=this.height-this.beginHeight+1) {
						this.countHeightIndex[i]=0;
					}
				}
			}
			this.count++;
			if(this.isValid(aSuite)) {
				return aSuite;
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * Detects a repeated value by comparing the array length with the size of a HashSet of its
	 * values; an array CollectionUtil reports as empty or null counts as having none.
	 */
	public static final boolean hasDoublon(final int[] aValues) {
		if(!CollectionUtil.isEmptyOrNull(aValues)) {
			final HashSet<Integer> aValueList=new HashSet<Integer>();
			int aValue;
			for(int i=0; i<aValues.length; i++) {
				aValue=aValues[i];
				aValueList.add(aValue);
			}
			if(aValueList.size()!=aValues.length) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	@DartName(name = "needIncrementWithCount")
	private boolean needIncrement(final int sizeIndex, final int aCount) {
		if((aCount+1)==0) {
			return true;
		}
		else {
			final int aPuissance=this.size-1-sizeIndex;
			final long value=puissance(this.height-this.beginHeight+1,aPuissance);
			if((aCount+1)%value==0) {
				return true;
			}
			else {
				return false;
			}
		}		
	}

	private boolean needIncrement(final int sizeIndex) {
		return this.needIncrement(sizeIndex,this.count);
	}
	
	/**
	 * Raises aNumber to aPuissance by repeated multiplication in a long; exponent 0 gives 1, and
	 * puissance(3,2) gives 9.
	 */
	public static long puissance(final int aNumber, final int aPuissance) {
		if(aPuissance==0) {
			return 1;
		}
		else {
			long aReturn=aNumber;
			for(int i=1; i<aPuissance; i++) {
				aReturn*=aNumber;
			}
			return aReturn;
		}
	}

	public void loadFromFile(final java.lang.String aFilePath) {}

	public int computeSize() throws Exception {
		int computedSize=0;
		while(this.hasNext()) {
			final int[] aSuite=this.next();
			if(aSuite!=null) {
				computedSize++;
			}
		}
		return computedSize;
	}

	public void visit(final SuiteVisitor aVisitor) throws Exception {
		while(this.hasNext()) {
			final int[] aSuite=this.next();
			if(aSuite!=null) {
				aVisitor.visit(aSuite);
			}
		}
	}

	public void log() throws Exception {
		this.visit(aSuite -> System.out.println(StringUtil.formatAsString(aSuite, '-', "00")+"\n"));
	}
	
	@DartIgnore
	public void generateToFile(final String aFilePath) throws Exception {
		System.out.println("Generating suite combinations to file("+aFilePath+")");
		BufferedWriter out=null;
		try {
			out=new BufferedWriter(new FileWriter(aFilePath));
			while(this.hasNext()) {
				final int[] aSuite=this.next();
				if(aSuite!=null) {
					out.write(StringUtil.formatAsString(aSuite, '-', "00")+"\n");
				}
			}
		}
		finally {
			if(out!=null) {
				out.close();
			}
		}
		final List<String> aContentList=FileUtil.getLineList(aFilePath);
		Collections.sort(aContentList);
		FileUtil.setContent(aFilePath,StringUtil.formatAsString(aContentList,'\n'));
		System.out.println("Suite combinations generated to file("+aFilePath+")");
	}
	
	/**
	 * Height 49 with begin 0 gives L = 50 values per position, so this walks 50^5 = 312,500,000
	 * steps before printing the count.
	 */
	public static void main(final String[] args) throws Exception {
		System.out.println(Suite.getNumberOfCombinaisons(5,49));
	}
	
}
