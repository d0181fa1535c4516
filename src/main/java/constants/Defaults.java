/*
 * Holds the shared int constant NONE, set to zero in a static initializer.
 */
package constants;

public abstract class Defaults {
  public static final int NONE;

  static {
    NONE = 0;
  }
}
