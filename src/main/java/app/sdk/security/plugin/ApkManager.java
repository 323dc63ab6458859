package app.sdk.security.plugin;

import android.content.Context;

import java.io.File;

/**
 * Removes plugin APKs from the app's "plugins" dir (see ApkRepository).
 */
public class ApkManager {
    private static ApkManager instance;

    private final Context context;

    private ApkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ApkManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApkManager(context);
        }
        return instance;
    }

    public boolean removeApk(String packageName) {
        return new File(context.getDir("plugins", Context.MODE_PRIVATE), packageName + ".apk").delete();
    }
}
