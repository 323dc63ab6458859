/*
 * OkHttp calls onResponse or onFailure on a background thread, and every result is posted through
 * HttpDownloader.mainHandler. The byte count lives in a Ref.LongRef that posted progress tasks
 * read only when they run, so a task may report more bytes than existed when it was posted.
 * Cancellation is checked between chunks, after the loop and in both error paths, and a cancelled
 * call ends with no callback at all. When onResponse has no body, it returns without calling back.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Streams a response body into a file and posts progress, success and errors to the main
 * thread.
 */
public final class FileWriteCallback implements Callback {
    /**
     * Receives progress, success and failure, always through posts to the main handler.
     */
    public final DownloadCallback callback;
    /**
     * Destination file, created or truncated on each response.
     */
    public final File file;
    @Override
    public void onResponse(Call call,
                            Response response) throws IOException {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        InputStream ins = null;
            ins = response.body() != null ? response.body().byteStream() : null;
            FileOutputStream out = null;
            try {
                // Opening the file creates or truncates it before the body length is checked; a
                // file that cannot be opened is reported as a failure.
                out = new FileOutputStream(this.file);
                Long total = response.body() != null ? response.body().contentLength() : null;
                // An empty body gives an empty file and success.
                if (total != null) {
                    // Copies in 8 KB chunks; each chunk is written and flushed before its progress
                    // is posted.
                    byte[] buf = new byte[8192];
                    // A mutable holder lets the posted lambdas share the running count; each
                    // lambda reads the value at the time it runs, not when it was posted.
                    Ref.LongRef curLen = new Ref.LongRef();
                    int len;
                    // The read happens before the cancel check, so a chunk read after cancellation
                    // is dropped unwritten and the loop ends.
                    while ((len =  ((ins !=null) ? ins.read(buf):null)) != -1 && !call.isCanceled()) {
                        out.write(buf, 0, len);
                        out.flush();
                        curLen.element += len;
                        HttpDownloader.mainHandler.post(() -> postProgress(callback,
                                total, curLen));
                    }
                    // A cancelled download returns here with no callback, and the partly written
                    // file stays on disk.
                    if (call.isCanceled()) {
                        return;
                    }
                    // Makes the file executable and readable by everyone and writable only by its
                    // owner; a failure here is printed and success is still posted.
                    try {
                        file.setExecutable(true, false);
                        file.setReadable(true, false);
                        file.setWritable(true, true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    HttpDownloader.mainHandler.post(() -> postSuccess(callback, file));
                    return;
                } else {
                    return;
                }
            } catch (final Throwable e) {
                // Exceptions raised after cancellation are dropped silently; any other exception,
                // including write errors, reaches onFailure on the main thread.
                if (call.isCanceled())  {
                    return;
                }
                HttpDownloader.mainHandler.post(() -> postFailure(callback, e));

            } finally {
                // Runs on every path, including the early returns; an IOException from close
                // propagates out of onResponse.
                if(ins!= null) {
                    ins.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        }

    @Override
    public void onFailure(Call call,
                           IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        // A cancelled call gets neither success nor failure; failures reach the main thread.
        if (call.isCanceled()) {
            return;
        }
        HttpDownloader.mainHandler.post(() -> postFailure(callback, e));
    }


    public FileWriteCallback(DownloadCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    /**
     * Divides as a float and then truncates to int, so 100 appears only when every byte has been
     * counted.
     */
    public static final void postProgress(DownloadCallback callback, long total, Ref.LongRef curLen) {
        // Example: 4096 of 16384 bytes gives 4096 / 16384 * 100 = 25. An unknown length (-1) gives 0.
        callback.onProgress(total, curLen.element, total > 0 ? (int)((float)curLen.element / total * 100) : 0);
    }

    /**
     * Static forwarder that the posted success lambda calls on the main thread.
     */
    public static final void postSuccess(DownloadCallback callback, File file) {
        callback.onSuccess(file);
    }

    /**
     * Static forwarder that the posted failure lambdas call from both onResponse and onFailure.
     */
    public static final void postFailure(DownloadCallback callback, Throwable e) {
        callback.onFailure(e);
    }
}
