/*
 * Runs one audio A/B comparison task end to end: the activity is started as the app starts it,
 * both clips are played, each of the task's two dimensions is scored, and the verdict is read back
 * from the local task server. SignedInServer signs in before each test, and the activity's
 * requests go to it. The score list is a RecyclerView that needs an explicit measure and layout
 * before its rows exist, which tapOption supplies.
 */
package com.baidu.lingjing.app.audio;

import static com.baidu.lingjing.app.SignedInServer.await;
import static com.baidu.lingjing.app.SignedInServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.client.HttpClient;
import app.net.http.result.JsonCallback;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.SignedInServer;

import lib.core.module.eval.audio.player.AudioPlayerView;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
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
public class CompareAudioActivityTest {
    private SignedInServer server;

    @Before
    public void signedIn() {
        server = new SignedInServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the option at position i of the score list. */
    private static void tapOption(RecyclerView options, int i) {
        // Outside a window nothing lays the list out, so it is measured 1080 px wide and at most
        // 200 px tall, then laid out at that size so the holder at i exists before its row is
        // clicked.
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 1080, options.getMeasuredHeight());
        options.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    @Test
    public void scoresEveryDimensionPostsTheVerdictAndShowsTheNextItem() throws Exception {
        Bundle task = new Bundle();
        task.putString("task_id", "3001");
        task.putString("video_num", "2");
        task.putInt("evaluation_video_type", 1);
        task.putString("video_ratio", "");
        // A plain activity acts as the caller so the intent CompareAudioActivity.start builds can
        // be captured and used to build the activity under test.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CompareAudioActivity.start(caller, null, task, false, null, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        CompareAudioActivity activity = Robolectric.buildActivity(CompareAudioActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        ViewGroup rowA = root.findViewById(R.id.audio_player_first_row);
        ViewGroup rowB = root.findViewById(R.id.audio_player_second_row);
        // The player rows fill only after the task is fetched, so the test waits for row A's
        // single player.
        await(() -> rowA.getChildCount() == 1);

        // item 1: audio A and B, scored on the task's two dimensions
        assertEquals(1, rowB.getChildCount());
        assertEquals("音频A", text(rowA.getChildAt(0), R.id.audio_player_title));
        assertEquals("音频B", text(rowB.getChildAt(0), R.id.audio_player_title));
        assertEquals("1/2", text(root, R.id.audio_progress_text));
        // one clip plays at a time
        for (String clip : new String[] {"/media/3001_1a.m4a", "/media/3001_1b.m4a"}) {
            // ShadowMediaPlayer plays only data sources it has info for, so each clip URL on the
            // server is registered as 30 s long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.server.baseUrl() + clip), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        }
        AudioPlayerView playerA = (AudioPlayerView) rowA.getChildAt(0);
        AudioPlayerView playerB = (AudioPlayerView) rowB.getChildAt(0);
        playerA.findViewById(R.id.audio_player_play).performClick();
        await(playerA::isPlaying);
        // Starting B must stop A, which the assertion after B begins checks.
        playerB.findViewById(R.id.audio_player_play).performClick();
        await(playerB::isPlaying);
        assertFalse(playerA.isPlaying());
        // The score panel shows which of the two dimensions is being scored; the first title is
        // kept so its label can be matched to a score later.
        assertEquals(View.VISIBLE, root.findViewById(R.id.audio_selected_layout).getVisibility());
        RecyclerView options = root.findViewById(R.id.audio_eval_recycler);
        String first = text(root, R.id.audio_selected_title);
        assertTrue(first, first.startsWith("评测维度 1/2："));
        tapOption(options, 0); // "B特别好" = 5
        String second = text(root, R.id.audio_selected_title);
        assertTrue(second, second.startsWith("评测维度 2/2："));
        tapOption(options, 2); // "差不多" = 3

        // Next posts the verdict and loads item 2, shown as 2/2 with a new A player.
        root.findViewById(R.id.audio_evaluation_next).performClick();
        await(() -> "2/2".equals(text(root, R.id.audio_progress_text)));
        assertEquals(1, rowA.getChildCount());

        // the server holds the verdict for item 1, one score per dimension
        AtomicReference<JSONObject> info = new AtomicReference<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("&BDUSS=", "bduss-tester");
        params.put("&task_id=", "3001");
        // Reads the stored answers for task 3001 straight from the server.
        HttpClient.request("https://eval.example/mvideoamis/clarity/api/getAppTaskInfo?", params, new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject json) {
                info.set(json);
            }

            @Override
            public void onError(String err) {
                throw new AssertionError(err);
            }
        });
        await(() -> info.get() != null);
        JSONArray verdicts = info.get().getJSONObject("data").getJSONArray("user_result");
        assertEquals(1, verdicts.length());
        JSONObject verdict = verdicts.getJSONObject(0);
        assertEquals(1, verdict.getInt("seq"));
        // The result is a JSON string inside the verdict that maps each dimension key to its
        // score.
        JSONObject result = new JSONObject(verdict.getString("result"));
        String[] labels = {"音色", "底噪"};
        String[] keys = {"timbre", "noise"};
        // The dimension order on screen is not assumed: whichever label ended the first title got
        // 5 from option 0 and the other got 3, e.g. a first title ending in 音色 means timbre 5 and
        // noise 3.
        for (int i = 0; i < 2; i++) {
            assertEquals(first.endsWith(labels[i]) ? 5 : 3, result.getInt(keys[i]));
        }
        // The verdict is stored under the signed-in user's display name.
        assertEquals("tester", info.get().getJSONObject("data").getString("user_name"));
    }
}
