// Stand-in for the player SDK (com.baidu.cyberplayer / com.baidu.searchbox.player): holds only the members the app calls.
package com.baidu.cyberplayer.sdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CyberPlayerManager {
    private static final Set<Integer> installedTypes = new HashSet<>();

    public interface InstallListener {
    }

    public interface GetNetHandleListener {
    }

    public static synchronized boolean isCoreLoaded(int installType) {
        return installedTypes.contains(installType);
    }

    /**
     * Installs the player core of the given type; afterwards isCoreLoaded(installType) is true.
     */
    public static synchronized void install(Context context, String clientId, String libPath, int installType,
            Class<?> remoteServiceClass, Map<String, String> options, InstallListener listener, int pcdnType) {
        installedTypes.add(installType);
    }
}
