package app.sdk.security;

import android.util.Log;

/**
 * The security SDK's log; each line names the place it was written from.
 */
public class SdkLogger {
    private static final String TAG = "SdkLogger";

    public static void logDebug() {
        Log.d(TAG, String.valueOf(new Throwable().getStackTrace()[1]));
    }

    public static void logError() {
        Log.e(TAG, "error", new Throwable());
    }
}
