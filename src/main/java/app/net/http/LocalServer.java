package app.net.http;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.core.AppGlobals;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the code's https://*.example hosts and NetworkDetector's probe
 * addresses at another server: the default preference "task_server" (for example
 * http://127.0.0.1:8080). Unset, every request goes where the code says.
 */
public final class LocalServer implements Interceptor {

    public static HttpUrl base() {
        if (AppGlobals.context == null) {
            return null;
        }
        String base = PreferenceManager.getDefaultSharedPreferences(AppGlobals.context).getString("task_server", "");
        return TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
    }

    /**
     * The probe address itself, or the loopback address of its family while the setting is set.
     */
    public static InetAddress probeAddress(byte[] address) throws IOException {
        if (base() == null) {
            return InetAddress.getByAddress(address);
        }
        return InetAddress.getByName(address.length == 4 ? "127.0.0.1" : "::1");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl base = base();
        HttpUrl url = request.url();
        if (base != null && url.host().endsWith(".example")) {
            url = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
