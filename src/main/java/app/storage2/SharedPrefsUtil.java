/*
 * Writes string settings by storing them in an in-memory cache at once and committing them to disk
 * on SaveExecutor's single thread, so writes apply in call order.
 */
package app.storage2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.core.AppGlobals;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("CommitPrefEdits")
public class SharedPrefsUtil {
    public static Map<String,Object> cache = new ConcurrentHashMap<>();

    public static SharedPreferences getPreferences(String name) {
        // A null or empty name selects the default preferences, and any other name opens a private
        // file of that name.
        return TextUtils.isEmpty(name) ? PreferenceManager.getDefaultSharedPreferences(AppGlobals.context)
                : AppGlobals.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(String preferencesName, String key, String value) {
        // A null key or value skips the cache, but the write still goes ahead, and a null value
        // makes putString remove the key.
        if (key != null && value != null) {
            cache.put(preferencesName + key, value);
        }
        try {
           SharedPreferences.Editor editor = getPreferences(preferencesName).edit().putString(key, value);
            if (editor!=null){
                // The commit runs later, so the file can briefly hold the old value while the
                // cache already has the new one.
                SaveExecutor.executor.execute(new EditorCommitTask(editor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
