/*
 * Base class giving its subclasses a protected long id.
 */
package shop;

public class Base {

	protected long id;

}
