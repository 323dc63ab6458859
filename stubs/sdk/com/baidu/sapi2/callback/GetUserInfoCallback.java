// Stand-in for the sign-in SDK; only the members the app calls.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetUserInfoResult;

public abstract class GetUserInfoCallback {
    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onSuccess(GetUserInfoResult result);

    public abstract void onFailure(GetUserInfoResult result);

    public abstract void onBdussExpired(GetUserInfoResult result);
}
