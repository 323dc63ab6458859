package app.sdk.address.net.request.address;

import java.util.Map;

/**
 * A request to the address service: its path and its parameters (null for none).
 */
public abstract class AddressRequest {
    public final String path;
    public final Map<String, String> params;

    protected AddressRequest(String path, Map<String, String> params) {
        this.path = path;
        this.params = params;
    }
}
