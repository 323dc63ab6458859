// Stand-in for the sign-in SDK; only the members the app calls.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.SapiAccount;

public abstract class GlobalCallback {
    public abstract void onLoginStatusChange();

    public void onLogoutSuccess(SapiAccount account) {
    }

    public abstract void onNeedInitPassSdk();
}
