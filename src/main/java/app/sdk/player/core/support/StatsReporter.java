package app.sdk.player.core.support;

import android.util.Log;

/**
 * Player log lines, written through android.util.Log.
 */
public class StatsReporter {
    private static final String TAG = "StatsReporter";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}
