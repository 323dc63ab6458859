/*
 * Checks the home screen's video and image task lists against the local task server: paging, the
 * tips sheet each task opens, the evaluation activity the tips start, and a task-finished event.
 * setUp signs in, builds MainActivity and keeps the HomeFragment the nav host shows first. The
 * list fragments are children of that HomeFragment, found by tag, and the tips fragments are
 * children of the lists. Requests are answered on the main looper, so every wait goes through
 * await.
 */
package com.baidu.lingjing.app;

import static com.baidu.lingjing.app.SignedInServer.await;
import static com.baidu.lingjing.app.SignedInServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.data.holder.TaggedValue;
import app.evaluation.model.EvaluationTask;
import app.evaluation.tips.ImageListFragment;
import app.evaluation.tips.ImageTipsFragment;
import app.evaluation.tips.TipsFragment;
import app.evaluation.tips.VideoListFragment;
import app.evaluation.viewholder.EvaluationImageViewHolder;
import app.evaluation.viewholder.EvaluationViewHolder;
import app.net.client.HttpClient;
import app.net.http.result.JsonCallback;

import com.baidu.lingjing.app.image.ImageEvaluationActivity;
import com.baidu.lingjing.app.ui.home.HomeFragment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {
    private SignedInServer server;
    private MainActivity activity;
    /**
     * The start destination of the nav host, captured after the first idle has run its navigation.
     */
    private HomeFragment home;

    @Before
    public void setUp() {
        server = new SignedInServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches by task id so the test does not depend on list order; a missing id fails the test
     * instead of returning -1.
     */
    private static int indexOf(List<EvaluationTask> tasks, String taskId) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).taskId.equals(taskId)) {
                return i;
            }
        }
        throw new AssertionError("no task " + taskId);
    }

    /** More video tasks than one page holds, made through the server's appAddTask. */
    private void addVideoTasks(int count) {
        // Counts answers, not requests: the loop sends all count requests first and the await
        // below returns only once every one has been answered, e.g. 7 adds wait for 7 callbacks.
        AtomicInteger made = new AtomicInteger();
        for (int i = 0; i < count; i++) {
            HashMap<String, String> params = new HashMap<>();
            params.put("&task_template_id=", "1");
            params.put("&csv_url=", "media/sample_pairs.csv");
            params.put("&business_group=", "11");
            params.put("&BDUSS=", "bduss-tester");
            HttpClient.request("https://api.example/mvideoamis/clarity/api/appAddTask?", params, new JsonCallback() {
                @Override
                public void onJsonResult(JSONObject json) {
                    made.incrementAndGet();
                }

                @Override
                public void onError(String err) {
                    throw new AssertionError(err);
                }
            });
        }
        await(() -> made.get() == count);
    }

    @Test
    public void videoListPagesOpensTipsAndStartsTheCompareScreen() {
        // With the tasks already on the server, seven more make eleven video tasks, one more than
        // the first page of ten, so the list must ask for a second page.
        addVideoTasks(7);
        activity.findViewById(R.id.video_evaluation_layout).performClick();
        idle();
        VideoListFragment list = (VideoListFragment) home.getChildFragmentManager().findFragmentByTag("evaluationFragment");
        await(() -> list.adapter.tasks.size() == 10);
        assertTrue(list.hasMore);

        // the list scrolled to its end asks for the next page
        list.recyclerView.smoothScrollToPosition(10);
        // Smooth scrolling runs on the looper's clock, which moves only when idled for a span, so
        // two seconds of looper time let the scroll reach the end and trigger the next load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> list.adapter.tasks.size() == 11);
        // The second page brings the one remaining task, after which the list reports no more
        // pages.
        assertEquals(false, list.hasMore);

        int row = indexOf(list.adapter.tasks, "1002");
        // Scrolling the row into view and idling lays it out, so its view holder exists.
        list.recyclerView.scrollToPosition(row);
        idle();
        EvaluationViewHolder holder = (EvaluationViewHolder) list.recyclerView.findViewHolderForAdapterPosition(row);
        assertEquals("1002  夜景编码A/B对比", holder.titleView.getText().toString());
        // The action button opens TipsFragment as a child of the list, with the header text for
        // this task's kind.
        holder.actionButton.performClick();
        idle();
        TipsFragment tips = (TipsFragment) list.getChildFragmentManager().findFragmentByTag("tipsFragment");
        assertEquals(activity.getString(R.string.home_tips_content_header_multi_video_two), tips.headerTextView.getText().toString());
        // Starting from the tips launches CompareVideoActivity with the task id, evaluation type 3
        // and ratio 3:2 taken from the task, and removes the tips fragment.
        tips.evaluateBtn.performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompareVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1002", started.getStringExtra("task_id"));
        assertEquals(3, started.getIntExtra("evaluation_video_type", 0));
        assertEquals("3:2", started.getStringExtra("video_ratio"));
        assertNull(list.getChildFragmentManager().findFragmentByTag("tipsFragment"));

        // a task finished elsewhere shows as ended
        TaggedValue finished = new TaggedValue();
        finished.tag = 20001;
        finished.value = "1002";
        EventBus.getDefault().post(finished);
        idle();
        holder = (EvaluationViewHolder) list.recyclerView.findViewHolderForAdapterPosition(row);
        assertEquals(activity.getString(R.string.home_tips_content_btn_end), holder.actionButton.getText().toString());
    }

    @Test
    public void imageListOpensTipsAndStartsTheImageScreen() {
        // Tapping the image layout adds ImageListFragment under the home fragment with this tag;
        // it fills from the server.
        activity.findViewById(R.id.image_evaluation_layout).performClick();
        idle();
        ImageListFragment list = (ImageListFragment) home.getChildFragmentManager().findFragmentByTag("evaluationImageFragment");
        await(() -> list.adapter.tasks.size() > 0);
        // Task 2001 is found by id, and its holder is read without scrolling, so the row must
        // already be laid out on the first screen.
        int row = indexOf(list.adapter.tasks, "2001");
        EvaluationImageViewHolder holder = (EvaluationImageViewHolder) list.recyclerView.findViewHolderForAdapterPosition(row);
        holder.actionButton.performClick();
        idle();
        Fragment tips = list.getChildFragmentManager().findFragmentByTag("tipsFragment");
        assertEquals(activity.getString(R.string.home_tips_content_header_image), ((ImageTipsFragment) tips).headerView.getText().toString());
        Button start = ((ImageTipsFragment) tips).confirmButton;
        // Confirming the image tips starts ImageEvaluationActivity with the task id and evaluation
        // type 4.
        start.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEvaluationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("2001", started.getStringExtra("task_id"));
        assertEquals(4, started.getIntExtra("evaluation_video_type", 0));
    }
}
