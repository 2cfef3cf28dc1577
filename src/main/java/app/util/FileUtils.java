/*
 * Stateless string building and debug log helpers.
 */
package app.util;

import android.util.Log;

/**
 * String building and log helpers.
 */
public final class FileUtils {

    /**
     * Appends to the caller's builder, so it keeps the text: with sb holding "a", (sb, "/", "b")
     * returns "a/b" and sb now holds "a/b".
     */
    public static String appendAndBuild(StringBuilder sb, String separator, String name) {
        return sb.append(separator).append(name).toString();
    }

    /**
     * One step of a 31-style hash: (acc + s.hashCode()) * mul.
     */
    public static int hashStep(String s, int acc, int mul) {
        // Int arithmetic wraps on overflow without an error.
        return (acc + s.hashCode()) * mul;
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder createLogBuilder(String s) {
        return new StringBuilder(s);
    }

    public static void logValue(String msg, int value, String tag) {
        // msg and value are joined with no space between them.
        Log.d(tag, msg + value);
    }
}
