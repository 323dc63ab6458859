package app.sdk.security.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class DeviceIdReader {

    /**
     * The phone's device id, or "" without READ_PHONE_STATE or a telephony service.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String readDeviceId(Context context) {
        if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE")
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
