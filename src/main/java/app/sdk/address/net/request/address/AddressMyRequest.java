package app.sdk.address.net.request.address;

import java.util.Map;

/**
 * The request for the signed-in user's own addresses.
 */
public class AddressMyRequest extends AddressRequest {

    public AddressMyRequest(String path, Map<String, String> params) {
        super(path, params);
    }
}
