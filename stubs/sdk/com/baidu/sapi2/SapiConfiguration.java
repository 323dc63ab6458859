// Stand-in for the sign-in SDK (com.baidu.sapi2): holds only the members the app calls.
package com.baidu.sapi2;

import android.content.Context;

public class SapiConfiguration {
    public Context context;
    public boolean isDarkMode;
    public boolean isNightMode;

    public Context getContext() {
        return context;
    }
}
