package com.baidu.lingjing.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.core.AppGlobals;
import app.login.LoginHelper;
import app.login.LoginLauncher;
import app.net.client.HttpClient;
import app.net.http.result.JsonCallback;
import app.privacy.PrivacyDialogHelper;
import app.sapi.util.SapiUtils;
import app.session.Session;
import app.storage.MMKVStorage;
import app.video.series.PlayerBootstrap;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import taskserver.TaskServer;

/** The task server stand-in on loopback, the app pointed at it and the test user signed in. */
public final class SignedInServer {
    public final Application app = RuntimeEnvironment.getApplication();
    public final TaskServer server = TaskServer.start(0, Paths.get("stubs/server/tasks.json"));

    public SignedInServer() {
        AppGlobals.context = app;
        freshProcess();
        pointAt(server.port());
        MMKVStorage.Holder.instance.put("sp_mmap_id_main_activity", "key_privacy_agree", true);
        LoginHelper.init(app);
        LoginLauncher.launchLogin(app, () -> { });
        await(LoginHelper::isLoggedIn);
    }

    /** Points the app's task server setting at a port on this machine. */
    public void pointAt(int port) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("task_server", "http://localhost:" + port).commit();
    }

    /** The statics as a fresh process has them: nothing stored or agreed, nobody signed in. */
    public static void freshProcess() {
        MMKVStorage.Holder.instance.instances.clear();
        PrivacyDialogHelper.agreed = false;
        PlayerBootstrap.initialized = false;
        LoginHelper.initState = 0;
        Session.instance = null;
        LoginLauncher.successListeners = null;
        SapiUtils.lastClickTime = 0;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers arrive on it), 10 s at most. */
    public static void await(BooleanSupplier done) {
        // Robolectric's clock does not move with real time, so the wait counts real sleeps
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("no answer in time");
        }
    }

    /** This user's verdicts on the task, as the history screen asks for them. */
    public JSONObject taskInfo(String taskId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("&task_id=", taskId);
        params.put("&BDUSS=", LoginHelper.getBduss());
        params.put("&user_name=", Session.getInstance().displayName);
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HttpClient.request("https://tasks.example/mvideoamis/clarity/api/getAppTaskInfo?", params, new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject json) {
                answer.set(json);
            }

            @Override
            public void onError(String err) {
                throw new AssertionError(err);
            }
        });
        await(() -> answer.get() != null);
        return answer.get().optJSONObject("data");
    }

    /** The media URL Glide was asked to show in the view. */
    public static String glideModel(android.widget.ImageView view) {
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return String.valueOf(request);
    }

    public void stop() {
        server.stop();
    }
}
