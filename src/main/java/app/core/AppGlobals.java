/*
 * Holds process-wide static references, including the Android context that the preference helpers
 * read.
 */
package app.core;

import android.content.Context;

import app.core.config.ConfigStore;
import app.core.module.ModuleInfo;

public class AppGlobals {
    public static Context context;

    public static ConfigStore config;

    public static ModuleInfo tracker;

    public static boolean initialized;
}
