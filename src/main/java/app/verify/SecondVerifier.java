/*
 * Coordinates a second verification step that a response header asks for. needVerify reads the
 * header and stores its url. verify queues the caller's callback and starts one
 * CertificationManager session with that url. finishVerify, driven by the session result, drains
 * the queue with success or failure and reports the outcome. The queue and the flag change only
 * under the class lock, and verify uses whatever url needVerify stored last.
 */
package app.verify;

import android.text.TextUtils;

import certification.sdk.core.CertificationManager;
import certification.sdk.core.SessionCallback;
import app.net.http.result.HttpException;
import app.net.client.HttpClient;
import app.storage2.LogUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondVerifier {

    /**
     * Callbacks waiting on the running session, in arrival order; they are added in verify and
     * taken from the front by finishVerify.
     */
    public static LinkedList<VerifyCallback> pendingCallbacks = new LinkedList<>();

    /**
     * True from the start of a session until finishVerify clears it; it is volatile, and writes
     * happen under the class lock.
     */
    public static volatile boolean verifying;

    /**
     * Last url found by needVerify; it is overwritten on each positive check and never cleared, so
     * verify and reportResult use the most recent one.
     */
    public static volatile String verifyUrl = "";

    public static synchronized boolean needVerify(Map<String, List<String>> headers) {
        if (headers == null) {
            return false;
        }
        CertificationManager.getInstance();
        // the verification url comes from the first value of this response header
        String url = "";
        // Only the first value of the header is used; a missing or empty list, or an empty first
        // value, means no verification is needed.
        List<String> values = headers.get("X-BD-SVLK");
        if (values != null && values.size() != 0) {
            url = values.get(0);
        }
        if (TextUtils.isEmpty(url)) {
            LogUtils.log("needVerify -> false");
            return false;
        }
        verifyUrl = url;
        LogUtils.log("needVerify -> true");
        return true;
    }

    /**
     * Only requests whose channel matches the current one wait for verification; any other
     * request succeeds at once without being queued.
     */
    public static synchronized void verify(String channel, VerifyCallback callback) {
        if (!TextUtils.equals(CertificationManager.getInstance().getChannel(), channel)) {
            callback.onSuccess();
            return;
        }
        pendingCallbacks.add(callback);
        // While a session runs, verify is called again with a null callback, so this caller simply
        // waits in the queue for the first session's result.
        if (verifying) {
            LogUtils.log("当前正在二次验证");
            CertificationManager.getInstance().verify(verifyUrl, null);
        } else {
            // The flag is set before the session starts; success passes the current channel to
            // finishVerify, so a null channel at that moment also counts as failure.
            verifying = true;
            LogUtils.log("开始二次验证");
            CertificationManager.getInstance().verify(verifyUrl, new SessionCallback() {
                @Override
                public void onSuccess() {
                    finishVerify(CertificationManager.getInstance().getChannel());
                }

                @Override
                public void onFailure() {
                    finishVerify(null);
                }
            });
        }
    }

    /**
     * A null channel fails every queued callback with an HttpException. Any other value succeeds
     * them all. The flag is cleared first, so the next verify starts a fresh session.
     */
    public static void finishVerify(String channel) {
        synchronized (SecondVerifier.class) {
            verifying = false;
            if (channel == null) {
                while (pendingCallbacks.size() > 0) {
                    pendingCallbacks.pollFirst().onFailure(new HttpException());
                }
                reportResult(false);
            } else {
                while (pendingCallbacks.size() > 0) {
                    pendingCallbacks.pollFirst().onSuccess();
                }
                reportResult(true);
            }
        }
    }

    /**
     * Called from finishVerify under the class lock; if a JSONException occurs, it is printed and
     * the report call is skipped.
     */
    public static void reportResult(boolean success) {
        try {
            JSONObject json = new JSONObject();
            json.put("k", "perf_certification");
            json.put("v", success ? "success" : "fail");
            json.put("url", verifyUrl);
            HttpClient.report();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read from CertificationManager on each call, the same value that verify compares against.
     */
    public static String getChannel() {
        return CertificationManager.getInstance().getChannel();
    }
}
