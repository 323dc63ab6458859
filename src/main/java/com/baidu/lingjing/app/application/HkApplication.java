/*
 * Forces the app's locale to China Chinese, both as the JVM default and in the base context's
 * configuration, before the context is attached, and then sets up MMKV storage in the app's files
 * directory. onCreate stores the instance statically and calls FH.init. The player stack and login
 * start only when privacy consent is already recorded.
 */
package com.baidu.lingjing.app.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.login.LoginHelper;
import app.privacy.PrivacyDialogHelper;
import app.storage.MMKVStorage;
import app.storage.StorageLibraryLoader;
import app.video.series.PlayerBootstrap;

import com.baidu.sofire.ac.FH;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.util.Locale;

public class HkApplication extends Application {

    /**
     * 用于全局 Application Context 缓存
     */
    public static HkApplication instance;

    @Override
    public void attachBaseContext(Context base) {
        Locale.setDefault(Locale.CHINA);
        Resources resources = base.getResources();
        if (resources != null) {
            try {
                Configuration configuration = new Configuration(resources.getConfiguration());
                configuration.setLocale(Locale.CHINA);
                // createConfigurationContext returns a new context rather than changing base, so
                // reassigning base is what makes super.attachBaseContext receive the localized
                // configuration.
                base = base.createConfigurationContext(configuration);
            } catch (Exception e) {
                // fall back to the unmodified context
            }
        }
        super.attachBaseContext(base);

        // getFilesDir delegates to the base context, so this setup has to run after
        // super.attachBaseContext; before that call the wrapper has no base to delegate to.
        MMKVStorage storage = MMKVStorage.Holder.instance;
        String rootDir = getFilesDir().getAbsolutePath() + "/mmkv";
        MMKV.initialize(rootDir, new StorageLibraryLoader(storage, this), MMKVLogLevel.LevelNone);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance stays null until onCreate runs, so code that reads it during attachBaseContext
        // sees null.
        instance = this;

        FH.init(this, "YOUR_APP_ID", "YOUR_APP_KEY");

        // The player stack and sign-in start only after privacy consent has been recorded.
        if (PrivacyDialogHelper.isAgreed()) {
            PlayerBootstrap.initialize(this);
            LoginHelper.init(this);
        }
    }

}
