package app.net.http;

import okhttp3.OkHttpClient;

/**
 * Hands out the shared client of HttpClients.
 */
public class DefaultClientProvider {
    public final HttpClients clients;

    public DefaultClientProvider(HttpClients clients) {
        this.clients = clients;
    }

    public OkHttpClient getClient() {
        return clients.client;
    }
}
