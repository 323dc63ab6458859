// Stand-in for the player SDK (com.baidu.cyberplayer / com.baidu.searchbox.player): holds only the members the app calls.
package com.baidu.searchbox.player.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that hosts a player core in another process; the app only names its class.
 */
public class BDRemotePlayerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
