/*
 * Reads an int setting, answering from an in-memory cache when it holds the key and otherwise from
 * the default shared preferences, which are fetched once and then kept in a static field.
 */
package app.storage2;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.core.AppGlobals;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("CommitPrefEdits")
@Deprecated
public class PrefsUtil {
    public static SharedPreferences preferences;
    /**
     * Evaluated when the class loads, so AppGlobals.context must already be set. This
     * matches the file name Android uses for default preferences.
     */
    public static String preferencesName = AppGlobals.context.getPackageName() + "_preferences";
    /**
     * Keys are preferencesName with the setting key appended, so key "volume" is looked up as
     * preferencesName followed by "volume".
     */
    public static Map<String,Object> cache = new ConcurrentHashMap<>();
    @Deprecated
    public static int getInt(String key, int defaultValue) {
        Integer localCache = (Integer) cache.get(preferencesName + key);
        if (localCache != null) {
            return localCache;
        } else {
            try {
                if (preferences == null) {
                    preferences = PreferenceManager.getDefaultSharedPreferences(AppGlobals.context);
                }
                // If the stored value is not an int, getInt throws ClassCastException, which is
                // caught below so the default is returned.
                return preferences.getInt(key, defaultValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
}
