/*
 * Holds one tax band as BigDecimal bounds and a percentage in percent units; an end equal to
 * INFINITE marks the open top band.
 */
package com.taldevia.math.impots;

import com.taldevia.lang.flutter.taldevia.annotation.DartIgnore;

import java.math.BigDecimal;

@DartIgnore
public class Tranche {

	public static final int INFINITE=Integer.MAX_VALUE;

	private final BigDecimal start;
	private final BigDecimal end;
	private final BigDecimal percentage;
	
	public Tranche(final int aStart, final int anEnd, final double aPercentage) {
		this.start=BigDecimal.valueOf(aStart);
		this.end=BigDecimal.valueOf(anEnd);
		this.percentage=BigDecimal.valueOf(aPercentage);
	}

	public boolean isInfinite() {
		if(this.end.intValue()==INFINITE) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Returns the band's width, end minus start, except that the open band reports INFINITE, so
	 * callers check isInfinite first.
	 */
	public BigDecimal getAmount() {
		if(this.isInfinite()) {
			return BigDecimal.valueOf(INFINITE);
		}
		else {
			return this.end.subtract(this.start);
		}
	}
	
	public BigDecimal getStart() {
		return start;
	}

	public BigDecimal getEnd() {
		return end;
	}

	public BigDecimal getPercentage() {
		return percentage;
	}

}
