// Stand-in for the certification SDK (the server-requested security check); only the members the app calls.
package certification.sdk.core;

import android.app.ActivityThread;
import android.content.Context;

import com.baidu.certification.activity.TransitActivity;

public class CertificationManager {
    private static CertificationManager instance;

    public Context context;
    public String token;
    private SessionCallback callback;

    public static synchronized CertificationManager getInstance() {
        Context context = ActivityThread.currentApplication();
        if (instance == null || instance.context != context) {
            instance = new CertificationManager();
            instance.context = context;
            instance.token = PreferenceUtil.getPreferences(context).getString("second_certification_token", "");
        }
        return instance;
    }

    /** What the host app provides to the check pages: here, its context. */
    public static Object getProvider() {
        return getInstance().context;
    }

    /** The token of the last check passed; "" before any. */
    public String getChannel() {
        return token == null ? "" : token;
    }

    /** Opens the check page; a null callback keeps the one of the check already running. */
    public void verify(String url, SessionCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
        TransitActivity.start(context, url);
    }

    public void notifyResult(boolean success, String token) {
        SessionCallback callback = this.callback;
        this.callback = null;
        if (success) {
            this.token = token;
        }
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }
}
