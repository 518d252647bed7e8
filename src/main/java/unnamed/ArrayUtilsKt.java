/*
 * Static helpers whose bodies ignore every argument: each generic resolve variant and asNullable
 * return null, each compute variant and hashOf return 0, and reserve and consume return without
 * doing anything.
 */
package unnamed;

import kotlin.SinceKotlin;

/** Placeholder implementations that always return default values. */
@SinceKotlin(version = "1.2")
public class ArrayUtilsKt {
  /**
   * T is inferred at the call site, so the null result fits any reference type; assigning it to a
   * primitive through auto-unboxing throws NullPointerException.
   */
  public static <T> T resolve(int index) {
    return null;
  }

  public static <T> T resolveFour(int index, long first, long second, Object value) {
    return null;
  }

  public static <T> T resolveThree(int index, long first, Object value) {
    return null;
  }

  public static <T> T resolveTwo(int index, Object first, Object second) {
    return null;
  }

  public static <T> T resolveFourObjects(int index, Object first, Object second, Object third, Object fourth) {
    return null;
  }

  /**
   * Returns null even when value is non-null.
   */
  public static <T> T asNullable(Object value) {
    return null;
  }

  public static int compute(int index) {
    return 0;
  }

  public static int computeFour(int index, long first, long second, Object value) {
    return 0;
  }

  public static int computeThree(int index, long first, Object value) {
    return 0;
  }

  public static int computeTwo(int index, Object first, Object second) {
    return 0;
  }

  public static int computeFourObjects(int index, Object first, Object second, Object third, Object fourth) {
    return 0;
  }

  public static int hashOf(Object value) {
    return 0;
  }

  public static void reserve(int index) {}

  public static void consume(Object value) {}
}
