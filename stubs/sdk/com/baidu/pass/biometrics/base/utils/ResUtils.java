// Stand-in for the sign-in SDK's biometrics resources helper; only the members the app calls.
package com.baidu.pass.biometrics.base.utils;

import android.app.ActivityThread;

public class ResUtils {
    public static String getString(int resId) {
        return ActivityThread.currentApplication().getString(resId);
    }
}
