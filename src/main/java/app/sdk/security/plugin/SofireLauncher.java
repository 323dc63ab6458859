package app.sdk.security.plugin;

import android.content.Context;

import com.baidu.sofire.ac.FH;

import app.sdk.security.AwakeCallback;

public class SofireLauncher {

    /**
     * Initialises the security SDK with the app id and key and makes SofirePlugin.instance.
     */
    public static synchronized void startProcess(Context context, int from, String appId, String appKey, int pluginId) {
        FH.init(context, appId, appKey);
        if (SofirePlugin.instance == null) {
            SofirePlugin.instance = new SofirePlugin();
        }
    }

    /**
     * Calls methodName on the service registered under the plugin's id; null when there is none.
     */
    public static Object invokeMethod(int pluginId, String methodName, AwakeCallback callback,
            Class<?>[] parameterTypes, Object... args) throws Exception {
        SofirePlugin plugin = SofirePlugin.instance;
        Object service = plugin == null ? null : plugin.getService(String.valueOf(pluginId));
        if (service == null) {
            return null;
        }
        return service.getClass().getMethod(methodName, parameterTypes).invoke(service, args);
    }
}
