package com.taldevia.example.shop;

/**
 * Category of an item.
 */
public enum Category {
	FOOD, BOOK, TOOL
}
