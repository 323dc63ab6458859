package app.download;

import java.io.File;

public interface DownloadCallback {

    void onSuccess(File file);

    void onFailure(Throwable e);

    /**
     * progress is cur over total as a whole-number percentage.
     */
    void onProgress(long total, long cur, int progress);

}
