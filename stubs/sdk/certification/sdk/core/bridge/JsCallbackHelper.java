// Stand-in for the certification SDK (the server-requested security check); only the members the app calls.
package certification.sdk.core.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallbackHelper {
    public void sendResult(UrlCommand command, int code, String message, JSONObject data) {
        if (command.callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("errno", code);
            result.put("msg", message);
            result.put("data", data);
        } catch (JSONException e) {
            // only string keys here
        }
        command.callback.onResult(result.toString());
    }
}
