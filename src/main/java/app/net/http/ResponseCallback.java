/*
 * Callback variant that receives either a parsed JSON result or an error message string.
 */
package app.net.http;

import app.net.http.result.Callback;
import org.json.JSONObject;

public interface ResponseCallback extends Callback {
    void onResult(JSONObject data);
    void onError(String message);
}
