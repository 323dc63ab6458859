package app.video.series;

import android.content.Context;
import android.util.DisplayMetrics;

import app.main.common.config.loader.ConfigLoader;
import app.sapi.util.SapiUtils;
import app.core.AppGlobals;

import java.util.HashMap;

public final class PlayerBootstrap {
    public static boolean initialized;

    public static final void initialize(Context context) {
        // Only the first successful call does anything; later calls return at once, even with a
        // different context.
        if (!initialized) {
            initialized = true;
            AppGlobals.context = context;
            AppGlobals.initialized = true;
            Context appContext = AppGlobals.context;
            if (appContext != null) {
                DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
                Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
                Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
            PlayerCore playerCore = new PlayerCore();
            AppGlobals.tracker = playerCore;
            String config = ConfigLoader.loadConfig(context);
            HashMap<String, String> map = new HashMap<>();
            map.put("crashpad_install_type", "2");
            // An install failure is printed and leaves initialization undone, so the next call
            // tries again.
            try {
                SapiUtils.installPlayerCore(config, true, 23, map, null, null);
            } catch (Exception e) {
                e.printStackTrace();
                initialized = false;
            }
        }
    }
}
