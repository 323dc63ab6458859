/*
 * Passes a successful JSON response, together with the held activity, to
 * MainActivity.handleLoginResult; errors are dropped because onError is empty.
 */
package app.ui.listener;

import app.net.http.result.JsonCallback;

import com.baidu.lingjing.app.MainActivity;

import org.json.JSONObject;

public class LoginCallback implements JsonCallback {

    public final MainActivity activity;

    public LoginCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJsonResult(JSONObject json) {
        MainActivity.handleLoginResult(activity, json);
    }

    @Override
    public void onError(String message) {

    }
}
