package com.taldevia.example.shop;

/**
 * An item of the shop: a name, a price and a category.
 */
public class Item implements Priced {

	private final String name;

	private final double price;

	private final Category category;

	public Item(String aName, double aPrice, Category aCategory) {
		this.name = aName;
		this.price = aPrice;
		this.category = aCategory;
	}

	public String getName() {
		return name;
	}

	@Override
	public double getPrice() {
		return price;
	}

	public Category getCategory() {
		return category;
	}

	public String describe() {
		return name + " (" + category + ") " + price;
	}
}
