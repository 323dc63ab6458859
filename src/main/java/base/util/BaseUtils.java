package base.util;

import app.storage2.SharedPrefsUtil;

/**
 * Reads what the app keeps in its "base_shared" preferences.
 */
public class BaseUtils {

    /**
     * The value SharedPrefsUtil.putString stored under key in "base_shared"; its cache comes
     * first, because the disk write may still be queued.
     */
    public static String getString(String key, String defaultValue) {
        Object cached = SharedPrefsUtil.cache.get("base_shared" + key);
        if (cached instanceof String) {
            return (String) cached;
        }
        return SharedPrefsUtil.getPreferences("base_shared").getString(key, defaultValue);
    }

    /**
     * The app signs in by SMS (LoginLauncher); one-key sign-in is not offered.
     */
    public static boolean isOneKeyLoginDisabled() {
        return true;
    }
}
