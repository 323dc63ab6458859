package app.sdk.security.store;

import android.content.Context;

import com.baidu.sofire.core.ApkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.sdk.security.PrefStore;

/**
 * The plugin APKs on the device: the files NAME.apk in the app's "plugins" dir. Each one's start
 * time is its file time; its lifetime in minutes is the SDK preference "NAME_duration" (0 = none).
 */
public class ApkRepository {
    private static ApkRepository instance;

    private final Context context;

    private ApkRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ApkRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ApkRepository(context);
        }
        return instance;
    }

    public List<ApkInfo> getApkList() {
        List<ApkInfo> list = new ArrayList<>();
        File[] files = context.getDir("plugins", Context.MODE_PRIVATE).listFiles();
        if (files == null) {
            return list;
        }
        PrefStore store = new PrefStore(context);
        for (File file : files) {
            String name = file.getName();
            if (!file.isFile() || !name.endsWith(".apk")) {
                continue;
            }
            ApkInfo info = new ApkInfo();
            info.packageName = name.substring(0, name.length() - ".apk".length());
            info.startTime = file.lastModified();
            info.duration = store.prefs.getInt(info.packageName + "_duration", 0);
            list.add(info);
        }
        return list;
    }
}
