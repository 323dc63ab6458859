// Stand-in for the security SDK (com.baidu.sofire): holds only the members the app calls.
package com.baidu.sofire;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's background service; the app only names it as an Intent target.
 */
public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
