/*
 * Opens two preference files: the one named by FH.PREFS_NAME and a companion with _stat appended.
 * It keeps one editor for each. The mobile and Wi-Fi failure counters live in the stat file and
 * default to 0.
 */
package app.sdk.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.sofire.ac.FH;

/**
 * The security SDK's preferences (the file FH.init writes) and its request statistics.
 */
public class PrefStore {
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;
    public final SharedPreferences statPrefs;
    public final SharedPreferences.Editor statEditor;

    public PrefStore(Context context) {
        prefs = context.getSharedPreferences(FH.PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        statPrefs = context.getSharedPreferences(FH.PREFS_NAME + "_stat", Context.MODE_PRIVATE);
        statEditor = statPrefs.edit();
    }

    /**
     * Whether the SDK may use the network ("net_allowed", true unless set otherwise).
     */
    public boolean isNetworkAllowed() {
        return prefs.getBoolean("net_allowed", true);
    }

    public int getMobileFailCount() {
        return statPrefs.getInt("mo_fa_pu_cl", 0);
    }

    public void setMobileFailCount(int count) {
        statEditor.putInt("mo_fa_pu_cl", count);
        // commit writes synchronously, so the counter is on disk before the setter returns, but it
        // blocks the calling thread meanwhile.
        statEditor.commit();
    }

    public int getWifiFailCount() {
        return statPrefs.getInt("wi_fa_pu_cl", 0);
    }

    public void setWifiFailCount(int count) {
        statEditor.putInt("wi_fa_pu_cl", count);
        statEditor.commit();
    }
}
