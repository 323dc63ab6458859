/*
 * Exercises the single-video detail screen in single-frame mode: setUp registers a 60 s clip whose
 * first rendered frame is signalled at 5,050 ms, detailIntent builds the extras, and advance moves
 * the paused main looper so simulated playback time passes. The test checks the pause at the
 * caller's position, the control panel hiding on its own, a frame step, play and pause with the
 * seek bar following, seeking by a drag, and that the fullscreen button finishes with the position
 * and playing flag as result. After destroy the player's layer list is empty.
 */
package com.baidu.lingjing.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.core.AppGlobals;
import app.player.layer.ControlPanelLayer;
import app.video.model.VideoPageInfo;
import app.video.model.VideoSegment;
import app.video.series.SeriesVideoPlayer;

import com.baidu.cyberplayer.sdk.CyberVideoView;
import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.view.BdThumbSeekBar;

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
public class SingleVideoDetailActivityTest {
    private static final String URL = "https://media.example/a.mp4";

    @Before
    public void setUp() {
        AppGlobals.context = RuntimeEnvironment.getApplication();
        // A 60,000 ms duration becomes a seek bar maximum of 60 and a duration text of "01:00"
        // further down.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60_000, 0);
        // the first frame shows just after the start position the test passes (5 s)
        info.scheduleInfoAtOffset(5_050, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), info);
    }

    /** The extras CompareVideoActivity.openDetail passes for a single video. */
    private Intent detailIntent(long pos, boolean playing, boolean singleFrame) {
        VideoPageInfo entity = new VideoPageInfo();
        entity.url = URL;
        VideoSegment ext = new VideoSegment();
        ext.path = URL;
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_entity", entity);
        bundle.putSerializable("mVideoEntity_Ext", ext);
        // Positions are whole seconds here: 5 passed in is read back as player.getPosition() of 5.
        bundle.putLong("pos", pos);
        bundle.putInt("video_height", 720);
        bundle.putInt("video_width", 1280);
        bundle.putString("video_ratio", "16:9");
        bundle.putBoolean("is_playing", playing);
        bundle.putBoolean("is_single_frame", singleFrame);
        return new Intent(RuntimeEnvironment.getApplication(), SingleVideoDetailActivity.class).putExtras(bundle);
    }

    private static void advance(long ms) {
        // Moves the main looper's clock forward by ms and runs every task due in that span, which
        // also advances simulated playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ControlPanelLayer panel(SeriesVideoPlayer player) {
        // Returns the first ControlPanelLayer among the player's layers and fails the test if
        // there is none.
        for (Object layer : player.layerContainer.layers) {
            if (layer instanceof ControlPanelLayer) {
                return (ControlPanelLayer) layer;
            }
        }
        throw new AssertionError("no control panel");
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The event lands at x and the seek bar's vertical centre; down time and event time are
        // the same instant, and meta state 0 means no modifier keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the shared pool once the view has handled it.
        event.recycle();
    }

    @Test
    public void playsPausesSeeksStepsAndReturnsThePosition() {
        ActivityController<SingleVideoDetailActivity> controller =
                Robolectric.buildActivity(SingleVideoDetailActivity.class, detailIntent(5, true, true)).setup();
        SingleVideoDetailActivity activity = controller.get();
        SeriesVideoPlayer player = activity.player;
        ControlPanelLayer panel = panel(player);
        advance(100);
        // single-frame mode: the first frame (info 904) pauses the player at the caller's position
        assertFalse(player.isPlaying());
        assertEquals(5, player.getPosition());

        // full screen showed the controls; they hide after five seconds
        assertTrue(panel.getPanelVisible());
        assertEquals(View.VISIBLE, panel.getSeekBarElement().getView().getVisibility());
        // The panel hides after five seconds without input; the seek bar turns INVISIBLE rather
        // than GONE.
        advance(5_000);
        assertFalse(panel.getPanelVisible());
        assertEquals(View.INVISIBLE, panel.getSeekBarElement().getView().getVisibility());

        CyberVideoView videoView = (CyberVideoView) player.getPlayer().view();
        // The frame position is read in milliseconds from the underlying CyberVideoView, not in
        // seconds like getPosition.
        int frame = videoView.getCurrentPosition();
        activity.findViewById(R.id.single_video_detail_next_frame_btn).performClick();
        advance(10);
        assertTrue(player.isStepPending);
        // One step moves 40 ms ahead, and the step is still marked pending 10 ms later.
        assertEquals(frame + 40, videoView.getCurrentPosition());

        // a tap shows the controls again; play, and the seek bar follows the position
        panel.mview.performClick();
        assertTrue(panel.getPanelVisible());
        panel.getPlayPauseElement().getView().performClick();
        assertTrue(player.isPlaying());
        advance(3_000);
        // Playback resumed at 5 s, so 3,000 ms later the position is 8 and the bar shows 8 of 60.
        assertEquals(8, player.getPosition());
        BdThumbSeekBar seekBar = panel.getSeekBarElement().getSeekBarView().seekBar;
        assertEquals(8, seekBar.getProgress());
        assertEquals(60, seekBar.getMax());
        // 8 s and 60 s are formatted as minutes and seconds: "00:08" and "01:00".
        assertEquals("00:08", panel.getSeekBarElement().getSeekBarView().getMProgressView().positionText);
        assertEquals("01:00", panel.getSeekBarElement().getSeekBarView().durationView.positionText);
        panel.getPlayPauseElement().getView().performClick();
        assertFalse(player.isPlaying());

        // a drag on the seek bar seeks the player, and the bar keeps following it afterwards
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() * 0.25f);
        touch(seekBar, MotionEvent.ACTION_MOVE, seekBar.getWidth() * 0.75f);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() * 0.75f);
        int target = seekBar.getProgress();
        assertTrue(target > 30);
        advance(10);
        // 10 ms after release the player has reached the dragged target.
        assertEquals(target, player.getPosition());
        panel.getPlayPauseElement().getView().performClick();
        advance(2_000);
        // Two more seconds of playback move both the player and the bar by 2, so the bar keeps
        // tracking after a seek.
        assertEquals(target + 2, player.getPosition());
        assertEquals(target + 2, seekBar.getProgress());

        // The controls are shown again so the fullscreen element is visible and clickable.
        panel.mview.performClick();
        // Taken just before the click; the result intent must carry exactly this position.
        int position = player.getPosition();
        assertEquals(View.VISIBLE, panel.getFullscreenElement().getView().getVisibility());
        panel.getFullscreenElement().getView().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(position, result.getIntExtra("pos", -1));
        // The player was resumed before the tap, so the result reports it as playing.
        assertTrue(result.getBooleanExtra("is_playing", false));
        // Runs the rest of the lifecycle; after destroy the player holds no layers.
        controller.pause().stop().destroy();
        assertEquals(0, player.layerContainer.layers.size());
    }
}
