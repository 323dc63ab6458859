package app.main.common.config.loader;

import android.content.Context;

/**
 * The settings the player core is installed with.
 */
public class ConfigLoader {
    /**
     * The client id the core knows the app by: its package name.
     */
    public static String loadConfig(Context context) {
        return context.getPackageName();
    }
}
