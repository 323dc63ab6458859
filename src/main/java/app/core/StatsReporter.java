/*
 * Static wrappers over android.util.Log under the tag "Player": log and debug write at debug
 * level, info and report at info level, error at error level with the exception, and log(tag,
 * message) uses the given tag.
 */
package app.core;

import android.util.Log;

/**
 * The player's log.
 */
public class StatsReporter {
    private static final String TAG = "Player";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    /**
     * String.valueOf prints a null event as "null" instead of throwing.
     */
    public static void report(Object event) {
        Log.i(TAG, String.valueOf(event));
    }
}
