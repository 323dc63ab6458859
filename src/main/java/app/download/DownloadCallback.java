package app.download;

import java.io.File;

public interface DownloadCallback {

    void onSuccess(File file);

    void onFailure(Throwable e);

    /**
     * progress is cur over total as a whole-number percentage, 0 while total is unknown (-1).
     */
    void onProgress(long total, long cur, int progress);

}
