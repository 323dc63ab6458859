package app.sdk.security.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.sdk.security.PrefStore;

/**
 * POSTs a request body to the security server with HttpURLConnection, the path used when the
 * SDK's "secure_request" preference is on.
 */
public class SecureRequest {
    public final Context context;

    public SecureRequest(Context context) {
        this.context = context;
    }

    public static boolean isEnabled(Context context) {
        return new PrefStore(context).prefs.getBoolean("secure_request", false);
    }

    /**
     * Returns the response body; a response other than 2xx throws.
     */
    public String post(String url, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
