/*
 * Reads the manifest's CHANNEL meta-data as text through the package manager. Any failure becomes
 * a logged error and an empty string.
 */
package app.sdk.device.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class EnvUtils {
    private static final String TAG = "EnvUtils";

    /**
     * The channel named by the manifest's meta-data "CHANNEL", or "" when there is none.
     */
    public static String readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object channel = metaData == null ? null : metaData.get("CHANNEL");
            // String.valueOf also covers values that are not strings, such as a number stored as
            // an integer.
            return channel == null ? "" : String.valueOf(channel);
        } catch (Exception e) {
            logException(e);
            return "";
        }
    }

    public static void logException(Exception e) {
        // getMessage may be null, and String.valueOf turns that into "null" so Log gets text.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
