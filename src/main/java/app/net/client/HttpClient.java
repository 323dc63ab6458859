package app.net.client;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.evaluation.model.EvaluationResult;
import app.evaluation.model.EvaluationTask;
import app.net.http.DefaultClientProvider;
import app.net.http.HaokanClientHolder;
import app.net.http.HaokanPostClient;
import app.net.http.HttpClients;
import app.net.http.result.JsonCallback;
import app.ui.dialog.ClickThenDismissListener;
import app.ui.dialog.MessageDialog;
import app.ui.listener.EvaluationView;
import app.video.model.VideoPageInfo;
import app.video.model.VideoSegment;

import com.baidu.lingjing.app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screens' way to the task server, over the app's HTTP stack (HaokanPostClient), and the
 * stack's shared clients and reporting hooks.
 */
public class HttpClient {
    public static HttpClients clients;

    /**
     * GET of url with each key (which carries its own '&' and '=') followed by its encoded value.
     * The callback's methods run on the main thread.
     */
    public static void request(String url, Map<String, String> params, JsonCallback callback) {
        StringBuilder builder = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always there
                }
                builder.append(entry.getKey()).append(value);
            }
        }
        if (HaokanClientHolder.instance == null) {
            HaokanClientHolder.instance = new HaokanPostClient();
        }
        HaokanClientHolder.instance.post(builder.toString(), null, callback);
    }

    /**
     * A task list page: data.rows become the items, data.hasMore the hasMore flag. Null when the
     * answer has no rows.
     */
    public static EvaluationResult parseEvaluationResult(JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        JSONArray rows = data == null ? null : data.optJSONArray("rows");
        if (rows == null) {
            return null;
        }
        EvaluationResult result = new EvaluationResult();
        result.hasMore = data.optBoolean("hasMore");
        result.items = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            EvaluationTask task = new EvaluationTask();
            task.taskId = row.optString("task_id");
            task.taskName = row.optString("task_name");
            task.status = row.optInt("status");
            task.currentFinishNum = row.optString("current_finish_num");
            task.minUserNum = row.optString("min_user_num");
            task.videoNum = row.optString("video_num");
            task.typeNum = row.optString("type_num");
            task.evaluateMode = row.optInt("evaluate_mode");
            task.groupCount = row.optInt("group_count");
            task.compareCount = row.optInt("compare_count");
            task.videoType = row.optInt("video_type");
            task.videoRatio = row.optString("video_ratio");
            task.evaluateResource = row.optString("evaluate_resource");
            result.items.add(task);
        }
        return result;
    }

    /**
     * Fills in what a video entity lacks from the ext info it travelled with: the url from its
     * path, the title from its label. Either one may be null.
     */
    public static void attachExtInfo(VideoPageInfo entity, VideoSegment ext) {
        if (entity == null || ext == null) {
            return;
        }
        if (TextUtils.isEmpty(entity.url)) {
            entity.url = ext.path;
        }
        if (TextUtils.isEmpty(entity.title)) {
            entity.title = ext.label;
        }
    }

    /**
     * The music stream's volume.
     */
    public static int getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static synchronized HttpClients getInstance() {
        if (clients == null) {
            clients = new HttpClients();
        }
        return clients;
    }

    public static DefaultClientProvider getClientProvider() {
        return new DefaultClientProvider(getInstance());
    }

    /**
     * Stock OkHttp 3 has no IPv6 connect fallback.
     */
    public static boolean isIpv6FallbackEnabled() {
        return false;
    }

    /**
     * The shared clients resolve through FallbackDns already, for both address families.
     */
    public static void setupDns(OkHttpClient client) {
    }

    // Statistics and log hooks of the stack: this app sends no statistics, so they record nothing.
    public static void trace() {
    }

    public static void getStats() {
    }

    public static void trackRequest(OkHttpClient client) {
    }

    public static void flushLog() {
    }

    public static void report() {
    }

    public static int orZero(Integer value) {
        return value == null ? 0 : value;
    }

    /**
     * The ext info a video entity travels with to the detail screens (see attachExtInfo): its url
     * as the path, its title as the label. Null for no entity.
     */
    public static VideoSegment getExtEntity(VideoPageInfo entity) {
        if (entity == null) {
            return null;
        }
        VideoSegment ext = new VideoSegment();
        ext.path = entity.url;
        ext.label = entity.title;
        return ext;
    }

    /**
     * Shows the "task complete" dialog; its button runs listener, then closes the dialog.
     */
    public static MessageDialog createMessageDialog(Activity activity, View.OnClickListener listener) {
        MessageDialog dialog = new MessageDialog(activity);
        if (dialog.title != null) {
            dialog.title.setText(activity.getString(R.string.task_complete));
        }
        dialog.setMessage(activity.getString(R.string.task_complete_message));
        dialog.setLeftButton(activity.getString(R.string.confirm), new ClickThenDismissListener(listener));
        return dialog;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The active network's type: "wifi", "mobile", "other", or "none" without one.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /**
     * The dimension picker (change-type buttons) is offered only for an item with score
     * dimensions.
     */
    public static void setSingleFrame(EvaluationView view, boolean hasKeys) {
        int visibility = hasKeys ? View.VISIBLE : View.GONE;
        if (view.getChangeTypeView() != null) {
            view.getChangeTypeView().setVisibility(visibility);
        }
        if (view.getSingleChangeTypeView() != null) {
            view.getSingleChangeTypeView().setVisibility(visibility);
        }
    }

    /**
     * Hides the status and navigation bars over the activity; a swipe shows them for a while.
     */
    public static void enterFullscreen(Activity activity, View view) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Shows the system bars again that enterFullscreen hid.
     */
    public static void exitFullscreen(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * The system's navigation bar height in pixels, -1 when the system names none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : -1;
    }

    /**
     * The status bar's height in pixels; 0 when the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Makes the status bar transparent and lets the window's content reach under it.
     */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
