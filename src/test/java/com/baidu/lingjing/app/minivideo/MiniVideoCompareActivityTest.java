/*
 * Runs the mini video compare screen against a local task server, with the four clips of task 1004
 * registered in ShadowMediaPlayer so playback is simulated. The test launches through
 * LAUNCHER.start with the bundle a tips screen would pass, waits until both players of the first
 * pair play, taps title B to show B alone and checks A slid out and paused. It then scores the
 * pair and checks that the second pair is loaded.
 */
package com.baidu.lingjing.app.minivideo;

import static com.baidu.lingjing.app.SignedInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.SignedInServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MiniVideoCompareActivityTest {
    private SignedInServer server;

    @Before
    public void signedInAgainstTheTaskServer() {
        server = new SignedInServer();
        // Each clip is registered with a 30,000 ms duration and no preparation delay, keyed by the
        // exact URL the server hands out.
        for (String name : new String[] {"1004_1a", "1004_1b", "1004_2a", "1004_2b"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media(name)), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String media(String name) {
        // Built on the live server's base URL, so the registered data sources match the URLs the
        // players receive.
        return server.server.baseUrl() + "/media/" + name + ".mp4";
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

        // Waits for the task to load; the player URLs are only checked once progress shows the
        // first of two pairs.
        await(() -> "1/2".equals(progress.getText().toString()));
        assertEquals(media("1004_1a"), activity.playerA.getModel().getUrl());
        assertEquals(media("1004_1b"), activity.playerB.getModel().getUrl());
        await(() -> activity.playerA.isPlaying() && activity.playerB.isPlaying());

        // B alone: A slides out of the area and pauses
        activity.findViewById(R.id.mini_video_title_b).performClick();
        // Idling the main looper 500 ms lets the slide-out animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A translation of minus the container width puts A wholly off the left edge; the delta of
        // 0 requires an exact match.
        assertEquals(-activity.containerWidth, activity.playerContainerA.getTranslationX(), 0f);
        assertFalse(activity.playerA.isPlaying());

        activity.findViewById(R.id.mini_video_score_4).performClick();
        activity.findViewById(R.id.mini_video_next).performClick();
        await(() -> "2/2".equals(progress.getText().toString()));
        // Only B's URL is checked for the second pair, since A stays hidden after showing B alone.
        assertEquals(media("1004_2b"), activity.playerB.getModel().getUrl());
    }
}
