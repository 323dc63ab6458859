package com.baidu.lingjing.app.minivideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.core.AppGlobals;
import app.login.LoginHelper;
import app.login.LoginLauncher;
import app.privacy.PrivacyDialogHelper;
import app.sapi.util.SapiUtils;
import app.session.Session;
import app.storage.MMKVStorage;
import app.video.series.PlayerBootstrap;

import com.baidu.lingjing.app.R;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
public class MiniVideoCompareActivityTest {
    private TaskServer server;

    @Before
    public void signedInAgainstTheTaskServer() {
        Application app = RuntimeEnvironment.getApplication();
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
        for (String name : new String[] {"1004_1a", "1004_1b", "1004_2a", "1004_2b"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media(name)), new ShadowMediaPlayer.MediaInfo(30_000, 0));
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

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void miniVideoTaskLoadsAndTakesAVerdict() {
        // what TipsFragment passes when video_type is 2
        Activity tips = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("task_id", "1004");
        bundle.putString("video_num", "2");
        bundle.putInt("evaluation_video_type", 3);
        bundle.putString("video_ratio", "9:16");
        MiniVideoCompareActivity.LAUNCHER.start(tips, null, bundle);
        MiniVideoCompareActivity activity =
                Robolectric.buildActivity(MiniVideoCompareActivity.class, shadowOf(tips).getNextStartedActivity()).setup().get();
        TextView progress = activity.findViewById(R.id.mini_video_progress);

        await(() -> "1/2".equals(progress.getText().toString()));
        assertEquals(media("1004_1a"), activity.playerA.getModel().getUrl());
        assertEquals(media("1004_1b"), activity.playerB.getModel().getUrl());
        await(() -> activity.playerA.isPlaying() && activity.playerB.isPlaying());

        // B alone: A slides out of the area and pauses
        activity.findViewById(R.id.mini_video_title_b).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(-activity.containerWidth, activity.playerContainerA.getTranslationX(), 0f);
        assertFalse(activity.playerA.isPlaying());

        activity.findViewById(R.id.mini_video_score_4).performClick();
        activity.findViewById(R.id.mini_video_next).performClick();
        await(() -> "2/2".equals(progress.getText().toString()));
        assertEquals(media("1004_2b"), activity.playerB.getModel().getUrl());
    }
}
