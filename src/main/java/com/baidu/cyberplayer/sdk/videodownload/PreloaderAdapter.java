/*
 * Adapts a lazily built DuMediaPreloader to a download-manager API keyed by URL, and turns its
 * item callbacks into DownloadListener events. Each public operation calls getPreloader first,
 * which builds the preloader under preloaderLock and, while the platform is not ready, retries on
 * the main thread every retryDelayMillis. Calls made before the preloader exists are queued as
 * Runnables in pendingTasks and replayed once it is built. The preloader passes per-item events
 * back to downloadItemInfo, which forwards them to the listener under listenerLock. Set the work
 * directory before the first operation, because it is read only when the preloader is built.
 */
package com.baidu.cyberplayer.sdk.videodownload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.cyberplayer.sdk.CyberLog;
import com.baidu.cyberplayer.sdk.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Usually reached through getInstance; the constructor is public, so a separate instance would
 * have its own preloader, queue and paused list.
 */
@Keep
public class PreloaderAdapter implements IDuMediaDownloadItemListener {
    /**
     * volatile so the double-checked locking in getInstance never returns a partly built object.
     */
    public static volatile PreloaderAdapter instance;
    /**
     * Read and written only under listenerLock, so a callback never runs against a listener that
     * is being replaced.
     */
    public DuMediaVideoDownloader.DownloadListener downloadListener = null;

    public String workDir = null;
    public DuMediaPreloader preloader = null;
    public final Object listenerLock = new Object();
    public final Object preloaderLock = new Object();
    /**
     * URLs paused through this adapter; startDownload resumes these instead of adding a new task,
     * and cancel or delete removes them.
     */
    public List<String> pausedTasks = new CopyOnWriteArrayList<>();

    // 记录 DuMediaPreloader 是否可用
    public boolean ready = false;
    /**
     * Bound to the main looper, so delayed init retries, and any queued calls they replay, run on
     * the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * With 200 ms, a preloader that becomes ready 1 s after the first call is built on about the
     * fifth retry.
     */
    public int retryDelayMillis = 200;

    /**
     * Guarded by pendingLock; replayed in insertion order, then cleared, by a successful
     * initPreloader.
     */
    public final List<Runnable> pendingTasks = new ArrayList<>();
    public final Object pendingLock = new Object();
    /**
     * Stays true for the whole retry loop, so getPreloader does not start a second chain of
     * retries and returns null until a build succeeds.
     */
    public boolean initializing = false;

    /**
     * Returns null while the platform is not ready or retries are pending, and callers must handle
     * that.
     */
    public final DuMediaPreloader getPreloader() {

        synchronized (preloaderLock) {
            if (preloader == null && !initializing) {
                // 首次调用时初始化
                initializing = true;
                if (workDir == null) {
                    CyberLog.e("PreloaderAdapter", "has not set work directory");
                }
                // Runs inside preloaderLock, so a successful first attempt also replays the queue
                // while that lock is held.
                initPreloader();
            }
            return preloader;
        }
    }

    /**
     * Must be called with preloaderLock held, as getPreloader and the retry Runnable both do.
     * Returns true only when the preloader was built and the queue drained.
     */
    public final boolean initPreloader() {
        boolean z = false;
        // Checked again on every attempt; a false result leaves preloader null and ends in another
        // delayed retry.
        ready = DuMediaPreloader.isSupportAndReady();
        if (ready) {
            DuMediaPreloader.Builder builder = new DuMediaPreloader.Builder();
            builder.workDir = workDir;
            builder.setOption("scenex", "T6");
            builder.setOption("task_scheduling", "0");
            builder.setOption("original_ext", "1");
            builder.setOption("server_type", "duplayer_other_down");
            builder.listener = this; // 设置回调

            preloader = new DuMediaPreloader(builder);
            CyberLog.i("PreloaderAdapter", "initImpl success");

            // 取消所有延迟重试初始化任务
            handler.removeCallbacksAndMessages(null);

            // 初始化完成后标记为false
            initializing = false;

            // The preloader field is set before the drain, so each replayed call sees it through
            // getPreloader and runs directly instead of re-queueing itself.
            synchronized (pendingLock) {
                CyberLog.i("PreloaderAdapter", "executePendingTasks");
                for (Runnable r : pendingTasks) r.run();
                pendingTasks.clear();
                z = true;
            }
        }

        // Each failed attempt posts exactly one follow-up, so the retries repeat until the
        // platform reports ready.
        if(!z){
            //延迟执行,重试初始化
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        CyberLog.e("PreloaderAdapter", "initWithLock");
                        // Takes the same lock as getPreloader, so a retry and a caller's first
                        // build never overlap.
                        synchronized(preloaderLock) {
                            initPreloader();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }, retryDelayMillis);
        }

