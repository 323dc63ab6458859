package com.baidu.lingjing.app.image;

import static org.junit.Assert.assertEquals;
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageEvaluationActivityTest {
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
    public void scoresAnImageAndMovesToTheNext() throws Exception {
        // what ImageTaskAdapter passes for task 2001 (single images: type 4)
        Bundle extras = new Bundle();
        extras.putString("task_id", "2001");
        extras.putString("video_num", "3");
        extras.putInt("evaluation_video_type", 4);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ImageEvaluationActivity.Launcher.start(list, null, extras, false);
        Intent intent = shadowOf(list).getNextStartedActivity();
        ImageEvaluationActivity activity = Robolectric.buildActivity(ImageEvaluationActivity.class, intent).setup().get();

        View loading = activity.findViewById(R.id.loadingView);
        TextView progress = activity.findViewById(R.id.image_evaluation_progressbar_str);
        ProgressBar bar = activity.findViewById(R.id.image_evaluation_progressbar);
        ImageView image = activity.findViewById(R.id.image_evaluation);
        SignedInServer.await(() -> loading.getVisibility() == View.GONE);
        assertEquals("1/3", progress.getText().toString());
        assertEquals(3, bar.getMax());
        assertEquals(1, bar.getProgress());
        assertTrue(SignedInServer.glideModel(image), SignedInServer.glideModel(image).contains("/media/2001_1.jpg"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_evaluation_pre).getVisibility());

        activity.findViewById(R.id.image_evaluation_good).performClick();
        activity.findViewById(R.id.image_evaluation_next).performClick();
        SignedInServer.await(() -> "2/3".contentEquals(progress.getText()));
        assertEquals(2, bar.getProgress());
        assertTrue(SignedInServer.glideModel(image).contains("/media/2001_2.jpg"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_evaluation_pre).getVisibility());

        JSONArray verdicts = env.taskInfo("2001").getJSONArray("user_result");
        assertEquals(1, verdicts.length());
        JSONObject verdict = verdicts.getJSONObject(0);
        assertEquals(1, verdict.getInt("seq"));
        assertEquals(4, verdict.getInt("result"));
        assertEquals("0", verdict.getString("pre"));
    }
}
