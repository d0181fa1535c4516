/*
 * Holds a single mutable static layout resource identifier value.
 */
package app.res;

public abstract class LayoutIds {
	public static int layoutId = 2130968929;
}
