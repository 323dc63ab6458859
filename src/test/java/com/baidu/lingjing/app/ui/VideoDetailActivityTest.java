/*
 * Exercises the paged A/B detail screen: two 60 s clips are registered, VideoDetailActivity.start
 * is called from a host activity with a start at 7 s, and the recycler is scrolled from page A to
 * page B while advance moves the main looper's clock. The test asserts that activity.player
 * follows the visible page, that A stops and B plays from at least A's position, and that the
 * fullscreen button finishes with that position and the playing flag. After destroy both pages'
 * players hold no layers.
 */
package com.baidu.lingjing.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.core.AppGlobals;
import app.player.layer.ControlPanelLayer;
import app.video.model.VideoPageInfo;
import app.video.model.VideoSegment;
import app.video.series.SeriesVideoPlayer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    private static final String URL_A = "https://media.example/a.mp4";
    private static final String URL_B = "https://media.example/b.mp4";

    @Before
    public void setUp() {
        AppGlobals.context = RuntimeEnvironment.getApplication();
        // Both clips last 60,000 ms with no preparation delay, so playback starts within the first
        // advance.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_A), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_B), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    private static VideoPageInfo entity(String url) {
        VideoPageInfo entity = new VideoPageInfo();
        entity.url = url;
        return entity;
    }

    private static VideoSegment ext(String url) {
        VideoSegment ext = new VideoSegment();
        ext.path = url;
        return ext;
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due in that span, including
     * simulated playback and scrolling.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the first ControlPanelLayer among the player's layers and fails the test if there is
     * none.
     */
    private static ControlPanelLayer panel(SeriesVideoPlayer player) {
        for (Object layer : player.layerContainer.layers) {
            if (layer instanceof ControlPanelLayer) {
                return (ControlPanelLayer) layer;
            }
        }
        throw new AssertionError("no control panel");
    }

    @Test
    public void pagesFromAToBAndReturnsThePosition() {
        // what CompareVideoActivity.openDetail starts for a pair, with A tapped at 7 s
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The start position is 7 s and the video size 1280 x 720 with a 16:9 ratio.
        VideoDetailActivity.start(caller, entity(URL_A), entity(URL_B), ext(URL_A), ext(URL_B), 7, 1280, 720, "16:9",
                true, false, 0);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<VideoDetailActivity> controller =
                Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        VideoDetailActivity activity = controller.get();
        // 100 ms is enough for page A's player to prepare and start.
        advance(100);

        VideoDetailActivity.VideoViewHolder pageA =
                (VideoDetailActivity.VideoViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(0);
        assertSame(pageA.player, activity.player);
        assertTrue(pageA.player.isPlaying());
        advance(2_000);
        // Started at 7 s and played for 2,000 ms, A stands at 9.
        assertEquals(9, pageA.player.getPosition());

        activity.recyclerView.smoothScrollToPosition(1);
        // The smooth scroll needs looper time; 2,000 ms lets it settle on page B.
        advance(2_000);
        VideoDetailActivity.VideoViewHolder pageB =
                (VideoDetailActivity.VideoViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(1);
        // Each page owns its own player, and activity.player switches to the visible page's one.
        assertNotSame(pageA.player, pageB.player);
        assertSame(pageB.player, activity.player);
        assertEquals(1, activity.index);
        assertFalse(pageA.player.isPlaying());
        assertTrue(pageB.player.isPlaying());

        // B went on from where A was left, full screen shows its controls, and its back button
        // returns that position
        ControlPanelLayer panel = panel(pageB.player);
        assertTrue(panel.getPanelVisible());
        int position = pageB.player.getPosition();
        // B went on from A's position, which had reached 9, so it is at 9 or later.
        assertTrue(position >= 9);
        assertEquals(View.VISIBLE, panel.getFullscreenElement().getView().getVisibility());
        panel.getFullscreenElement().getView().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries B's position, the page on screen when finishing, not A's.
        assertEquals(position, shadowOf(activity).getResultIntent().getIntExtra("pos", -1));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("is_playing", false));
        controller.pause().stop().destroy();
        // Destroy empties the layers of both pages' players, not just the current one.
        assertEquals(0, pageB.player.layerContainer.layers.size());
        assertEquals(0, pageA.player.layerContainer.layers.size());
    }
}
