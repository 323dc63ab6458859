package app.sdk.security.net;

import android.content.Context;

public class ParamUtils {

    /**
     * The secret the request keys derive from: the app key the SDK was initialised with.
     */
    public static String getSecretParams(Context context) {
        return NetUtils.getServerConfig(context)[1];
    }
}
