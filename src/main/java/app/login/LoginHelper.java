/*
 * Sets up the account SDK once and makes other SDK calls wait for that setup. init configures and
 * initialises the SDK, then sets initState to 2 and wakes waiters, all under the LoginHelper class
 * lock; waitForInit waits on that same lock until it sees 2, so isLoggedIn and getBduss block
 * until init has run. The static portrait, mobile and email fields are written by UserInfoCallback
 * and blanked when signed out.
 */
package app.login;

import android.content.Context;
import android.text.TextUtils;

import app.privacy.PrivacyDialogHelper;
import base.util.BaseUtils;
import app.storage2.PrefsUtil;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.Switch;

public class LoginHelper {
    public static String portrait = "";
    public static String mobile = "";
    public static String email = "";
    public static volatile int initState = 0;

    public interface LoginCallback {
        void onFailure();

        void onSuccess(String portrait, String mobile, String email);
    }

    public static void init(Context context) {
        synchronized (LoginHelper.class) {
            Context instance = context.getApplicationContext();
            // An unset key reads as 0 and stays online, as does any value besides 1 or 2.
            int passDomain = PrefsUtil.getInt("PASS_DOMAIN", 0);
            Domain domain = Domain.DOMAIN_ONLINE;
            // PASS_DOMAIN 为 1 或 2 时使用测试环境
            if (passDomain == 1 || passDomain == 2) {
                domain = Domain.DOMAIN_QA;
            }
            boolean syncOneKeyLogin = !BaseUtils.isOneKeyLoginDisabled();
            SapiConfiguration config = new SapiConfiguration.Builder(instance)
                    .setProductLineInfo("YOUR_TPL", "YOUR_APP_ID", "YOUR_APP_SIGN_KEY")
                    .syncOneKeyLoginInfo(syncOneKeyLogin)
                    .sofireSdkConfig("YOUR_SOFIRE_APP_KEY", "YOUR_SOFIRE_SECRET_KEY", 0)
                    .setRuntimeEnvironment(domain.forceHttps(false))
                    .showRegLink(true)
                    .smsLoginConfig(new SapiConfiguration.SmsLoginConfig(Switch.OFF, Switch.ON, Switch.ON, Switch.OFF,
                            Switch.OFF))
                    .debug(false)
                    .showBottomBack(false)
                    .setShowCloseBtn(false)
                    .customActionBar(true)
                    .setAgreeDangerousProtocol(true)
                    .build();
            SapiAccountManager.setGlobalCallback(new GlobalLoginCallback());
            SapiAccountManager.getInstance().init(config);
            // Set only after the SDK init call returns, so waiters do not proceed before it.
            initState = 2;
            LoginHelper.class.notifyAll();
        }
    }

    /**
     * True only if the SDK reports a login and the session has a non-empty uid; an
     * IllegalStateException counts as logged out.
     */
    public static boolean isLoggedIn() {
        waitForInit();
        boolean isLoggedIn = false;
        try {
            if (SapiAccountManager.getInstance().isLogin()) {
                waitForInit();
                if (!TextUtils.isEmpty(SapiAccountManager.getInstance().getSession("uid"))) {
                    isLoggedIn = true;
                }
            }
        } catch (IllegalStateException ignored) {
        }
        return isLoggedIn;
    }

    /**
     * Forgets the user info fetched at the last sign-in.
     */
    public static void clearLoginInfo() {
        portrait = mobile = email = "";
    }

    public static String getBduss() {
        // Before the privacy dialog is agreed to, returns null without touching the SDK.
        if (!PrivacyDialogHelper.isAgreed()) {
            return null;
        }
        waitForInit();
        return SapiAccountManager.getInstance().getSession("bduss");
    }

    // 等待 SDK 初始化完成
    public static void waitForInit() {
        synchronized (LoginHelper.class) {
            while (initState != 2) {
                try {
                    // wait releases the lock so init can enter; the loop re-checks after every
                    // wake-up, and interrupts are printed and ignored.
                    LoginHelper.class.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
