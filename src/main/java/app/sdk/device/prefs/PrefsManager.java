/*
 * A lazily created process-wide singleton over the device_prefs file. getString and putString pass
 * straight through, and writes are applied asynchronously.
 */
package app.sdk.device.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device-info preferences ("device_prefs"). isEnabled() answers whether device info may be
 * collected ("enabled", true unless set otherwise).
 */
public class PrefsManager {
    private static PrefsManager instance;

    public final SharedPreferences prefs;

    private PrefsManager(Context context) {
        // Only the application context is used, so no activity passed in is held.
        prefs = context.getApplicationContext().getSharedPreferences("device_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Once the instance exists, later calls ignore their context argument.
     */
    public static synchronized PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", true);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
