/*
 * Joins prefix, the decimal value and suffix: ("n=", 5, "!") gives "n=5!".
 */
package app.util.text.format;

public final class StringHelper {

    public static String concat(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }
}
