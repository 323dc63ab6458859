// Stand-in for the security SDK (com.baidu.sofire): holds only the members the app calls.
package com.baidu.sofire.ac;

import android.content.Context;

/**
 * The SDK's init entry: keeps the app id and key in the SDK's preferences file.
 */
public class FH {
    public static final String PREFS_NAME = "sofire_sdk";

    public static void init(Context context, String appId, String appKey) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("app_id", appId)
                .putString("app_key", appKey)
                .apply();
    }
}
