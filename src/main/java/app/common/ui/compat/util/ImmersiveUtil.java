package app.common.ui.compat.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

/**
 * Android 8.0 refuses to create a translucent Activity with a fixed orientation: the orientation
 * is lifted around onCreate and put back after it.
 */
public class ImmersiveUtil {

    public static int fixOrientation(Activity activity) {
        int orientation = activity.getRequestedOrientation();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        return orientation;
    }

    public static void restoreOrientation(Activity activity, int orientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            activity.setRequestedOrientation(orientation);
        }
    }
}
