/*
 * Receives request outcomes on the main thread and forwards them to the listener by message code.
 * Code 0 carries an error string for a JsonCallback. Code 1 carries a JsonResult, whose data is
 * first checked by checkLoginStatus and then passed to onJsonResult. When the status check
 * matches, the handler stores the server's text in the static loginMessage. It also replaces any
 * pending code 3 message with a new one, so at most one is queued.
 */
package app.net.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.net.client.HttpClient;
import app.net.http.result.JsonCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** @noinspection NullableProblems*/
public class LoginStatusHandler extends Handler {
    public String tag;
    public List<Integer> allowedNetworks;
    public String contentType;
    public String endpoint;
    public app.net.http.result.Callback listener;
    public Map<String, String> extraParams;

    @Override
    public void handleMessage(Message msg) {
        final var MSG_ERROR = 0;
        final var MSG_RESULT = 1;
        final var MSG_ALERT_MESSAGE = 3;
        switch(msg.what) {
        case MSG_ERROR:
            if (listener != null && listener instanceof JsonCallback) {
                ((JsonCallback)listener).onError((String) msg.obj);
            }
            break;
        case MSG_RESULT:
            if (listener != null) {
                // msg.obj must be a JsonResult here, otherwise the cast throws.
                var data = ((JsonResult) msg.obj).data;
                if (checkLoginStatus(data)) {
                    // Dropping pending alerts first means a burst of matching results queues only
                    // one alert.
                    this.removeMessages(MSG_ALERT_MESSAGE);
                    var alertMessage = this.obtainMessage();
                    alertMessage.what = MSG_ALERT_MESSAGE;
                    // loginMessage is static and shared by all handlers. checkLoginStatus has just
                    // set it.
                    alertMessage.obj = loginMessage;
                    // handleMessage is still running on this looper, so the alert is handled only
                    // after onJsonResult below returns.
                    this.sendMessage(alertMessage);
                }
                if (listener instanceof JsonCallback) {
                    ((JsonCallback)listener).onJsonResult(data);
                }
            }
            break;
        case MSG_ALERT_MESSAGE:
            HttpClient.trace();
            break;
        }
    }
    public LoginStatusHandler(String tag) {
        // Binding to the main looper makes every callback run on the UI thread, whichever thread
        // built the handler.
        super(Looper.getMainLooper());
        this.tag = tag;
    }

   public static String loginMessage;
   /**
    * Returns true only when data.loginInfo.status is 3, and as a side effect stores loginInfo.msg.
    * For {"data":{"loginInfo":{"status":3,"msg":"x"}}} it returns true and sets loginMessage to
    * "x". optInt yields 0 for a missing status, so that case returns false.
    */
   public static boolean checkLoginStatus(JSONObject item){
        if (item != null) {
            JSONObject data = item.optJSONObject("data");
            if (data != null) {
                JSONObject loginInfo = data.optJSONObject("loginInfo");
                if (loginInfo != null) {
                    if (loginInfo.optInt("status") == 3) {
                        loginMessage = loginInfo.optString("msg");
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
