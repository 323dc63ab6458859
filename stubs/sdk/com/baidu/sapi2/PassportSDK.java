// Stand-in for the sign-in SDK; only the members the app calls.
package com.baidu.sapi2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

/**
 * Signs in the test user named by the default preference "PASS_TEST_USER" (else "tester"), as
 * the SDK's login page would after an SMS check, and reports it on the main thread.
 */
public class PassportSDK {
    private static final PassportSDK instance = new PassportSDK();

    public static PassportSDK getInstance() {
        return instance;
    }

    public void startLogin(Context context, WebAuthListener listener, WebLoginDTO dto) {
        String name = PreferenceManager.getDefaultSharedPreferences(context).getString("PASS_TEST_USER", "tester");
        SapiAccount account = new SapiAccount();
        account.uid = "uid-" + name;
        account.displayname = name;
        account.bduss = "bduss-" + name;
        new Handler(Looper.getMainLooper()).post(() -> {
            SapiAccountManager.getInstance().signIn(account);
            listener.beforeSuccess(account);
            listener.onSuccess(new WebAuthResult());
        });
    }
}
