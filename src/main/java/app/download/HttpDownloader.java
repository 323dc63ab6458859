/*
 * Runs downloads on one shared OkHttpClient with a 15-second connect timeout and streams each
 * response into a file through FileWriteCallback. start stores the caller's tag on the request
 * under the Object.class key. cancel compares that tag with Intrinsics.areEqual against every
 * queued and running call in the client's dispatcher. mainHandler is bound to the main looper and
 * is shared with FileWriteCallback, so all DownloadCallback methods run on the main thread.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class HttpDownloader implements Downloader {

    public static final Companion companion = new Companion(null);

    /**
     * Only used to build client once; later changes to it do not affect the built client.
     */
    public static final OkHttpClient.Builder builder;

    public static final OkHttpClient client;

    public static final Handler mainHandler;

    static {
        builder = new OkHttpClient.Builder();
        builder.connectTimeout(15L, TimeUnit.SECONDS);
        client = builder.build();
        mainHandler = new Handler(Looper.getMainLooper());

    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }
    }

   @Override
    public void start(String url, File dst, DownloadCallback callback, Object tag) {
        Intrinsics.checkNotNull(dst);
        // Only missing parent directories are made here; an existing file is truncated when the
        // response arrives.
        if (!dst.exists()) {
            File parent = dst.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }
        // The tag is keyed by Object.class, the same key that cancel reads back.
        Call call = client.newCall(new Request.Builder()
                .url(url)
                .get()
                .tag(Object.class,tag)
                .build());

      call.enqueue(new FileWriteCallback(callback, dst));

    }

    @Override
    public void cancel(Object tag) {

        // Queued and running calls are scanned separately, and every call with an equal tag is
        // cancelled. A null tag matches calls that carry no Object tag.
        for (Call call : client.dispatcher().queuedCalls()) {
            if (Intrinsics.areEqual(tag,call.request().tag(Object.class))) {
                call.cancel();
            }
        }

        for (Call call : client.dispatcher().runningCalls()) {
            if (Intrinsics.areEqual(tag,call.request().tag(Object.class) )) {
                call.cancel();
            }
        }

    }
}
