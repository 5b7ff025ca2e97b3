/*
 * Enum of two constants whose next returns GREEN for either one.
 */
package shop;

public enum Color {

	RED, GREEN;

	public Color next() {
		return GREEN;
	}

}
