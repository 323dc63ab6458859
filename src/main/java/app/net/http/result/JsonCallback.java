package app.net.http.result;

import org.json.JSONObject;

/**
 * Listener for parsed JSON, or for an error message string on failure.
 */
public interface JsonCallback extends Callback {

    /**
     * @param json response
     */
    void onJsonResult(JSONObject json);

    /**
     * 回调失败或错误
     *
     * @param err message
     */
    void onError(String err);
}
