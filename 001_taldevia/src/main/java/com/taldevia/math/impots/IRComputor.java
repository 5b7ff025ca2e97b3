/*
 * Computes income tax by the per-part method: the amount is split across the parts, taxed slice by
 * slice over the tranches from provider, and then scaled back by the parts. computeExactIR runs
 * this twice, with and without the supplementary parts, and caps the reduction those parts bring.
 */
package com.taldevia.math.impots;

import com.taldevia.lang.flutter.taldevia.annotation.DartIgnore;

import java.math.BigDecimal;

@DartIgnore
public class IRComputor {

	public static final ConstantProvider provider=new ConstantProvider_2019();
	
	public static BigDecimal computeIRWithAdvantage(final double anAmount, final int aPart, final double aSuppPart) {
		return computeIR(anAmount,aPart,aSuppPart);
	}
	
	public static BigDecimal computeIRWithoutAdvantage(final double anAmount, final int aPart, final double aSuppPart) {
		return computeIR(anAmount,aPart,0);
	}
	
	public static BigDecimal computeExactIR(final double anAmount, final int aPart, final double aSuppPart) {
		final BigDecimal aTaxWithAdvantage=computeIRWithAdvantage(anAmount,aPart,aSuppPart);
		final BigDecimal aTaxWithoutAdvantage=computeIRWithoutAdvantage(anAmount,aPart,aSuppPart);
		BigDecimal aTaxDifference=aTaxWithoutAdvantage.subtract(aTaxWithAdvantage);
		// The cap is getQuotient per half part: aSuppPart 0.5 allows one quotient, and 1.0 allows
		// two.
		if(aTaxDifference.doubleValue()>provider.getQuotient()*(aSuppPart/0.5)) {
			aTaxDifference=BigDecimal.valueOf(provider.getQuotient()*(aSuppPart/0.5));
		}
		return aTaxWithoutAdvantage.subtract(aTaxDifference);
	}
	
	public static BigDecimal computeIR(final double anAmount, final int aPart, final double aSuppPart) {
		// The amount per part is rounded to 2 decimals half-up; 90000 over 2+0.5 parts gives
		// 36000. A part total of zero makes this division throw ArithmeticException.
		BigDecimal aFinalAmount=BigDecimal.valueOf(anAmount).divide(BigDecimal.valueOf(aPart+aSuppPart),2,BigDecimal.ROUND_HALF_UP);
		BigDecimal aTrancheTaxAmount;
		BigDecimal aTaxAmount=BigDecimal.ZERO;
		for(final Tranche aTranche: provider.getTranches()) {
			// Tranches are used in the provider's order, and once the remainder reaches zero,
			// later tranches add nothing. Each percentage is divided by 100 and rounded to 2
			// decimals, so 14 becomes 0.14.
			if(aFinalAmount.doubleValue()>0) {
				if(aTranche.isInfinite()) {
					aTrancheTaxAmount=aFinalAmount.multiply(aTranche.getPercentage().divide(BigDecimal.valueOf(100),2,BigDecimal.ROUND_HALF_UP));
					aTaxAmount=aTaxAmount.add(aTrancheTaxAmount);
					aFinalAmount=BigDecimal.ZERO;
				}
				else {
					if(aFinalAmount.doubleValue()<=aTranche.getAmount().doubleValue()) {
						aTrancheTaxAmount=aFinalAmount.multiply(aTranche.getPercentage().divide(BigDecimal.valueOf(100),2,BigDecimal.ROUND_HALF_UP));
						aTaxAmount=aTaxAmount.add(aTrancheTaxAmount);
						aFinalAmount=BigDecimal.ZERO;
					}
					else {
						aTrancheTaxAmount=aTranche.getAmount().multiply(aTranche.getPercentage().divide(BigDecimal.valueOf(100),2,BigDecimal.ROUND_HALF_UP));
						aTaxAmount=aTaxAmount.add(aTrancheTaxAmount);
						aFinalAmount=aFinalAmount.subtract(aTranche.getAmount());
					}
				}
			}
		}
		return aTaxAmount.multiply(BigDecimal.valueOf(aPart+aSuppPart));
	}
	
	public static void main(final String[] args) {
		double amount=90000;
		
		final BigDecimal aTax=computeExactIR(amount,2,0.5);
		final BigDecimal aTaxMonth=aTax.divide(BigDecimal.valueOf(12),2,BigDecimal.ROUND_HALF_UP);
		System.out.println(aTax);
		System.out.println(aTaxMonth);
		
		// The ratio is rounded to 2 decimals before it is multiplied by 100, so the printed rate
		// moves in whole-percent steps.
		System.out.println(aTax.divide(BigDecimal.valueOf(amount),2,BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)));
	}
	
}