        return z;
    }

    /**
     * Returns the url as the task id, whether the task was added, resumed or queued.
     */
    public String startDownload(String url, DuMediaVideoSourceBean videoItem) {
        DuMediaPreloader pre = getPreloader();
        CyberLog.i("PreloaderAdapter", "startDownload " + url);
        if (videoItem!=null) {
            // 打印 downloadOptions 的内容
            if (videoItem.downloadOptions != null) {
                CyberLog.i("PreloaderAdapter","downloadOptions:" );
                for (Map.Entry<String, String> entry : videoItem.downloadOptions.entrySet()) {
                    CyberLog.i("PreloaderAdapter","Key: " + entry.getKey() + ", Value: " + entry.getValue());
                }
            }

            // 打印 headers 的内容
            if (videoItem.headers != null) {
                CyberLog.i("PreloaderAdapter","headers:" );
                for (Map.Entry<String, String> entry : videoItem.headers.entrySet()) {
                    CyberLog.i("PreloaderAdapter","Key: " + entry.getKey() + ", Value: " + entry.getValue());
                }
            }

            // 打印 passthroughJsonStr
            if (videoItem.passthroughJsonStr != null) {
                CyberLog.i("PreloaderAdapter","passthroughJsonStr: " + videoItem.passthroughJsonStr);
            }
        }
        if (pre != null) {
            // A resume reuses the existing task, so options, headers and extra in videoItem are
            // not applied again.
            if(pausedTasks.contains(url)) {
                pre.resumeTask(url);
                pausedTasks.remove(url);
            }else {
                //放入到任务队列
                DuMediaDownloadItem.Builder itemBuilder = new DuMediaDownloadItem.Builder();
                itemBuilder.url = url;
                DuMediaDownloadItem item = new DuMediaDownloadItem(itemBuilder);
                if(videoItem!=null) {
                    if(videoItem.downloadOptions!=null) {
                        for (Map.Entry<String, String> entry : videoItem.downloadOptions.entrySet()) {
                            item.setOption(entry.getKey(), entry.getValue());
                        }
                    }
                    if(videoItem.headers!=null) {
                        // The User-Agent entry is removed from the caller's own headers map and
                        // sent as the user_agent option; a null or empty value is skipped.
                        String ua = "";
                        if (!videoItem.headers.isEmpty() && !TextUtils.isEmpty("User-Agent")) {
                            ua = videoItem.headers.get("User-Agent");
                            videoItem.headers.remove("User-Agent");
                        }
                        if(ua==null)
                            ua = "";
                        if (!ua.isEmpty()) {
                            item.setCustomHeader("user_agent", ua);
                        }

                        // Runs after the removal, so User-Agent is not also sent as a raw header.
                        for (Map.Entry<String, String> entry : videoItem.headers.entrySet()) {
                            item.setCustomHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    item.setExtra(videoItem.passthroughJsonStr);
                }
                // Item events come back to downloadItemInfo on this adapter, the same listener the
                // preloader builder was given.
                item.setCallBackListener(this);
                pre.addTask(item);
            }
        } else {
            // Until the preloader exists, the call is kept as a closure over url and videoItem,
            // and the url is still returned as the task id. A preloader built (and the queue
            // replayed) since getPreloader returned takes the call directly.
            synchronized (preloaderLock) {
                if (preloader != null) {
                    return startDownload(url, videoItem);
                }
                synchronized (pendingLock) {
                    pendingTasks.add(new Runnable() {
                        @Override
                        public void run() {
                            startDownload(url, videoItem);
                        }
                    });
                }
            }
        }
        return url;
    }

    /**
     * A null input yields a bean with only default field values, which the callers patch with the
     * event url.
     */
    public static DuMediaVideoDownloadBean toVideoDownloadBean(DuMediaDownloadBean preDownloadBean) {
        DuMediaVideoDownloadBean vdb = new DuMediaVideoDownloadBean();

        if (preDownloadBean != null) {
            vdb.url = preDownloadBean.url;
            vdb.taskId = preDownloadBean.taskId;
            vdb.passthroughJsonStr = preDownloadBean.extraJsonStr;
            vdb.mimeType = preDownloadBean.mimeType;
            vdb.status = preDownloadBean.status;
            vdb.errorMessage = preDownloadBean.errorMessage;
            vdb.httpStatusCode = preDownloadBean.httpStatusCode;
            vdb.playUrl = preDownloadBean.playUrl;
            vdb.md5 = preDownloadBean.md5;
            vdb.progress = preDownloadBean.progress;
            vdb.totalBytes = preDownloadBean.totalBytes;
            vdb.receivedBytes = preDownloadBean.receivedBytes;
            vdb.speed = preDownloadBean.speed;
            vdb.createTimestamp = preDownloadBean.createTimestamp;
            vdb.playable = preDownloadBean.playable;
            vdb.mediaFilePath = preDownloadBean.mediaFilePath;
            vdb.mediaFilePathEx = preDownloadBean.mediaFilePathEx;
            vdb.lastModified = preDownloadBean.lastModified;
            vdb.mediaPlaylistUrl = preDownloadBean.mediaPlaylistUrl;
        }

        return vdb;
    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two racing threads from each building one.
     */
    public static PreloaderAdapter getInstance() {
        if (instance == null) {
            synchronized (PreloaderAdapter.class) {
                if (instance == null) {
                    instance = new PreloaderAdapter();
                }
            }
        }
        return instance;
    }

    public void cancelDownload(String url) {
        DuMediaPreloader pre = getPreloader();
        CyberLog.i("PreloaderAdapter", "cancelDownload " + url);
        // With no preloader yet, cancel is queued as in startDownload and deleteDownload, so it
        // replays after a queued start of the same url.
        if (pre != null) {
            //从队列移除
            pre.cancelTask(url);
            // Cancelling clears the paused mark, so a later startDownload adds a fresh task
            // instead of resuming.
            pausedTasks.remove(url);
        } else {
            synchronized (preloaderLock) {
                if (preloader != null) {
                    cancelDownload(url);
                    return;
                }
                synchronized (pendingLock) {
                    pendingTasks.add(new Runnable() {
                        @Override
                        public void run() {
                            cancelDownload(url);
                        }
                    });
                }
            }
        }
    }

    public void deleteDownload(String url) {
        DuMediaPreloader pre = getPreloader();
        CyberLog.i("PreloaderAdapter", "deleteDownload " + url);
        // Clears the cached file for the url, then drops the paused mark as cancelDownload does.
        if (pre != null) {
            //清除缓存文件
            pre.clearCacheFile(url);
            pausedTasks.remove(url);
        } else {
            synchronized (preloaderLock) {
                if (preloader != null) {
                    deleteDownload(url);
                    return;
                }
                synchronized (pendingLock) {
                    pendingTasks.add(new Runnable() {
                        @Override
                        public void run() {
                            deleteDownload(url);
                        }
                    });
                }
            }
        }
    }

    /**
     * Unlike the other operations, it is not queued while the preloader is missing, so an early
     * pause has no effect and the url is not marked.
     */
    public void pauseDownload(String url) {
        DuMediaPreloader pre = getPreloader();
        CyberLog.i("PreloaderAdapter", "pauseDownload " + url);
        if (pre != null) {
            //暂停任务
            pre.pauseTask(url);
            // Keeps the list free of duplicates, so a single remove in the other methods fully
            // clears the url.
            if (!pausedTasks.contains(url)) {
                pausedTasks.add(url);
            }
        }
    }

    public void setDownloadListener(DuMediaVideoDownloader.DownloadListener listener) {

        synchronized (listenerLock) {
            downloadListener = listener;
        }

        CyberLog.i("PreloaderAdapter", "setDownloadListener " + downloadListener);
    }

    /**
     * Only logs; the option is not stored or passed to the preloader.
     */
    public void setOption(String key, String value) {

        CyberLog.i("PreloaderAdapter", "setOption " + key + ", " + value);
    }

    /**
     * Not synchronized and read only when the preloader is built, so a change after a successful
     * build takes effect only after a rebuild following error -35102.
     */
    public void setWorkDir(String dir) {

        workDir = dir;
        CyberLog.i("PreloaderAdapter", "setWorkDir " + dir);
    }

    @Override
    public void downloadItemInfo(DownloadItemCallBackInfo info) {

        if (info != null) {
            int infoKey = info.getEvent();

            CyberLog.i("PreloaderAdapter", "downloadItemInfo = " + infoKey);

            // 100 to 102 become data-transfer updates, 103 is an error, 104 is an operation
            // result; other values are only logged.
            switch (infoKey) {
                case 100:
                case 101:
                case 102:
                {
                    synchronized (listenerLock) {
                        if (downloadListener != null && info.url != null) {
                            DuMediaVideoDownloadBean vdb = toVideoDownloadBean(info.bean);
                            // The event's own url fills in when the mapped bean carries none,
                            // including when info.bean is null.
                            if(vdb.url==null)
                                vdb.url = info.url;
                            downloadListener.onDataTransfer(info.url, vdb);
                        }
                    }
                } break;

                case 103:
                {
                    int errCode = info.errorCode;
                    CyberLog.e("PreloaderAdapter", "errUrl " + info.url + " errCode " + errCode);

                    // These two codes are logged but not sent to the listener.
                    if(errCode == -35100 || errCode == -35101) {
                        // 这两种错误不通知监听者
                    }else {
                        // The preloader is released and cleared, so the next public call goes
                        // through getPreloader and builds a new one.
                        if(errCode == -35102) {
                            // 释放后在下次调用时重新初始化
                            synchronized (preloaderLock) {
                                if(preloader!=null){
                                    preloader.release();

                                    preloader = null;
                                    // Reset so that getPreloader does not see an init as still
                                    // running and keep returning null.
                                    initializing = false;
                                    CyberLog.i("PreloaderAdapter", "re-init preloader");
                                }
                            }
                        }
                        synchronized (listenerLock) {
                            if (downloadListener != null && info.url != null) {
                                DuMediaVideoDownloadBean vdb = toVideoDownloadBean(info.bean);
                                // Unlike the 100 to 102 branch, an empty url is also replaced
                                // here.
                                if(vdb.url==null || vdb.url.isEmpty())
                                    vdb.url = info.url;

                                // For these codes the listener gets status 3 instead of the bean's
                                // own status.
                                if(errCode == -30000 || errCode == -30001 || errCode == -35102){
                                    vdb.status = 3;
                                    CyberLog.i("PreloaderAdapter", "change status to paused");
                                }

                                downloadListener.onDataTransfer(info.url, vdb);
                            }
                        }
                    }
                } break;

                case 104: {
                    if(info.context!=null) {
                        CyberLog.i("PreloaderAdapter", "KEY_IS_DOWNLOAD_EVENT_OPERATION_RESULT = " + info.context.result);
                        synchronized (listenerLock) {
                            if (downloadListener != null && info.url != null) {
                                // The second argument is always 0; only the result from the event
                                // context varies.
                                downloadListener.operationCallback(info.url, 0, info.context.result);
                            }
                        }
                    }
                } break;

                // Unknown keys are logged only, so a new event type reaches no listener until a
                // case is added here.
                default: {
                    CyberLog.i("PreloaderAdapter", "unsupport key = " + infoKey);
                } break;
            }
        }
    }
}
