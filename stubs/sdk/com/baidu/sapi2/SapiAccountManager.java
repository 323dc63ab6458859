// Stand-in for the sign-in SDK (com.baidu.sapi2): holds only the members the app calls.
package com.baidu.sapi2;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.sapi2.callback.GlobalCallback;

/**
 * Keeps the signed-in account in its own preferences, as the SDK keeps it across starts.
 */
public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private static GlobalCallback globalCallback;
    private final AccountService accountService = new AccountService();

    /**
     * The configuration the SDK was set up with; null until it is initialised.
     */
    public SapiConfiguration configuration;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public static void setGlobalCallback(GlobalCallback callback) {
        globalCallback = callback;
    }

    public SapiConfiguration getConfignation() {
        return configuration;
    }

    public void init(SapiConfiguration configuration) {
        this.configuration = configuration;
    }

    private SharedPreferences prefs() {
        if (configuration == null) {
            throw new IllegalStateException("SapiAccountManager is not initialised");
        }
        return configuration.getContext().getSharedPreferences("sapi_account", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return getSession() != null;
    }

    public SapiAccount getSession() {
        SharedPreferences prefs = prefs();
        if (!prefs.contains("bduss")) {
            return null;
        }
        SapiAccount account = new SapiAccount();
        account.uid = prefs.getString("uid", null);
        account.displayname = prefs.getString("displayname", null);
        account.bduss = prefs.getString("bduss", null);
        return account;
    }

    /** "uid", "displayname" or "bduss" of the signed-in account; null when signed out. */
    public String getSession(String key) {
        return prefs().getString(key, null);
    }

    public AccountService getAccountService() {
        return accountService;
    }

    /** What the login page does once a sign-in succeeded. */
    void signIn(SapiAccount account) {
        prefs().edit().putString("uid", account.uid).putString("displayname", account.displayname)
                .putString("bduss", account.bduss).commit();
    }

    public void logout() {
        SapiAccount account = getSession();
        prefs().edit().clear().commit();
        if (globalCallback != null && account != null) {
            globalCallback.onLogoutSuccess(account);
        }
    }
}
