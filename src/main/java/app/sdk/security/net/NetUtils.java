package app.sdk.security.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import app.sdk.security.PrefStore;

public class NetUtils {
    private static final String TAG = "NetUtils";
    private static final String FLAG_FILE = ".ffnpp";

    /**
     * The app id and key the SDK was initialised with ("" for each until then).
     */
    public static String[] getServerConfig(Context context) {
        PrefStore store = new PrefStore(context);
        return new String[]{store.prefs.getString("app_id", ""), store.prefs.getString("app_key", "")};
    }

    @SuppressWarnings("deprecation")
    public static boolean isMobile(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Writes the event to the log.
     */
    public static void reportEvent(Context context, String eventId, HashMap<String, Object> values, boolean immediate) {
        Log.i(TAG, "event " + eventId + " " + values + (immediate ? " (immediate)" : ""));
    }

    /**
     * Whether the flag file of that name is in the app's files dir.
     */
    public static boolean hasFlag(Context context, String name) {
        return new File(context.getFilesDir(), name).exists();
    }

    /**
     * The value in the ".ffnpp" flag file, 0 when it is missing or unreadable.
     */
    public static int getFlag(Context context) {
        try {
            byte[] bytes = Files.readAllBytes(new File(context.getFilesDir(), FLAG_FILE).toPath());
            return Integer.parseInt(new String(bytes, StandardCharsets.UTF_8).trim());
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }

    public static void setFlag(Context context, String name, int value) {
        try {
            Files.write(new File(context.getFilesDir(), name).toPath(),
                    String.valueOf(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "setFlag " + name, e);
        }
    }
}
