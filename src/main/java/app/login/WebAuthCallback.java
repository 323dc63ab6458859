/*
 * Handles the outcome of the web login LoginLauncher starts: success stores login_type "0" in the
 * shared parameter cache, refreshes the Session and installs a DefaultLoginListener on it; failure
 * drops the queued success callbacks.
 */
package app.login;

import android.content.Context;

import app.session.Session;
import app.util.AppUtils;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class WebAuthCallback extends WebAuthListener {

    public final SoftReference<Context> contextRef;

    public WebAuthCallback(
        SoftReference<Context> softReference) {
        super();
        this.contextRef = softReference;

    }

    @Override
    public void beforeSuccess(SapiAccount sapiAccount) {

    }

    @Override
    public void onSuccess(WebAuthResult result) {
        if (AppUtils.paramCache == null) {
            AppUtils.paramCache = new HashMap<String, String>();
        }

        if (AppUtils.paramCache.containsKey("login_type")) {
            AppUtils.paramCache.remove("login_type");
        }

        // Any earlier login_type is replaced; the cache is created on first use.
        AppUtils.paramCache.put("login_type", "0");
        // refresh reloads the session and may start a user-info fetch; that fetch's success path
        // calls the listener set next, which runs LoginLauncher's queued callbacks.
        Session.getInstance().refresh();
        //登录成功
        Session.getInstance().loginListener = new DefaultLoginListener();
    }

    @Override
    public void onFailure(WebAuthResult result) {
        // the callbacks queued for this login go with it, so a later login does not run them
        synchronized (LoginLauncher.class) {
            if (LoginLauncher.successListeners != null) {
                LoginLauncher.successListeners.clear();
            }
        }
    }
}
