/*
 * Contract for starting a download into a file and cancelling downloads by tag.
 */
package app.download;

import java.io.File;

public interface Downloader {

    void start(String url, File dst, DownloadCallback callback, Object tag);

    void cancel(Object tag);

}
