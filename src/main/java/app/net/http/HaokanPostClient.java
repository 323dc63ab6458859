package app.net.http;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import app.net.http.result.Callback;
import app.net.http.result.ResultListener;
import app.threadpool.ThreadPoolManager;

/**
 * Posts run on the shared "haokanpost" executor, which is created again whenever it is missing or
 * shut down.
 */
public class HaokanPostClient implements ResultListener {

    /**
     * Counts every call to post.
     */
    public static int requestCount = 0;

    public void post(String apiKey, Map<String, String> extraParams, Callback mCallback) {
        requestCount++;
        HttpRequestTask httpTask = new HttpRequestTask();
        LoginStatusHandler requestTag = new LoginStatusHandler("post");
        httpTask.request = requestTag;
        requestTag.endpoint = apiKey;
        requestTag.extraParams = extraParams;
        requestTag.payload = "";
        requestTag.listener = mCallback;
        requestTag.statusCodes = null;
        ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();
        // A null or shut-down executor is replaced before the task is queued, by one caller at a
        // time.
        synchronized (threadPoolManager) {
            Executor postExecutor = threadPoolManager.postExecutor;
            if (postExecutor == null || ((ExecutorService) postExecutor).isShutdown()) {
                threadPoolManager.postExecutor = ThreadPoolManager.createExecutor("haokanpost", 3, 9);
            }
        }
        threadPoolManager.postExecutor.execute(httpTask);

    }

}
