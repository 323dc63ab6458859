/*
 * Runs CompareVideoActivity end to end against SignedInServer. Each test opens the screen with the
 * extras TipsFragment passes, waits for the evaluation to load and the players to start, clicks
 * through verdicts, and checks what the server recorded. Media info is registered with
 * ShadowMediaPlayer for every stub clip so the players can prepare. The cases are: a two-video
 * pair together with its detail screen and returned result; a pair whose B video fails; a task
 * that switches from a pair to one video; and single-video scoring by dimension.
 */
package com.baidu.lingjing.app;

import static com.baidu.lingjing.app.SignedInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.net.client.HttpClient;
import app.net.http.result.JsonCallback;
import app.player.layer.ControlPanelLayer;
import app.video.model.VideoPageInfo;

import com.baidu.lingjing.app.ui.VideoDetailActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CompareVideoActivityTest {
    private SignedInServer server;

    @Before
    public void signedInAgainstTheTaskServer() {
        server = new SignedInServer();
        for (String name : new String[] {"1002_1a", "1002_1b", "1002_2a", "1002_2b", "1003_1", "1003_2"}) {
            // Each clip is registered as 60000 ms long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media(name)), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String media(String name) {
        // The URLs are built from the stub server's base URL, so they equal the URLs the screen
        // receives and hands to its players.
        return server.server.baseUrl() + "/media/" + name + ".mp4";
    }

    /** Starts the screen with what TipsFragment passes for a task. */
    private static ActivityController<CompareVideoActivity> open(String taskId, String videoNum, String ratio) {
        Activity tips = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskId);
        bundle.putString("video_num", videoNum);
        bundle.putInt("evaluation_video_type", 3);
        bundle.putString("video_ratio", ratio);
        // start() launches from a plain activity. The intent it fires is then used to build the
        // real screen, so the test runs with exactly the extras start() writes.
        CompareVideoActivity.start(tips, null, bundle, false);
        return Robolectric.buildActivity(CompareVideoActivity.class, shadowOf(tips).getNextStartedActivity()).setup();
    }

    private static void advance(long ms) {
        // idleFor moves the looper clock forward, running delayed posts along the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int icon(ImageView view) {
        // This returns the resource id the drawable was made from, so it can be compared with
        // R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void twoVideoTaskIsJudgedItemByItemAndOpensTheDetailScreen() throws Exception {
        ActivityController<CompareVideoActivity> controller = open("1002", "2", "3:2");
        CompareVideoActivity activity = controller.get();

        await(() -> activity.evaluation != null);
        assertEquals("1/2", activity.currentLayout.getProgressText().getText().toString());
        assertEquals(media("1002_1a"), activity.playerA.getModel().getUrl());
        assertEquals(media("1002_1b"), activity.playerB.getModel().getUrl());
        await(() -> activity.playerA.isPlaying() && activity.playerB.isPlaying());

        // The nearly button followed by next sends the verdict for item 1. The server records it
        // as seq 1, result 3 and pre "0".
        activity.currentLayout.getNearlyView().performClick();
        activity.currentLayout.getNextImage().performClick();
        await(() -> activity.evaluation.current == 2);
        assertEquals("2/2", activity.currentLayout.getProgressText().getText().toString());
        assertEquals(media("1002_2a"), activity.playerA.getModel().getUrl());
        JSONObject verdict = server.taskInfo("1002").getJSONArray("user_result").getJSONObject(0);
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
        // Index 0 opens the detail screen on A. The width of 1080 and the ratio given to open()
        // travel with it.
        assertEquals(0, detail.getIntExtra("index", -1));
        assertEquals(1080, detail.getIntExtra("video_width", 0));
        assertEquals("3:2", detail.getStringExtra("video_ratio"));
        VideoDetailActivity detailActivity = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        await(() -> detailActivity.player != null && detailActivity.player.isPlaying());

        // back from the detail screen paused at 20 s: the pair follows once, then the user's own
        // play and pause outlast going to the background
        controller.pause();
        // The result arrives while the screen is paused and takes effect on resume. After 10 ms,
        // player A sits paused at 20.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("pos", 20).putExtra("is_playing", false));
        controller.resume();
        advance(10);
        assertEquals(20, activity.playerA.getPosition());
        assertFalse(activity.playerA.isPlaying());
        ImageView play = activity.currentLayout.getPlayButton();
        play.performClick();
        advance(5_000);
        controller.pause().resume();
        assertTrue(activity.playerA.isPlaying() && activity.playerB.isPlaying());
        // Playing for 5000 ms from 20 gives 25, so positions here count seconds. The position
        // stays at 25 rather than returning to 20 after pause and resume, which shows the returned
        // result is not applied again.
        assertEquals(25, activity.playerA.getPosition());
        play.performClick();
        controller.pause().resume();
        // A pause by the user also survives going to the background: neither player restarts.
        assertFalse(activity.playerA.isPlaying() || activity.playerB.isPlaying());
    }

    @Test
    public void aPairWhoseOtherVideoFailsStillPlaysTheOne() {
        // Setting the data source of video B now throws, and A is expected to play anyway.
        ShadowMediaPlayer.addException(DataSource.toDataSource(media("1002_1b")), new IOException("unreachable"));
        CompareVideoActivity activity = open("1002", "2", "3:2").get();
        await(() -> activity.playerA.isPlaying());
    }

    @Test
    public void aTaskGoingFromAPairToOneVideoShowsOneVideo() {
        // a task made from a list whose second line names one video
        HashMap<String, String> params = new HashMap<>();
        // The task is created through appAddTask from a CSV file with template 1 and business
        // group 11.
        params.put("&task_template_id=", "1");
        params.put("&csv_url=", "media/pair_then_single.csv");
        params.put("&business_group=", "11");
        params.put("&BDUSS=", "bduss-tester");
        AtomicReference<String> taskId = new AtomicReference<>();
        HttpClient.request("https://api.example/mvideoamis/clarity/api/appAddTask?", params, new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject json) {
                taskId.set(json.optJSONObject("data").optString("task_id"));
            }

            @Override
            public void onError(String err) {
                // A request error throws straight from the callback, failing the test instead of
                // waiting on a task id that never comes.
                throw new AssertionError(err);
            }
        });
        await(() -> taskId.get() != null);
        CompareVideoActivity activity = open(taskId.get(), "2", "16:9").get();
        await(() -> activity.playerA.isPlaying() && activity.playerB.isPlaying());
        activity.currentLayout.getNearlyView().performClick();
        activity.currentLayout.getNextImage().performClick();
        await(() -> activity.evaluation.current == 2);
        assertTrue(activity.isSingleLayout());
        // On the single-video item, player B's container is GONE, not just empty.
        assertEquals(View.GONE, activity.currentLayout.getPlayerContainerB().getVisibility());
    }

    @Test
    public void oneVideoIsScoredAndPlayedInFullScreen() throws Exception {
        // Task 1003 is opened with three as its video count and the ratio "fullscreen".
        CompareVideoActivity activity = open("1003", "3", "fullscreen").get();
        await(() -> activity.evaluation != null && activity.playerA.isPlaying());

        // the play button pauses and resumes, showing what a tap will do next
        ImageView play = activity.currentLayout.getPlayButton();
        play.performClick();
        assertFalse(activity.playerA.isPlaying());
        // The icon shows what the next tap will do: play while paused, pause while playing.
        assertEquals(R.drawable.bdvideoplayer_play, icon(play));
        play.performClick();
        assertTrue(activity.playerA.isPlaying());
        assertEquals(R.drawable.bdvideoplayer_pause, icon(play));

        // both dimensions scored "good", then next sends them
        activity.currentLayout.getGoodView().performClick();
        activity.currentLayout.getGoodView().performClick();
        activity.currentLayout.getSingleNextButton().performClick();
        await(() -> activity.evaluation.current == 2);
        // The result is stored as JSON text within user_result, so it is parsed a second time.
        // Good gives 4 for each dimension.
        JSONObject result = new JSONObject(server.taskInfo("1003").getJSONArray("user_result").getJSONObject(0).getString("result"));
        assertEquals(4, result.getInt("clarity"));
        assertEquals(4, result.getInt("fluency"));
    }
}
