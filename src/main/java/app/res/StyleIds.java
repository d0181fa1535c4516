package app.res;

/**
 * Holds a single mutable static style resource identifier value.
 */
public abstract class StyleIds {
	public static int styleId = 2131952777;
}
