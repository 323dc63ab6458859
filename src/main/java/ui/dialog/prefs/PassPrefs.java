package ui.dialog.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PassPrefs {
    public static PassPrefs instance;

    public static SharedPreferences prefs;

    public PassPrefs(Context context, String name) {
        // The field is static, so each new instance replaces it for all.
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        context.getApplicationContext();
    }
}
