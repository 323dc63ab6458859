/*
 * Turns the SDK's user-info result into LoginHelper's static fields and reports them, or a
 * failure, to the wrapped LoginCallback.
 */
package app.login;

import android.text.TextUtils;

import app.login.LoginHelper.LoginCallback;

import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;

public final class UserInfoCallback extends GetUserInfoCallback {
    public final LoginCallback callback;

    public UserInfoCallback(LoginCallback loginCallback) {
        callback = loginCallback;
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(GetUserInfoResult result) {
        // With a null result or an empty portrait, neither method of the wrapped callback is
        // called.
        if (result != null && !TextUtils.isEmpty(result.portrait)) {
            // Appending the current time gives each fetch a distinct URL, e.g. portrait "abc"
            // becomes "abc?cdnversion=1700000000000".
            LoginHelper.portrait = result.portrait + "?cdnversion=" + System.currentTimeMillis();
            LoginHelper.mobile = result.secureMobile;
            LoginHelper.email = result.secureEmail;
            // An initial portrait is reported as empty, while mobile and email are still set.
            if (result.isInitialPortrait) {
                LoginHelper.portrait = "";
            }
            callback.onSuccess(LoginHelper.portrait, LoginHelper.mobile, LoginHelper.email);
        }
    }

    public void onFailure(GetUserInfoResult result) {
        callback.onFailure();
    }

    /**
     * An expired bduss is reported the same way as any other failure.
     */
    public void onBdussExpired(GetUserInfoResult result) {
        callback.onFailure();
    }
}
