// Stand-in for the sign-in SDK (com.baidu.sapi2): holds only the members the app calls.
package com.baidu.sapi2.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The SDK's statistics; events are written to the log.
 */
public class StatService {
    private static final String TAG = "StatService";

    public static void onEvent(String key, HashMap<String, String> params) {
        android.util.Log.i(TAG, key + " " + params);
    }

    public static void onEventAutoStatistic(LinkedHashMap<String, String> eventInfo) {
        android.util.Log.i(TAG, String.valueOf(eventInfo));
    }
}
