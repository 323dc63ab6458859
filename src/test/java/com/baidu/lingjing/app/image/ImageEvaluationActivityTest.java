/*
 * Drives the single-image evaluation screen against a local SignedInServer that each test creates
 * in setUp and stops in tearDown. The first test lets the screen fetch task 2001 itself, scores
 * the first image and checks both the screen moving to image two and the verdict the server
 * stored. The second test hands a prepared multi-dimension item over in the intent, makes its
 * submit fail by pointing the client at a closed port, then restores the port and checks that one
 * stored result holds both answers. env.taskInfo reads back what the server received, and
 * SignedInServer.await waits until a condition holds, because loading and submitting finish after
 * the click returns.
 */
package com.baidu.lingjing.app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.SignedInServer;

import app.evaluation.model.EvaluationData;
import app.sapi.util.SapiUtils;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageEvaluationActivityTest {
    /**
     * Created anew for each test so that tasks and stored verdicts from one test never carry over
     * into another.
     */
    private SignedInServer env;

    @Before
    public void setUp() {
        env = new SignedInServer();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failing ones, so the server is always stopped.
        env.stop();
    }

    @Test
    public void scoresAnImageAndMovesToTheNext() throws Exception {
        // what ImageTaskAdapter passes for task 2001 (single images: type 4)
        Bundle extras = new Bundle();
        extras.putString("task_id", "2001");
        extras.putString("video_num", "3");
        extras.putInt("evaluation_video_type", 4);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Null data makes the screen load its items from the server instead of from the intent.
        ImageEvaluationActivity.Launcher.start(list, null, extras, false);
        Intent intent = shadowOf(list).getNextStartedActivity();
        ImageEvaluationActivity activity = Robolectric.buildActivity(ImageEvaluationActivity.class, intent).setup().get();

        View loading = activity.findViewById(R.id.loadingView);
        TextView progress = activity.findViewById(R.id.image_evaluation_progressbar_str);
        ProgressBar bar = activity.findViewById(R.id.image_evaluation_progressbar);
        ImageView image = activity.findViewById(R.id.image_evaluation);
        // Progress, bar and image are read only after the loading view is gone, since they depend
        // on the server's reply.
        SignedInServer.await(() -> loading.getVisibility() == View.GONE);
        assertEquals("1/3", progress.getText().toString());
        // The bar counts items from one: max 3 equals video_num, and the first item gives progress
        // 1.
        assertEquals(3, bar.getMax());
        assertEquals(1, bar.getProgress());
        // The model is also passed as the failure message, so a mismatch prints the URL actually
        // loaded.
        assertTrue(SignedInServer.glideModel(image), SignedInServer.glideModel(image).contains("/media/2001_1.jpg"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_evaluation_pre).getVisibility());

        activity.findViewById(R.id.image_evaluation_good).performClick();
        activity.findViewById(R.id.image_evaluation_next).performClick();
        // contentEquals is used because getText returns a CharSequence, not a String.
        SignedInServer.await(() -> "2/3".contentEquals(progress.getText()));
        assertEquals(2, bar.getProgress());
        assertTrue(SignedInServer.glideModel(image).contains("/media/2001_2.jpg"));
        // From the second item on, the previous button becomes visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_evaluation_pre).getVisibility());

        // Exactly one stored verdict is expected, since only the first item has been submitted so
        // far.
        JSONArray verdicts = env.taskInfo("2001").getJSONArray("user_result");
        assertEquals(1, verdicts.length());
        JSONObject verdict = verdicts.getJSONObject(0);
        assertEquals(1, verdict.getInt("seq"));
        // The good option is stored as result 4 for item seq 1.
        assertEquals(4, verdict.getInt("result"));
        assertEquals("0", verdict.getString("pre"));
    }

    @Test
    public void keepsTheAnswersToAGivenMultiDimensionItemUntilTheServerHasThem() throws Exception {
        // the last item of task 2002, scored on two dimensions, handed over in the intent
        EvaluationData data = new EvaluationData();
        // The image URL is built on the local server's base URL so the screen can load it.
        data.videoUrlA = env.server.baseUrl() + "/media/2002_2a.jpg";
        // current equal to total marks this as the last item, so a successful submit completes the
        // task.
        data.current = 2;
        data.total = 2;
        data.hasKeys = true;
        // The keys become the keys of the submitted result JSON; the map is copied into a HashMap,
        // which unlike Map.of is mutable.
        data.scoreKeyMap = new HashMap<>(Map.of("sharpness", "锐度", "noise", "噪点"));
        Bundle extras = new Bundle();
        extras.putString("task_id", "2002");
        extras.putString("video_num", "2");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ImageEvaluationActivity.Launcher.start(list, data, extras, false);
        ImageEvaluationActivity activity = Robolectric.buildActivity(ImageEvaluationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // the submit fails: nothing listens on the port any more
        try (ServerSocket closed = new ServerSocket(0)) {
            env.pointAt(closed.getLocalPort());
        }
        // One click per dimension: the first answers sharpness or noise, the second answers the
        // other.
        activity.findViewById(R.id.image_evaluation_good).performClick();
        activity.findViewById(R.id.image_evaluation_normal).performClick();
        View next = activity.findViewById(R.id.image_evaluation_next);
        next.performClick();
        // A failed submit shows a toast and no completion dialog, and the answers must stay with
        // the screen for the retry.
        SignedInServer.await(() -> ShadowToast.shownToastCount() > 0);
        assertNull(ShadowDialog.getLatestDialog());

        // sent again with both answers once the server is back; then the task is complete
        env.pointAt(env.server.port());
        // Resets SapiUtils.lastClickTime, which the earlier click set, so the timing of that click
        // has no say over whether this one is handled.
        SapiUtils.lastClickTime = 0;
        next.performClick();
        SignedInServer.await(() -> ShadowDialog.getLatestDialog() != null);
        // The result field is itself a JSON string, so it is parsed a second time; index 0 is the
        // only stored verdict, the retried one.
        JSONObject scores = new JSONObject(env.taskInfo("2002").getJSONArray("user_result").getJSONObject(0).getString("result"));
        // Comparing sets checks both values arrived without tying either value to a particular
        // key.
        assertEquals(Set.of(4, 3), Set.of(scores.getInt("sharpness"), scores.getInt("noise")));
    }
}
