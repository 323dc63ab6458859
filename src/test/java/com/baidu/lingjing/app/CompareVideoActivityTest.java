package com.baidu.lingjing.app;

import static com.baidu.lingjing.app.SignedInServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.player.layer.ControlPanelLayer;
import app.video.model.VideoPageInfo;

import com.baidu.lingjing.app.ui.VideoDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CompareVideoActivityTest {
    private SignedInServer server;

    @Before
    public void signedInAgainstTheTaskServer() {
        server = new SignedInServer();
        for (String name : new String[] {"1002_1a", "1002_1b", "1002_2a", "1002_2b"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media(name)), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String media(String name) {
        return server.server.baseUrl() + "/media/" + name + ".mp4";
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
        assertEquals(0, detail.getIntExtra("index", -1));
        assertEquals(1080, detail.getIntExtra("video_width", 0));
        assertEquals("3:2", detail.getStringExtra("video_ratio"));
        VideoDetailActivity detailActivity = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        await(() -> detailActivity.player != null && detailActivity.player.isPlaying());
    }
}
