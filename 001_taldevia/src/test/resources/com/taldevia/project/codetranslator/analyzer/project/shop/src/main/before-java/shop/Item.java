/*
 * Sample class extending Base, with a constant, fields, a delegating constructor and a method
 * whose local variable shadows the name field and reads a static from another package. It also has
 * an inner class that reads the outer tags list.
 */
package shop;

import java.util.List;
import shop.util.Units;

public class Item extends Base {

	public static final int MAX = 10;

	private String name;

	private List<String> tags;

	private Color color = Color.RED;

	public Item(String aName) {
		this.name = aName;
	}

	protected Item(String aName, List<String> aTags) {
		this(aName);
		this.tags = aTags;
	}

	public String getName() {
		return name;
	}

	public String describe(int count) {
		StringBuilder name = new StringBuilder(Units.METER);
		return name.append(count).toString();
	}

	public class Part {

		private double weight;

		public double total() {
			return weight + tags.size();
		}

	}

}
