// Stand-in for the sign-in SDK; only the members the app calls.
package com.baidu.sapi2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;

public class AccountService {

    /**
     * The signed-in user's info, answered on the main thread as the SDK's network call would; a
     * BDUSS that is not the current session's has expired.
     */
    public void getUserInfo(GetUserInfoCallback callback, String bduss) {
        callback.onStart();
        SapiAccount account = SapiAccountManager.getInstance().getSession();
        new Handler(Looper.getMainLooper()).post(() -> {
            GetUserInfoResult result = new GetUserInfoResult();
            if (account != null && account.bduss.equals(bduss)) {
                // the test user has no avatar of its own
                result.portrait = "portrait-" + account.uid;
                result.isInitialPortrait = true;
                result.secureMobile = "";
                result.secureEmail = "";
                callback.onSuccess(result);
            } else {
                callback.onBdussExpired(result);
            }
            callback.onFinish();
        });
    }

    /** Fetches the phone number for one-key sign-in, which the stand-in does not offer. */
    public void preGetPhoneInfo() {
    }
}
