package nativelib;

import android.content.Context;

/**
 * Makes a native library available to the process. The library ships inside the app, so it is
 * loaded from the app's library path; version and listener may be null.
 */
public class NativeLibDownloader {
    public void download(Context context, String libName, String version, Runnable listener) {
        System.loadLibrary(libName);
        if (listener != null) {
            listener.run();
        }
    }
}
