/*
 * Runs POST requests in the background on the shared post executor of ThreadPoolManager. post puts
 * the URL, the extra parameters and the callback into a LoginStatusHandler, attaches it to a new
 * HttpRequestTask, makes sure the executor exists and is running, and then queues the task.
 */
package app.net.http;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import app.net.http.result.Callback;
import app.net.http.result.ResultListener;
import app.threadpool.ThreadPoolManager;

public class HaokanPostClient implements ResultListener {

    public static int requestCount = 0;

    /**
     * Returns as soon as the task is queued, and the request runs on a pool thread. contentType is
     * always left empty and allowedNetworks always null.
     */
    public void post(String url, Map<String, String> extraParams, Callback callback) {
        requestCount++;
        HttpRequestTask httpTask = new HttpRequestTask();
        LoginStatusHandler request = new LoginStatusHandler("post");
        httpTask.request = request;
        request.endpoint = url;
        request.extraParams = extraParams;
        request.contentType = "";
        request.listener = callback;
        request.allowedNetworks = null;
        ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();
        // A null or shut-down executor is replaced before the task is queued, by one caller at a
        // time.
        synchronized (threadPoolManager) {
            Executor postExecutor = threadPoolManager.postExecutor;
            if (postExecutor == null || ((ExecutorService) postExecutor).isShutdown()) {
                threadPoolManager.postExecutor = ThreadPoolManager.createExecutor("haokanpost", 3, 9);
            }
        }
        // The task is queued after the lock is released.
        threadPoolManager.postExecutor.execute(httpTask);

    }

}
