package app.sdk.security.net;

import android.content.Context;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POSTs a request body to the security server with OkHttp.
 */
public class HttpRequest {
    private static final OkHttpClient client = new OkHttpClient();

    public final Context context;

    public HttpRequest(Context context) {
        this.context = context;
    }

    /**
     * Returns the response body; a response other than 2xx throws.
     */
    public String post(String url, byte[] body) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), body))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body() == null ? "" : response.body().string();
        }
    }
}
