package com.baidu.lingjing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.core.AppGlobals;
import app.login.LoginHelper;
import app.login.LoginLauncher;
import app.net.client.HttpClient;
import app.net.http.result.JsonCallback;
import app.player.layer.ControlPanelLayer;
import app.privacy.PrivacyDialogHelper;
import app.sapi.util.SapiUtils;
import app.session.Session;
import app.storage.MMKVStorage;
import app.video.model.VideoPageInfo;
import app.video.series.PlayerBootstrap;

import com.baidu.lingjing.app.ui.VideoDetailActivity;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import taskserver.TaskServer;

@RunWith(RobolectricTestRunner.class)
public class CompareVideoActivityTest {
    private TaskServer server;
    private Application app;

    @Before
    public void signedInAgainstTheTaskServer() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.context = app;
        MMKVStorage.Holder.instance.instances.clear();
        PrivacyDialogHelper.agreed = false;
        PlayerBootstrap.initialized = false;
        LoginHelper.initState = 0;
        Session.instance = null;
        LoginLauncher.successListeners = null;
        SapiUtils.lastClickTime = 0;
        server = TaskServer.start(0, Paths.get("stubs/server/tasks.json"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("task_server", "http://localhost:" + server.port()).commit();
        for (String name : new String[] {"1002_1a", "1002_1b", "1002_2a", "1002_2b"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media(name)), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        MMKVStorage.Holder.instance.put("sp_mmap_id_main_activity", "key_privacy_agree", true);
        LoginHelper.init(app);
        LoginLauncher.launchLogin(app, () -> {});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String media(String name) {
        return server.baseUrl() + "/media/" + name + ".mp4";
    }

    /** Runs the main looper until the condition holds (answers and player threads are async). */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private JSONObject taskInfo(String taskId) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("&task_id=", taskId);
        params.put("&BDUSS=", LoginHelper.getBduss());
        params.put("&user_name=", Session.getInstance().displayName);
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

    @Test
    public void twoVideoTaskIsJudgedItemByItemAndOpensTheDetailScreen() throws Exception {
        // what TipsFragment passes for a two-video task
        Activity tips = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("task_id", "1002");
        bundle.putString("video_num", "2");
        bundle.putInt("evaluation_video_type", 3);
        bundle.putString("video_ratio", "3:2");
        CompareVideoActivity.start2(tips, null, bundle, false);
        CompareVideoActivity activity =
                Robolectric.buildActivity(CompareVideoActivity.class, shadowOf(tips).getNextStartedActivity()).setup().get();

        await(() -> activity.evaluation != null);
        assertEquals("1/2", activity.currentLayout.getProgressText().getText().toString());
        assertEquals(media("1002_1a"), activity.playerA.getModel().getUrl());
        assertEquals(media("1002_1b"), activity.playerB.getModel().getUrl());
        await(() -> activity.playerA.isPlaying() && activity.playerB.isPlaying());

        activity.currentLayout.getNearlyView().performClick();
        activity.currentLayout.getNextImage().performClick();
        await(() -> activity.evaluation.current == 2);
        assertEquals("2/2", activity.currentLayout.getProgressText().getText().toString());
        assertEquals(media("1002_2a"), activity.playerA.getModel().getUrl());
        JSONObject verdict = taskInfo("1002").getJSONArray("user_result").getJSONObject(0);
        assertEquals(1, verdict.getInt("seq"));
        assertEquals(3, verdict.getInt("result"));
        assertEquals("0", verdict.getString("pre"));

        // player A's switch button opens the pair's detail screen on A
        for (Object layer : activity.playerA.layerContainer.layers) {
            if (layer instanceof ControlPanelLayer) {
                ((ControlPanelLayer) layer).getRightControlElement().getView().performClick();
            }
        }
        Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(media("1002_2a"), ((VideoPageInfo) detail.getSerializableExtra("mVideoEntity")).url);
        assertEquals(media("1002_2b"), ((VideoPageInfo) detail.getSerializableExtra("mVideoEntity2")).url);
        assertEquals(0, detail.getIntExtra("index", -1));
        assertEquals(1080, detail.getIntExtra("video_width", 0));
        assertEquals("3:2", detail.getStringExtra("video_ratio"));
        VideoDetailActivity detailActivity = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        await(() -> detailActivity.player != null && detailActivity.player.isPlaying());
    }
}
