/*
 * Checks that the history compare screen replays stored verdicts purely from its intent: two
 * result rows are built in memory, the companion start helper is called from a plain host
 * activity, and the real screen is built from the intent that helper fired. The test then reads
 * the progress text, the image models, the checked score option and the remark dialog, first for
 * row one and again after paging to row two. No server is started, so everything shown comes from
 * the rows.
 */
package com.baidu.lingjing.app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.SignedInServer;
import com.baidu.lingjing.app.ui.history.model.HistoryDetailTask;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryPortraitImageCompareActivityTest {

    /**
     * Builds one stored result row holding the A and B image URLs, a numeric score and a note;
     * every other field of HistoryDetailTask keeps its default.
     */
    private static HistoryDetailTask row(String a, String b, int score, String notes) {
        HistoryDetailTask task = new HistoryDetailTask();
        task.imageUrlA = a;
        task.imageUrlB = b;
        task.score = score;
        task.notes = notes;
        return task;
    }

    /** The option checked on screen; the compare screens read its tag as the score. */
    private static String checkedScore(Activity activity) {
        // Walks all six option views; the assertNull fails as soon as a second option is found
        // checked, so the result is the tag of the single checked option, or null when none is
        // checked.
        String score = null;
        for (int id : new int[] {R.id.image_evaluation_excellent, R.id.image_evaluation_good, R.id.image_evaluation_normal,
                R.id.image_evaluation_poor, R.id.image_evaluation_very_poor, R.id.image_evaluation_resource_problem}) {
            CheckedTextView option = activity.findViewById(id);
            if (option.isChecked()) {
                assertNull("one option checked", score);
                score = (String) option.getTag();
            }
        }
        return score;
    }

    @Test
    public void showsThePastVerdictsOneAfterTheOther() {
        ArrayList<HistoryDetailTask> rows = new ArrayList<>();
        rows.add(row("https://media.example/h1a.jpg", "https://media.example/h1b.jpg", 4, "A更清晰"));
        rows.add(row("https://media.example/h2a.jpg", "https://media.example/h2b.jpg", 2, "B有噪点"));
        // The extras mirror a real launch; video_num "2" matches the two rows passed below.
        Bundle extras = new Bundle();
        extras.putString("task_id", "2002");
        extras.putString("video_num", "2");
        extras.putInt("evaluation_video_type", 3);
        extras.putInt("ev_image_num", 2);
        Activity history = Robolectric.buildActivity(Activity.class).setup().get();
        // The host only records the intent this call fires; the activity is then built from that
        // intent by hand so the test controls its lifecycle.
        HistoryPortraitImageCompareActivity.Companion.start(history, extras, rows, 1);
        Intent intent = shadowOf(history).getNextStartedActivity();
        HistoryPortraitImageCompareActivity activity = Robolectric.buildActivity(HistoryPortraitImageCompareActivity.class, intent).setup().get();

        TextView progress = activity.findViewById(R.id.image_evaluation_progressbar_str);
        ImageView imageA = activity.findViewById(R.id.image_a);
        ImageView imageB = activity.findViewById(R.id.image_b);
        assertEquals("1/2", progress.getText().toString());
        assertTrue(SignedInServer.glideModel(imageA).contains("h1a.jpg"));
        assertTrue(SignedInServer.glideModel(imageB).contains("h1b.jpg"));
        // Row one carries score 4, so the option whose tag is "4" must be the checked one.
        assertEquals("4", checkedScore(activity));
        // On the first row the previous button is INVISIBLE rather than GONE, so the layout keeps
        // its space.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_evaluation_pre).getVisibility());

        View next = activity.findViewById(R.id.image_evaluation_next);
        assertTrue(next.isEnabled());
        // Paging happens locally over the rows in the intent; no request is needed before the
        // second pair shows.
        next.performClick();
        assertEquals("2/2", progress.getText().toString());
        assertTrue(SignedInServer.glideModel(imageA).contains("h2a.jpg"));
        assertTrue(SignedInServer.glideModel(imageB).contains("h2b.jpg"));
        // Row two carries score 2, so the checked option switches to the one tagged "2".
        assertEquals("2", checkedScore(activity));

        // The remark dialog is the latest one shown, and its text field is prefilled with the note
        // of the row now on screen, not the first row.
        activity.findViewById(R.id.mini_image_remark).performClick();
        AlertDialog remark = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("B有噪点", ((EditText) remark.findViewById(R.id.remarkInformation)).getText().toString());
    }
}
