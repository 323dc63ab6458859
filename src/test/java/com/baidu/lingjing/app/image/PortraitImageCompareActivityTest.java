/*
 * Exercises the A/B image compare screen against a per-test local server in two layouts chosen by
 * image_type. The first test loads the first pair, gives one rating per dimension, moves on and
 * checks that the stored verdict's keys are the two dimensions and its values the tags of the
 * clicked options. The second test checks the stacked image sizing, submits item one, makes the
 * submit of the last item fail by pointing at a closed port, then retries after restoring the
 * port. It expects the completion dialog and both ratings in the second stored verdict.
 */
package com.baidu.lingjing.app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.SignedInServer;

import app.sapi.util.SapiUtils;

import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Iterator;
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
public class PortraitImageCompareActivityTest {
    /**
     * A new server per test keeps stored verdicts from leaking between the two tests.
     */
    private SignedInServer env;

    @Before
    public void setUp() {
        env = new SignedInServer();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void comparesTwoImagesOnBothDimensionsAndSubmits() throws Exception {
        // task 2002: A/B images (type 3), landscape, scored on two dimensions
        Bundle extras = new Bundle();
        extras.putString("task_id", "2002");
        extras.putString("video_num", "2");
        extras.putInt("evaluation_video_type", 3);
        extras.putInt("ev_image_num", 2);
        extras.putInt("image_type", 2);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Null data makes the screen fetch the pairs from the server.
        PortraitImageCompareActivity.Companion.start(list, null, extras);
        Intent intent = shadowOf(list).getNextStartedActivity();
        PortraitImageCompareActivity activity = Robolectric.buildActivity(PortraitImageCompareActivity.class, intent).setup().get();

        View loading = activity.findViewById(R.id.loadingView);
        TextView progress = activity.findViewById(R.id.image_evaluation_progressbar_str);
        ImageView imageA = activity.findViewById(R.id.image_a);
        ImageView imageB = activity.findViewById(R.id.image_b);
        // Everything below depends on the server's reply, so it waits for the loading view to go
        // away first.
        SignedInServer.await(() -> loading.getVisibility() == View.GONE);
        assertEquals("1/2", progress.getText().toString());
        // With image_type 2 the image_view_layout container is the one shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_view_layout).getVisibility());
        assertTrue(SignedInServer.glideModel(imageA).contains("/media/2002_1a.jpg"));
        assertTrue(SignedInServer.glideModel(imageB).contains("/media/2002_1b.jpg"));

        // one verdict per dimension: the first moves on to the second
        CheckedTextView first = activity.findViewById(R.id.image_evaluation_poor);
        CheckedTextView second = activity.findViewById(R.id.image_evaluation_normal);
        // The first click rates the first dimension and then clears the check so the same options
        // can rate the second dimension; the second click stays checked because no dimension
        // follows.
        first.performClick();
        assertFalse(first.isChecked());
        second.performClick();
        assertTrue(second.isChecked());
        activity.findViewById(R.id.image_evaluation_next).performClick();
        SignedInServer.await(() -> "2/2".contentEquals(progress.getText()));
        // Only the prefix is checked, which matches the second item's image A URL.
        assertTrue(SignedInServer.glideModel(imageA).contains("/media/2002_2"));

        JSONArray verdicts = env.taskInfo("2002").getJSONArray("user_result");
        assertEquals(1, verdicts.length());
        JSONObject verdict = verdicts.getJSONObject(0);
        assertEquals(1, verdict.getInt("seq"));
        // is_fullscreen is stored as the string "1" for this launch.
        assertEquals("1", verdict.getString("is_fullscreen"));
        JSONObject scores = new JSONObject(verdict.getString("result"));
        Set<String> keys = new HashSet<>();
        Set<Integer> values = new HashSet<>();
        // keys() yields the dimension names; each value is read as an int and collected so key
        // order does not matter.
        for (Iterator<String> it = scores.keys(); it.hasNext(); ) {
            String key = it.next();
            keys.add(key);
            values.add(scores.getInt(key));
        }
        assertEquals(Set.of("sharpness", "noise"), keys);
        // The expected values come from the clicked options' tags rather than fixed numbers, so
        // the test follows any change to those tags.
        assertEquals(Set.of(Integer.parseInt((String) first.getTag()), Integer.parseInt((String) second.getTag())), values);
    }

    @Test
    public void keepsTheLastItemsRatingsUntilTheServerHasThem() throws Exception {
        // task 2002 in the stacked layout (image_type 1): images of 1280 x 720
        Bundle extras = new Bundle();
        extras.putString("task_id", "2002");
        extras.putString("video_num", "2");
        extras.putInt("evaluation_video_type", 3);
        extras.putInt("image_type", 1);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        PortraitImageCompareActivity.Companion.start(list, null, extras);
        PortraitImageCompareActivity activity = Robolectric.buildActivity(PortraitImageCompareActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView progress = activity.findViewById(R.id.image_evaluation_progressbar_str);
        View loading = activity.findViewById(R.id.loadingView);
        SignedInServer.await(() -> loading.getVisibility() == View.GONE);
        View image = activity.findViewById(R.id.image_a_horizontal);
        // Height must equal width times 720 / 1280 in integer arithmetic; for a width of 1080 that
        // is 777600 / 1280, truncated to 607.
        assertEquals(image.getLayoutParams().width * 720 / 1280, image.getLayoutParams().height);

        View poor = activity.findViewById(R.id.image_evaluation_poor);
        View normal = activity.findViewById(R.id.image_evaluation_normal);
        View next = activity.findViewById(R.id.image_evaluation_next);
        // Submits item one with two ratings so the later failure concerns only the last item.
        poor.performClick();
        normal.performClick();
        next.performClick();
        SignedInServer.await(() -> "2/2".contentEquals(progress.getText()));

        // the last submit fails: nothing listens on the port any more
        try (ServerSocket closed = new ServerSocket(0)) {
            env.pointAt(closed.getLocalPort());
        }
        // The order is reversed from item one, so each dimension gets a different rating from
        // before.
        normal.performClick();
        poor.performClick();
        // Resets the stored last-click time before each later click on next, so the earlier
        // click's timing has no say over whether this one is handled.
        SapiUtils.lastClickTime = 0;
        next.performClick();
        SignedInServer.await(() -> ShadowToast.shownToastCount() > 0);
        // After the failure only a toast appears; the completion dialog must not show while the
        // ratings are unsent.
        assertNull(ShadowDialog.getLatestDialog());

        // sent again with both ratings once the server is back; then the task is complete
        env.pointAt(env.server.port());
        SapiUtils.lastClickTime = 0;
        next.performClick();
        // The completion dialog only appears once the retried submit has reached the server.
        SignedInServer.await(() -> ShadowDialog.getLatestDialog() != null);
        // Index 1 is the last item's verdict; index 0 holds item one from the first submit.
        JSONObject scores = new JSONObject(env.taskInfo("2002").getJSONArray("user_result").getJSONObject(1).getString("result"));
        assertEquals(Set.of(3, 4), Set.of(scores.getInt("sharpness"), scores.getInt("noise")));
    }
}
