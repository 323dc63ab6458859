/*
 * Tests the video and image task list fragments, each hosted in a bare AppCompatActivity while a
 * SignedInServer runs for the length of each test. The list tests wait for the adapter to fill,
 * lay the RecyclerView out and read each row's title and button text. They then post an end-task
 * event on the default EventBus and expect only the matching row's button to switch to the ended
 * label. The back-stack test tears each fragment's view down and has it made again in a host with
 * no action bar, then checks that the list still holds each task exactly once and that the loading
 * view ends GONE.
 */
package com.baidu.lingjing.app.ui.home;

import static com.baidu.lingjing.app.SignedInServer.await;
import static com.baidu.lingjing.app.SignedInServer.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.holder.TaggedValue;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.SignedInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The other version's task lists, hosted in a plain AppCompatActivity, against the task server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTaskFragmentsTest {
    private SignedInServer server;

    @Before
    public void signedIn() {
        server = new SignedInServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds the fragment with commitNow, so its view exists when the list is looked up by id right
     * after.
     */
    private static RecyclerView host(Fragment fragment, int listId) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity.findViewById(listId);
    }

    /** Hosted where the activity has no action bar; the fragment's view is then taken down by another screen and made again by going back. */
    private static FragmentManager backStackWithoutActionBar(Fragment fragment, BooleanSupplier listed) {
        // The activity is only created here, because the no-title feature is requested before the
        // rest of the lifecycle runs and before any fragment content is added.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).create();
        host.get().supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        FragmentManager fm = host.start().postCreate(null).resume().visible().get().getSupportFragmentManager();
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow();
        await(listed);
        // Replacing the fragment with an empty one on the back stack destroys its view. Popping
        // the back stack immediately then makes the view again on the same fragment instance,
        // which is the path where a list could be filled twice.
        fm.beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
        return fm;
    }

    private static void layout(RecyclerView list) {
        // A fixed 1080x1920 layout binds the rows that fit on screen, and those rows are the only
        // ones rows() can read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Row title and button text of each task row on screen. */
    private static List<String> rows(RecyclerView list, int titleId, int buttonId) {
        layout(list);
        List<String> rows = new ArrayList<>();
        // Children without the title view are skipped, so any other row type in the list does not
        // add an entry.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(titleId);
            if (title != null) {
                Button button = list.getChildAt(i).findViewById(buttonId);
                // Each entry is "title | button text", for example "1001  体育片段清晰度A/B对比 | "
                // followed by the action label.
                rows.add(title.getText() + " | " + button.getText());
            }
        }
        return rows;
    }

    private static void endTask(String taskId) {
        TaggedValue event = new TaggedValue();
        // The event carries tag 20001 and the task id as its value. The tests expect the row with
        // that id to show the ended label once idle() has run.
        event.tag = 20001;
        event.value = taskId;
        EventBus.getDefault().post(event);
        idle();
    }

    @Test
    public void videoTasksListedAndOneMarkedEnded() {
        EvaluationVideoTaskFragment fragment = new EvaluationVideoTaskFragment();
        RecyclerView list = host(fragment, R.id.evaluation_list_recyclerview);
        // Rows are compared only after the adapter holds tasks, because the server answers
        // asynchronously.
        await(() -> fragment.adapter.tasks.size() > 0);
        String open = server.app.getString(R.string.home_tips_content_btn_action);
        String ended = server.app.getString(R.string.home_tips_content_btn_end);
        assertEquals(Arrays.asList(
                "1001  体育片段清晰度A/B对比 | " + open,
                "1002  夜景编码A/B对比 | " + open,
                "1003  单视频画质打分 | " + open,
                "1004  竖屏小视频A/B对比 | " + open), rows(list, R.id.evaluation_item_title, R.id.evaluation_item_btn));

        // Only 1002 is expected to switch to the ended label; the other three rows and the list
        // order stay the same.
        endTask("1002");
        assertEquals(Arrays.asList(
                "1001  体育片段清晰度A/B对比 | " + open,
                "1002  夜景编码A/B对比 | " + ended,
                "1003  单视频画质打分 | " + open,
                "1004  竖屏小视频A/B对比 | " + open), rows(list, R.id.evaluation_item_title, R.id.evaluation_item_btn));
    }

    @Test
    public void imageTasksListedAndOneMarkedEnded() {
        EvaluationImageTaskFragment fragment = new EvaluationImageTaskFragment();
        RecyclerView list = host(fragment, R.id.evaluation_image_list_recyclerview);
        await(() -> fragment.adapter.tasks.size() > 0);
        String open = server.app.getString(R.string.home_tips_content_btn_action);
        String ended = server.app.getString(R.string.home_tips_content_btn_end);
        assertEquals(Arrays.asList(
                "2001  封面图片质量打分 | " + open,
                "2002  超分图片A/B对比 | " + open), rows(list, R.id.evaluation_image_item_title, R.id.evaluation_image_item_btn));

        // In the image list, ending 2001 should leave 2002 still showing the action label.
        endTask("2001");
        assertEquals(Arrays.asList(
                "2001  封面图片质量打分 | " + ended,
                "2002  超分图片A/B对比 | " + open), rows(list, R.id.evaluation_image_item_title, R.id.evaluation_image_item_btn));
    }

    @Test
    public void listsMadeAgainFromTheBackStackShowEachTaskOnceAndLeaveAHostWithoutActionBar() {
        EvaluationVideoTaskFragment videos = new EvaluationVideoTaskFragment();
        FragmentManager fm = backStackWithoutActionBar(videos, () -> videos.adapter.tasks.size() > 0);
        // After its view is made again, the fragment should not leave the loading view showing.
        await(() -> videos.loadingView.getVisibility() == View.GONE);
        // Four tasks is the same count as in a single listing, so a list filled again on top of
        // the old one would fail here with eight.
        assertEquals(4, videos.adapter.tasks.size());
        // The fragment is removed before the image round, which builds its own activity and
        // FragmentManager.
        fm.beginTransaction().remove(videos).commitNow();

        EvaluationImageTaskFragment images = new EvaluationImageTaskFragment();
        fm = backStackWithoutActionBar(images, () -> images.adapter.tasks.size() > 0);
        await(() -> images.loadingView.getVisibility() == View.GONE);
        assertEquals(2, images.adapter.tasks.size());
        fm.beginTransaction().remove(images).commitNow();
    }
}
