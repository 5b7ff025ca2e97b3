package com.taldevia.flutter.dart.dart_core;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Java mirror of Dart's List, the type the translator gives to former arrays: a[i] becomes get(i),
 * a[i] = v becomes add(i, v) and a.length becomes size().
 */
public class List<E> {

	private final java.util.List<E> items;

	public List() {
		this.items = new ArrayList<>();
	}

	@SafeVarargs
	public List(final E... anItems) {
		this.items = new ArrayList<>(Arrays.asList(anItems));
	}

	/**
	 * @param anIndex position
	 * @return item at this position
	 */
	public E get(final int anIndex) {
		return items.get(anIndex);
	}

	/**
	 * @param anIndex position
	 * @param anItem item stored there
	 */
	public void add(final int anIndex, final E anItem) {
		if (anIndex == items.size()) {
			items.add(anItem);
		} else {
			items.set(anIndex, anItem);
		}
	}

	/**
	 * @return number of items
	 */
	public int size() {
		return items.size();
	}
}
