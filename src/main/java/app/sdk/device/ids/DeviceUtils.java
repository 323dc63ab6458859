package app.sdk.device.ids;

import android.content.Context;
import android.util.Log;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * Whether device identifiers may be read: only with a context to read them through.
     */
    public static boolean hasDeviceAccess(Context context) {
        return context != null;
    }

    /**
     * Logs a failed read, with the place it happened.
     */
    public static void logError() {
        Log.e(TAG, "error", new Throwable());
    }
}
