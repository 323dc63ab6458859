/*
 * Runs one HTTP request and hands the outcome to the request's listener or to its message handler.
 * run() picks a cloned OkHttp client that carries a timing listener, checks the current network
 * type against request.allowedNetworks, then sends a GET or a POST, parses a 200 or 304 body as
 * JSON and delivers it. Each failure is mapped to a string resource. reportError tries the
 * listener first, and only when it declines does sendErrorMessage post message 0 with the text. On
 * success without a ResponseCallback, message 1 carries a JsonResult.
 */
package app.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Message;
import android.telephony.TelephonyManager;

import app.net.http.result.Callback;
import app.net.http.result.HttpResponse;
import app.core.AppGlobals;
import app.sapi.util.SapiUtils;
import app.storage2.LogUtils;
import app.net.client.HttpClient;
import com.baidu.lingjing.app.R;

import okhttp3.OkHttpClient;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestTask implements Runnable {

    /**
     * job request
     */
    public LoginStatusHandler request;

    /**
     * 检测网络
     * 网络类型: 1 wifi, 2 2G, 3 3G, 4 4G, -1 其他
     *
     * @param allowedList null或空代表直接允许任何网络
     */
    public static boolean isAllowedNetwork(List<Integer> allowedList) {
        // A null or empty list skips detection entirely, so any network, even no connection at
        // all, is accepted.
        if (allowedList == null || allowedList.size() == 0) {
            return true;
        }
        // The value stays -1 when there is no context, no connection, an unavailable network, a
        // type other than Wi-Fi or mobile, or a mobile subtype outside the groups below, so a list
        // holding -1 admits those cases.
        int currentNet = -1;
        Context context = AppGlobals.context;
        if (context != null) {
            Context appContext = context.getApplicationContext();
            if (SapiUtils.isNetworkConnected(appContext)) {
                final NetworkInfo networkInfo = ((ConnectivityManager) appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    // Example: an LTE mobile network yields 4, so allowedList [1, 4] passes while
                    // [1] fails.
                    switch (networkInfo.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            currentNet = 1;
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            // Each break inside the if chain leaves the switch. A subtype matching
                            // none of the three groups falls out of this last case with currentNet
                            // still -1.
                            final int subtype = networkInfo.getSubtype();
                            /*
                             * 2G网络(GPRS/ iDEN/ EDGE/ CDMA/ 1xRTT)
                             */
                            if (subtype == TelephonyManager.NETWORK_TYPE_GPRS
                                    || subtype == TelephonyManager.NETWORK_TYPE_IDEN
                                    || subtype == TelephonyManager.NETWORK_TYPE_EDGE
                                    || subtype == TelephonyManager.NETWORK_TYPE_CDMA
                                    || subtype == TelephonyManager.NETWORK_TYPE_1xRTT) {
                                currentNet = 2;
                                break;
                                /*
                                 * 3G网络
                                 */
                            } else if (subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                                    || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                                    || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B
                                    || subtype == TelephonyManager.NETWORK_TYPE_HSPA
                                    || subtype == TelephonyManager.NETWORK_TYPE_UMTS
                                    || subtype == TelephonyManager.NETWORK_TYPE_EHRPD
                                    || subtype == TelephonyManager.NETWORK_TYPE_HSPAP
                                    || subtype == TelephonyManager.NETWORK_TYPE_HSUPA) {
                                currentNet = 3;
                                break;
                                /*
                                 * 4G网络
                                 */
                            } else if (subtype == TelephonyManager.NETWORK_TYPE_LTE) {
                                currentNet = 4;
                                break;
                            }
                    }
                }
            }
        }
        // contains compares with equals, so the autoboxed currentNet matches Integer entries by
        // value.
        return allowedList.contains(currentNet);
    }


    /**
     * @param code error
     * @return success or not
     */
    public final boolean reportError(int code) {
        // Returns true only when the listener is a ResponseCallback and a context exists, after
        // passing it the resolved message. Otherwise the caller must fall back to
        // sendErrorMessage.
        Callback listener = request.listener;
        if (listener instanceof ResponseCallback) {
            ResponseCallback callback = (ResponseCallback) listener;
            if (callback != null && AppGlobals.context != null) {
                callback.onError(getErrorString(code));
                return true;
            }
        }
        return false;
    }

    /**
     * @return 读取错误信息
     */
    public final String getErrorString(int code) {
        // Falls back to the empty string when the lookup throws, for example when
        // AppGlobals.context is null or the id has no resource.
        String error = "";
        try {
            error = AppGlobals.context.getString(code);
        } catch (Exception e) {
        }
        return error;
    }

    @Override
    public void run() {
        // A null request makes run do nothing, so neither a listener nor a handler hears anything.
        if (request != null) {
            String endpoint = request.endpoint;
            Map<String, String> payload = request.extraParams;
            Uri uri = Uri.parse(endpoint);
            String host = uri.getHost();
            String cmd = uri.getQueryParameter("cmd");
            NetworkTimingListener timingListener = new NetworkTimingListener();
            OkHttpClient client;
            // Requests to this one host with cmd=update clone baseClient, and all others clone
            // client. Either clone carries the per-request timingListener that is later passed to
            // reportSuccess.
            if ("video-update.example".equals(host) && "update".equals(cmd)) {
                HttpClients clients = HttpClient.getInstance();
                client = clients.cloneWithTimeout(clients.baseClient, timingListener);
            } else {
                HttpClients clients = HttpClient.getInstance();
                HttpClient.getStats();
                client = clients.cloneWithTimeout(clients.client, timingListener);
            }
            HttpClient.trackRequest(client);
            // The start time is taken before the network check and the request, and is passed to
            // reportSuccess.
            long requestTime = System.currentTimeMillis();
            try {
                // The network check sits inside the try and reports like the failures below:
                // through the listener first, then as message 0.
                if (!isAllowedNetwork(request.allowedNetworks)) {
                    HttpClient.getStats();
                    if (reportError(R.string.net_http_error_0)) {
                        return;
                    }
                    sendErrorMessage(getErrorString(R.string.net_http_error_0));
                    return;
                }
                LogUtils.debug("HttpPool", "runPostRunnable ---- log1 send: " + endpoint);
                // result is used only when no ResponseCallback takes the JSON directly.
                JsonResult result = new JsonResult();
                HttpResponse httpResponse = null;

                // No extraParams means GET; otherwise POST carries both extraParams and
                // request.contentType.
                if (payload == null) {
                    httpResponse = HttpRequestHelper.get(client, endpoint);
                } else {
                    httpResponse = HttpRequestHelper.post(client, payload, endpoint, request.contentType);
                }

                // A 304 also counts as success, so its body must still parse as a JSON object. An
                // empty or non-JSON body lands in the JSONException branch and reports resource 5.
                final boolean ok = httpResponse.statusCode == 200 || httpResponse.statusCode == 304;

                if (ok) {
                    JSONObject json = new JSONObject(httpResponse.body);
                    HttpRequestHelper.reportSuccess(endpoint, requestTime, json, httpResponse, "net", timingListener);
                    result.data = json;
                    Callback listener = request.listener;
                    // onResult runs inside the try, so an exception it throws is caught by the
                    // branches below and reported as an error after the result was already
                    // delivered.
                    if (listener != null && listener instanceof ResponseCallback) {
                        ((ResponseCallback) listener).onResult(json);
                    } else {
                        // The handler receives what=1 with the JsonResult as obj.
                        Message mes = request.obtainMessage(1, result);
                        request.sendMessage(mes);
                    }
                } else {
                    HttpClient.getStats();
                    HttpClient.getStats();
                    System.currentTimeMillis();
                    HttpClient.getStats();
                    // Any status other than 200 or 304 maps to resource 3.
                    if (reportError(R.string.net_http_error_3)) {
                        return;
                    }
                    sendErrorMessage(getErrorString(R.string.net_http_error_3));
                }
            } catch (UnknownHostException e1) {
                // A failed host lookup maps to resource 1.
                HttpClient.getStats();
                HttpClient.getStats();
                System.currentTimeMillis();
                HttpClient.getStats();
                if (reportError(R.string.net_http_error_1)) {
                    return;
                }
                sendErrorMessage(getErrorString(R.string.net_http_error_1));
            } catch (java.net.SocketTimeoutException e2) {
                // Read timeouts share resource 2 with the connection failures in the next branch.
                LogUtils.debug("HttpPool", "runPostRunnable ---- log2 SocketTimeoutException: "
                        + endpoint);
                HttpClient.getStats();
                HttpClient.getStats();
                System.currentTimeMillis();
                HttpClient.getStats();
                if (reportError(R.string.net_http_error_2)) {
                    return;
                }
                sendErrorMessage(getErrorString(R.string.net_http_error_2));
            } catch (java.net.ConnectException e3) {
                // ConnectException is a subclass of SocketException, so this branch must stay
                // ahead of the SocketException one, or the compiler rejects it as unreachable.
                LogUtils.debug("HttpPool", "runPostRunnable ---- log2 ConnectTimeoutException: " + endpoint);
                HttpClient.getStats();
                HttpClient.getStats();
                System.currentTimeMillis();
                HttpClient.getStats();
                if (reportError(R.string.net_http_error_2)) {
                    return;
                }
                sendErrorMessage(getErrorString(R.string.net_http_error_2));
            } catch (SocketException e4) {
                // The remaining socket errors, such as a reset connection, map to resource 4.
                HttpClient.getStats();
                HttpClient.getStats();
                System.currentTimeMillis();
                HttpClient.getStats();
                if (reportError(R.string.net_http_error_4)) {
                    return;
                }
                sendErrorMessage(getErrorString(R.string.net_http_error_4));
            } catch (JSONException e5) {
                if (!endpoint.startsWith("http://clicks.example/v.gif")) {
                    HttpClient.getStats();
                }
                HttpClient.getStats();
                System.currentTimeMillis();
                HttpClient.getStats();
                // A body that fails to parse on a 200 or 304, or a JSONException thrown from the
                // listener, maps to resource 5.
                if (reportError(R.string.net_http_error_5)) {
                    return;
                }
                sendErrorMessage(getErrorString(R.string.net_http_error_5));
            } catch (Exception e6) {
                // Any other exception, including runtime ones from the helper or the listener, is
                // printed and reported as resource 6.
                e6.printStackTrace();
                HttpClient.getStats();
                HttpClient.getStats();
                e6.getClass().getName();
                System.currentTimeMillis();
                HttpClient.getStats();
                if (reportError(R.string.net_http_error_6)) {
                    return;
                }
                sendErrorMessage(getErrorString(R.string.net_http_error_6));
            }
        }
    }

    public final void sendErrorMessage(String error) {
        // what=0 carries the error text as obj. With no context that text is the empty string from
        // getErrorString.
        Message mes = request.obtainMessage(0, error);
        request.sendMessage(mes);
    }
}
