/*
 * A single holder is created at class load and its downloader starts as an HttpDownloader; none is
 * always null.
 */
package app.download;

public final class DownloaderHolder {

    public static final DownloaderHolder none = null;

    public static final DownloaderHolder instance;

    public Downloader downloader;

    static {
        instance = new DownloaderHolder();
    }

    public DownloaderHolder() {
        downloader = new HttpDownloader();
    }

}
