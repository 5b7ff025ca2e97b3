package com.taldevia.example.shop;

/**
 * Anything with a price.
 */
public interface Priced {

	double getPrice();
}
