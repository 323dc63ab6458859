/*
 * Builds and runs OkHttp requests and logs network performance as JSON records. get and post build
 * a Request with fixed headers and hand it to executeWithIpv6Fallback, which sets up DNS for the
 * network's IP family. executeRequest then runs the call, waits on a second verification when the
 * response headers ask for one, and copies the status, headers and body into an HttpResponse.
 * reportNetworkPerf, called directly or through reportSuccess, builds a perf_network record from
 * the URL, the server log, the headers and the OkHttp timings. For a failed request it first
 * checks that the device really has a working connection. When the net_log_switch preference is
 * on, it also reports which address family a dual-stack connection used.
 */
package app.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppGlobals;
import app.sapi.util.SapiUtils;
import app.dns.resolver.IpCache;
import app.dns.resolver.IpSelector;
import app.dns.resolver.SystemDnsRecorder;
import app.net.http.result.HttpResponse;
import app.verify.SecondVerifier;
import app.verify.VerifyResult;
import app.net.client.HttpClient;
import app.storage2.LogUtils;
import app.storage2.PrefsUtil;

public class HttpRequestHelper {

    /**
     * error_no 0 means success, and any other value is an error that is logged only after the
     * network proves to work. v is stored as given; reportSuccess passes the elapsed milliseconds.
     */
    public static void reportNetworkPerf(int error_no, String error_msg, String url,
            long time, JSONObject serverApiLog,
            HttpResponse response, String type, NetworkTimingListener eventListener,
            String logInterface, String netStatus, long v) {
        boolean stateValid = true;
        Uri uri = Uri.parse(url);
        String interfaceNet = netStatus;
        // For img requests netStatus is kept. Other callers let a network query parameter override
        // it, so a URL ending in ?network=-1 sets interfaceNet to "-1".
        if (!"img".equals(logInterface)) {
            String endPointInfo = getQueryParam(uri, "network");
            if (endPointInfo != null) {
                interfaceNet = endPointInfo;
            }
        }
        // The checks below run only for failures, and each one that fails returns without logging
        // anything.
        if (error_no != 0) {

            // 如果是向host =-1的地址请求的话，则不上报。
            if (!TextUtils.isEmpty(interfaceNet) && "-1".equals(interfaceNet)) {
                return;
            }

            // 判断网络状态
            // 无网络不上报
            Context context = AppGlobals.context;
            NetworkInfo mNetworkInfo = null;
            ConnectivityManager mConnectivityManager = null;
            if (context != null) {
                mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mConnectivityManager != null) {
                    mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                }

            }
            // A missing context, a missing ConnectivityManager and no active network all leave
            // mNetworkInfo null, so each of them counts as no network.
            boolean isNetworkAvailable = mNetworkInfo != null && mNetworkInfo.isAvailable();

            if (isNetworkAvailable) {

                // A route to either the recorded IPv4 or IPv6 DNS address is enough to go on to
                // the probe.
                boolean isIpv4RouteValid = NetworkDetector
                        .hasRoute(NetworkDetector.ipv4DnsAddress);
                boolean isIpv6RouteValid = NetworkDetector
                        .hasRoute(NetworkDetector.ipv6DnsAddress);
                if (isIpv4RouteValid || isIpv6RouteValid) {
                    // Probe a common website to confirm that the network really works
                    boolean checkCommonWebsiteRet = false;
                    InputStream checkStream = null;
                    ResponseBody checkBody = null;
                    try {
                        // The probe uses a copy of the shared client with system DNS, so it does
                        // not depend on whatever Dns the shared client was given.
                        OkHttpClient checkClient = HttpClient.getClientProvider()
                                .getClient().newBuilder().dns(Dns.SYSTEM).build();
                        Request.Builder checkRequest = new Request.Builder();
                        checkRequest.url("https://sv.example/dataof/app/");
                        // A synchronous call, which blocks the reporting thread until the probe
                        // finishes or fails.
                        Response checkResponse = checkClient.newCall(checkRequest.build()).execute();
                        checkBody = checkResponse.body();
                        int checkCode = checkResponse.code();
                        // Only a 200 or 304 whose body reads fully counts as a working network.
                        // Any exception, including one thrown while reading, leaves the flag
                        // false.
                        if (checkCode == 200 || checkCode == 304) {
                            checkStream = checkBody.byteStream();
                            SapiUtils.readStream(checkStream);
                            checkCommonWebsiteRet = true;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        // Both are closed on every path, whether or not the probe succeeded.
                        SapiUtils.closeStream(checkStream);
                        SapiUtils.closeStream(checkBody);
                    }
                    stateValid = checkCommonWebsiteRet;

                } else {
                    stateValid = false;
                }
            } else {
                stateValid = false;
            }

            if (!stateValid) {
                return;
            }

        }

        String host = uri.getHost();
        String path = uri.getPath();

        // vip holds the IPs that the system DNS recorded for the host. returnIp is the IP the
        // app's selector picks, replaced on IPv6-only networks by the first cached IP.
        String vip = SystemDnsRecorder.getRecordedIps(host);
        String returnIp = IpSelector.selectIp(host);
        if (NetworkStatus.isIpv6Only()) {
            returnIp = IpCache.getFirstIp(host);
        }
        String version = getQueryParam(uri, "version");
        String cmd = getQueryParam(uri, "cmd");
        String traceCode = null;

        // Lowercase tracecode is tried first, then Tracecode. Several values are joined with
        // commas, so the values a and b give "a,b".
        if (response != null && response.headers != null && response.headers.size() != 0) {
            List<String> tracecodeValue = response.headers.get("tracecode");
            if (tracecodeValue == null) {
                tracecodeValue = response.headers.get("Tracecode");
            }
            traceCode = joinValues(tracecodeValue);
        }
        String s_logid = null;
        String s_timestamp = null;
        String s_et = null;
        String s_st = null;
        // optString gives "" for a missing key. Without serverApiLog the four fields stay null,
        // and JSONObject.put with a null value removes the key, so they are left out of the
        // record.
        if (serverApiLog != null) {
            s_timestamp = serverApiLog.optString("timestamp");
            s_logid = serverApiLog.optString("logid");
            s_et = serverApiLog.optString("et");
            s_st = serverApiLog.optString("st");

        }

        // If any put throws, filling stops there and the fields written so far remain in the
        // record.
        JSONObject log = new JSONObject();
        try {
            log.put("k", "perf_network");

            log.put("s_logid", s_logid);
            log.put("s_timestamp", s_timestamp);
            log.put("s_et", s_et);
            log.put("s_st", s_st);
            log.put("tracecode", traceCode);
            log.put("type", type);
            log.put("v", v);
            // A URL with no host, such as a relative one, is logged in full. Otherwise host h and
            // path /p are logged as h/p, dropping the scheme and the query.
            if (TextUtils.isEmpty(host)) {
                log.put("host", url);
            } else {
                log.put("host", host + path);
            }
            log.put("apiName", cmd);
            log.put("interface", logInterface);
            log.put("req_net", interfaceNet);
            log.put("time", time);
            log.put("version", version);
            log.put("code", error_no);
            log.put("message", error_msg);
            log.put("vip", vip);
            log.put("h_dns_ip", returnIp);
            log.put("dns", DnsServers.getDnsServers(AppGlobals.context));
            putOkHttpMetrics(log, eventListener);
            putTurboHeader(type, log, response);

        } catch (Exception e) {

        }
        if (error_no != 0) {
            try {
                // The record is copied through its string form, so changing k does not alter log.
                JSONObject errorLog = new JSONObject(log.toString());
                boolean rightToUpSampleWhenError = false;
                errorLog.put("k", "perf_network_error");
                // For error 2005 with a response, nextInt(100) < 5 holds for 5 of the 100 values,
                // so about one error in twenty attaches the raw body as error_json.
                if (error_no == 2005) {
                    if (response != null) {
                        int sample = (new Random()).nextInt(100);
                        if (sample < 5) {
                            rightToUpSampleWhenError = true;
                        }
                        if (rightToUpSampleWhenError) {
                            errorLog.put("error_json", response.body);
                        }
                    }
                }
                HttpClient.flushLog();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HttpClient.flushLog();
        // The address-family report below is skipped unless net_log_switch holds a nonzero value;
        // the default is 0.
        int netLogSwitch = PrefsUtil.getInt("net_log_switch", 0);
        if (netLogSwitch == 0) {
            return;
        }
        HttpClient.flushLog();

        // turbo responses carry their DNS and socket details in the turbonet-total-log header.
        // Other types use the dnsResult collected by the OkHttp listener.
        if ("turbo".equals(type)) {

            if (response != null && response.headers != null) {

                List<String> totalLogList = response.headers.get("turbonet-total-log");

                if (totalLogList != null && totalLogList.size() != 0) {
                    String totalLog = totalLogList.get(0);

                    // The report is made only when IPv6 fallback is enabled and the network is
                    // dual stack.
                    boolean isIpFamilyTurbo = HttpClient.isIpv6FallbackEnabled() && NetworkStatus.isDualStack();
                    if (isIpFamilyTurbo) {

                        try {
                            JSONObject totalLogJson = new JSONObject(totalLog);

                            JSONObject dnsJson = totalLogJson.optJSONObject("dns");
                            boolean isIpv4AndIpv6Exist = false;
                            if (dnsJson != null) {
                                JSONArray dnsResultJsonArray = dnsJson.optJSONArray("result");
                                if (dnsResultJsonArray != null) {
                                    int length = dnsResultJsonArray.length();
                                    boolean ipv4Exist = false;
                                    boolean ipv6Exist = false;
                                    // At least two DNS results are needed. An entry containing '['
                                    // counts as IPv6 and any other as IPv4, so one bracketed entry
                                    // plus one plain entry sets both flags.
                                    if (length >= 2) {
                                        for (int i = 0; i < length; i++) {
                                            String dnsResultIp = dnsResultJsonArray.optString(i);
                                            if (dnsResultIp != null) {
                                                if (dnsResultIp.contains("[")) {
                                                    ipv6Exist = true;
                                                } else {
                                                    ipv4Exist = true;
                                                }
                                            }
                                        }
                                        if (ipv4Exist && ipv6Exist) {
                                            isIpv4AndIpv6Exist = true;
                                        }
                                    }
                                }
                            }
                            if (isIpv4AndIpv6Exist) {
                                JSONObject socketJson = totalLogJson.optJSONObject("socket");
                                if (socketJson != null) {
                                    JSONObject addressJson = socketJson.optJSONObject("address");
                                    if (addressJson != null) {
                                        // A '[' in the remote address marks an IPv6 connection.
                                        // optString gives "" for a missing remote, which is
                                        // reported as IPv4.
                                        String remoteAddress = addressJson.optString("remote");
                                        if (remoteAddress != null) {
                                            if (remoteAddress.contains("[")) {
                                                reportHappyEyeball(logInterface, type, interfaceNet, host, true);
                                            } else {
                                                reportHappyEyeball(logInterface, type, interfaceNet, host, false);
                                            }

                                        }

                                    }

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        } else {
            if (eventListener != null && eventListener.dnsResult != null) {

                boolean isIpFamilyOkHttp = HttpClient.isIpv6FallbackEnabled()
                        && NetworkStatus.isDualStack();

                if (isIpFamilyOkHttp) {
                    HostAddresses hostAddresses = eventListener.dnsResult;
                    // Each family needs at least one resolved address. The connected address is
                    // then looked for in the IPv6 list first, then in the IPv4 list.
                    boolean ipv4Exist = hostAddresses.ipv4Addresses != null && hostAddresses.ipv4Addresses.size() > 0;
                    boolean ipv6Exist = hostAddresses.ipv6Addresses != null && hostAddresses.ipv6Addresses.size() > 0;
                    if (ipv4Exist && ipv6Exist) {
                        boolean isIpv6Connected = hostAddresses.ipv6Addresses != null && hostAddresses.connectedAddress != null && hostAddresses.ipv6Addresses.contains(hostAddresses.connectedAddress);
                        boolean isIpv4Connected = hostAddresses.ipv4Addresses != null && hostAddresses.connectedAddress != null && hostAddresses.ipv4Addresses.contains(hostAddresses.connectedAddress);
                        String host_ipv4_ipv6 = null;
                        boolean connectedIpv6 = false;
                        if (isIpv6Connected) {
                            host_ipv4_ipv6 = hostAddresses.host;
                            connectedIpv6 = true;
                        } else if (isIpv4Connected) {
                            host_ipv4_ipv6 = hostAddresses.host;
                            connectedIpv6 = false;
                        }
                        // A connected address that is null or in neither list ends the method
                        // without a report.
                        if (host_ipv4_ipv6 == null) {
                            return;
                        }
                        reportHappyEyeball(logInterface, type, interfaceNet, hostAddresses.host, connectedIpv6);
                    }

                }

            }
        }

    }

    /**
     * A zero or negative callDuration adds no okhttp_ fields at all. The reuse flag cached is
     * stored under okhttp_isreUsedConnection.
     */
    public static void putOkHttpMetrics(JSONObject log, NetworkTimingListener eventListener) throws JSONException {
        if (eventListener != null && eventListener.callDuration > 0) {
            log.put("okhttp_call", eventListener.callDuration);
            log.put("okhttp_dns", eventListener.dnsDuration);
            log.put("okhttp_connect", eventListener.connectDuration);
            log.put("okhttp_tls", eventListener.secureConnectDuration);
            log.put("okhttp_requestheader", eventListener.requestHeadersDuration);
            log.put("okhttp_requestbody", eventListener.requestBodyDuration);
            log.put("okhttp_responseheader", eventListener.responseHeadersDuration);
            log.put("okhttp_responsebody", eventListener.responseBodyDuration);
            log.put("okhttp_isreUsedConnection", eventListener.cached);
        }
    }

    /**
     * A null or empty list gives "". A null element is appended as "null" by StringBuilder, and
     * commas go only between elements.
     */
    public static String joinValues(List<String> values) {
        if (values != null && values.size() != 0) {
            StringBuilder result = new StringBuilder();
            Iterator<String> iterator = values.iterator();
            while (iterator.hasNext()) {
                String value = iterator.next();
                if (result.length() > 0) {
                    result.append(",");
                }
                result.append(value);
            }
            return result.toString();
        } else {
            return "";
        }
    }

    /**
     * time is taken as the start time in milliseconds, so a start at 1000 with the clock now at
     * 1250 gives v = 250. interface is fixed to api and netStatus is null.
     */
    public static void reportSuccess(String url, long time, JSONObject serverApiLog,
            HttpResponse response, String type, NetworkTimingListener eventListener) {
        long v = System.currentTimeMillis() - time;
        reportNetworkPerf(0, "", url, time, serverApiLog, response, type, eventListener, "api",
                null, v);
    }

    /**
     * Any exception, such as the one Uri throws for a non-hierarchical URI like mailto:x, gives
     * null, the same as a missing parameter.
     */
    public static String getQueryParam(Uri uri, String param) {
        try {
            return uri.getQueryParameter(param);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * connected_ipv6 is stored as the string "1" or "0", not as a boolean.
     */
    public static void reportHappyEyeball(String interFace, String type, String netStatus,
            String host, boolean ipv6Connected) {

        JSONObject logJson = new JSONObject();
        try {
            logJson.put("k", "perf_network_happy_eyeball");

            logJson.put("type", type);
            logJson.put("host", host);
            logJson.put("interface", interFace);
            logJson.put("req_net", netStatus);
            String ipv6ConnectedValue = "0";
            if (ipv6Connected) {
                ipv6ConnectedValue = "1";
            }
            logJson.put("connected_ipv6", ipv6ConnectedValue);
        } catch (Exception e) {
        }
        HttpClient.flushLog();
    }

    /**
     * Entries with a null or empty key are skipped. A null value becomes "", so the key k with a
     * null value is sent as k=. FormBody.Builder.add does the URL encoding.
     */
    public static void addEncodedParams(FormBody.Builder formBodyBuilder, Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key)) {
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                formBodyBuilder.add(key, value);
            }
        }
    }

    /**
     * Applies only to turbo. It copies every header whose name starts with turbonet, except
     * turbonet-total-log, which reportNetworkPerf parses separately. With no headers, header is
     * put as null, which removes the key.
     */
    public static void putTurboHeader(String type, JSONObject log, HttpResponse response)
            throws JSONException {
        if ("turbo".equals(type)) {
            JSONObject headerLog = null;
            if (response != null && response.headers != null && response.headers.size() != 0) {
                headerLog = new JSONObject();
                for (Map.Entry<String, List<String>> stringListEntry : response.headers
                        .entrySet()) {
                    try {
                        String key = stringListEntry.getKey();
                        if (key.equals("turbonet-total-log")) {
                            continue;
                        }
                        if (key.startsWith("turbonet")) {
                            String value = joinValues(stringListEntry.getValue());
                            headerLog.put(key, value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            log.put("header", headerLog);
        }
    }

    /**
     * On IPv6-only or dual-stack networks, the client's DNS is set up first. On dual stack with
     * fallback enabled, a copy of the client is used; "fallback_connect_delay_ms" from the "ipv6"
     * preferences (default 300) is read, but stock OkHttp 3 has no fallback delay to set it on.
     * The client passed in keeps its settings.
     */
    public static HttpResponse executeWithIpv6Fallback(OkHttpClient client, Request request)
            throws Exception {
        if (NetworkStatus.isIpv6Only()) {
            HttpClient.setupDns(client);
        } else if (NetworkStatus.isDualStack()) {
            HttpClient.setupDns(client);
            if (HttpClient.isIpv6FallbackEnabled()) {
                int connectTimeout = (int) AppGlobals
                        .context.getSharedPreferences("ipv6", Context.MODE_PRIVATE)
                        .getLong("fallback_connect_delay_ms", 300);
                // newBuilder().build() makes a separate client that shares its connection pool and
                // dispatcher with the one passed in.
                client = client.newBuilder().build();
            }
        }
        return executeRequest(client, request);
    }

    /**
     * A status other than 200 or 304 returns only statusCode and reason, with no headers and no
     * body. 200 and 304 get the lowercased headers and the body read fully into memory. A retry
     * goes through this method again, so it fetches the channel anew and sets X-BD-SVTK again.
     */
    public static HttpResponse executeRequest(OkHttpClient client, Request request)
            throws Exception {
        InputStream is = null;
        ResponseBody responseBody = null;
        HttpResponse httpResponse = new HttpResponse();
        String svtk = SecondVerifier.getChannel();
        request = checkVerifyHeader(request, svtk);

        Call call = client.newCall(request);
        Response response = null;
        try {
            response = call.execute();
            VerifyResult verifyResult = new VerifyResult();
            final CountDownLatch latch = new CountDownLatch(1);

            // The headers are converted once and used both for the verification check and for the
            // copy into the result.
            Map<String, List<String>> headers = okHttpHeaderToMap(response.headers());

            LatchCallback callback = new LatchCallback(verifyResult, latch);
            // When the response needs verification, this thread blocks until the callback counts
            // down the latch. An interrupt closes the response, keeps the thread's interrupt status
            // and is turned into a plain Exception.
            if (needHandleResponse(headers, callback, svtk)) {

                try {
                    latch.await();
                } catch (InterruptedException e) {
                    SapiUtils.closeStream(response);
                    Thread.currentThread().interrupt();
                    throw new Exception();
                }

                // status 1: send the request again, status 2: fail with the verifier's error
                if (verifyResult.code == 1) {
                    SapiUtils.closeStream(response);
                    return executeRequest(client, request);
                }
                if (verifyResult.code == 2) {
                    SapiUtils.closeStream(response);
                    throw verifyResult.error;
                }

            }
            // A verifyResult.code other than 1 or 2 falls through, and the original response is
            // used.
            responseBody = response.body();
            httpResponse.statusCode = response.code();
            if (response.code() != 200 && response.code() != 304) {
                httpResponse.reason = response.message();

            } else {
                if (headers != null) {
                    httpResponse.headers.putAll(headers);
                }
                is = responseBody.byteStream();
                httpResponse.body = SapiUtils.readStream(is);
            }

        } finally {
            // The stream and the body are closed on every path, including when execute or
            // verification throws.
            SapiUtils.closeStream(is);
            SapiUtils.closeStream(responseBody);
        }
        return httpResponse;

    }

    /**
     * An empty or null channel returns the request unchanged. Otherwise a copy is returned with
     * X-BD-SVTK set, replacing any existing value.
     */
    private static Request checkVerifyHeader(Request request, String svtk) {
        Request resultRequest = request;
        if (!TextUtils.isEmpty(svtk)) {
            resultRequest = request.newBuilder().header("X-BD-SVTK", svtk).build();
        }
        return resultRequest;
    }

    /**
     * The check and the start of verification run under the SecondVerifier class lock, so
     * concurrent responses decide one at a time. The wait on the latch happens outside this lock,
     * in executeRequest.
     */
    private static boolean needHandleResponse(Map<String, List<String>> headers,
            LatchCallback callback, String svtk) {
        boolean needVerify = false;
        synchronized (SecondVerifier.class) {
            if (SecondVerifier.needVerify(headers)) {
                SecondVerifier.verify(svtk, callback);
                needVerify = true;
                LogUtils.log("verify -> true");
            } else {
                LogUtils.log("verify -> false");
            }
        }
        return needVerify;
    }

    /**
     * Names are lowercased and the map ignores case, so two Set-Cookie lines become one key with
     * two values in the order they arrived. A null Headers gives a null map.
     */
    private static Map<String, List<String>> okHttpHeaderToMap(Headers headers) {
        Map<String, List<String>> headerMap = null;
        if (headers != null) {
            headerMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
            int count = headers.size();
            for (int i = 0; i < count; i++) {
                String name = headers.name(i).toLowerCase(Locale.US);
                List<String> values = headerMap.get(name);
                if (values == null) {
                    values = new ArrayList(2);
                    headerMap.put(name, values);
                }
                values.add(headers.value(i));
            }
        }
        return headerMap;
    }

    /**
     * Only spaces are escaped, to %20, before parsing. Request.Builder.url throws
     * IllegalArgumentException for a URL it cannot parse.
     */
    public static HttpResponse get(OkHttpClient client, String url) throws Exception {
        url = url.replaceAll(" ", "%20");
        Request.Builder request = new Request.Builder();
        request.get();
        request.url(url);
        request.header("Connection", "Keep-Alive");
        request.header("Charset", "UTF-8");
        request.header("accept", "*/*");
        HttpClient.flushLog();
        if (!TextUtils.isEmpty(null)) {
            request.header("User-Agent", null);
        }
        request.header("X-Bfe-Quic",
                "enable=1");
        HttpClient.flushLog();
        if (!TextUtils.isEmpty(null)) {
            request.header("Cookie", null);
        }
        return executeWithIpv6Fallback(client, request.build());
    }

    /**
     * Only a contentType of exactly application/json gives a JSON body. Anything else, including
     * "application/json; charset=utf-8", sends a form body with a form content type.
     */
    public static HttpResponse post(OkHttpClient client, Map<String, String> keyValues, String url,
            String contentType) throws Exception {
        url = url.replaceAll(" ", "%20");
        Request.Builder request = new Request.Builder();

        RequestBody localRequestBody;
        boolean isJson = !TextUtils.isEmpty(contentType) && contentType.equals("application/json");
        String jsonString = "";
        if (isJson) {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            addEncodedParams(formBodyBuilder, keyValues);
            JSONObject mJsonText = new JSONObject();
            // The key and value rules are the same as in addEncodedParams: empty keys are skipped
            // and null values become "".
            for (Map.Entry<String, String> entry : keyValues.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                mJsonText.put(key, value);
            }
            jsonString = mJsonText.toString();

            Charset charset = Util.UTF_8;
            Charset declaredCharset = null;
            MediaType contentTypeObject = MediaType.parse(contentType);

            if (contentTypeObject != null) {
                try {
                    declaredCharset = contentTypeObject.charset(null);
                } catch (IllegalArgumentException exception) {

                }
                // Because contentType is exactly application/json here, no charset is declared, so
                // the media type becomes application/json; charset=utf-8 and the bytes are encoded
                // as UTF-8.
                if (declaredCharset == null) {
                    charset = Util.UTF_8;
                    contentTypeObject = MediaType.parse(contentTypeObject + "; charset=utf-8");
                } else {
                    charset = declaredCharset;
                }
            }
            localRequestBody = RequestBody.create(contentTypeObject,
                    jsonString.getBytes(charset));

            request.url(url);
            // The header keeps the bare contentType, without the charset added to the body's media
            // type.
            request.header("Content-type", contentType);
            request.method("POST", localRequestBody);
            request.header("X-Bfe-Quic", "enable=1");
            request.header("Connection", "Keep-Alive");

        } else {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            addEncodedParams(formBodyBuilder, keyValues);
            // FormBody encodes the pairs as application/x-www-form-urlencoded in UTF-8.
            localRequestBody = formBodyBuilder.build();
            request.url(url);
            request.header("Content-type", "application/x-www-form-urlencoded");
            request.header("Charset", "UTF-8");
            request.header("Connection", "Keep-Alive");
            HttpClient.flushLog();
            if (!TextUtils.isEmpty(null)) {
                request.header("User-Agent", null);
            }
            request.header("X-Bfe-Quic",
                    "enable=1");
            request.method("POST", localRequestBody);
        }
        return executeWithIpv6Fallback(client, request.build());

    }

}
