/*
 * Drives the create-task screen end to end with Robolectric against a signed-in SignedInServer
 * that is made fresh before each test and stopped after it. The test navigates the host activity
 * to CREATE_TASK and checks that the host's title bar and bottom navigation are hidden. It then
 * picks a template type in the TypePickerDialog, types a CSV path and taps a business group, with
 * the confirm button enabled only after that last step. After confirming, it waits for navigation
 * back to START, checks the success toast and the restored host chrome, and then asks
 * getAppTaskList directly for the newly created task.
 */
package com.baidu.lingjing.app.ui.home;

import static com.baidu.lingjing.app.SignedInServer.await;
import static com.baidu.lingjing.app.SignedInServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.evaluation.model.EvaluationTask;
import app.login.LoginHelper;
import app.net.client.HttpClient;
import app.net.http.result.JsonCallback;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.SignedInServer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lib.platform.client.common.dialog.TypePickerDialog;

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
public class CreateTaskFragmentTest {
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
     * Measures with an exact width and an at-most height, then lays the list out at its measured
     * height, so that rows get view holders. Without a layout pass,
     * findViewHolderForAdapterPosition returns null and the click fails with a
     * NullPointerException.
     */
    private static void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void createsTheTaskFromTheChosenTemplateAndGoesBack() throws Exception {
        CreateTaskHostActivity host = Robolectric.buildActivity(CreateTaskHostActivity.class).setup().get();
        host.navController.navigate(CreateTaskHostActivity.CREATE_TASK);
        idle();
        // While the create-task screen is shown, the host's title bar and bottom navigation are
        // expected to be GONE.
        assertEquals(View.GONE, host.titleBar.getVisibility());
        assertEquals(View.GONE, host.bottomNav.getVisibility());

        // templates and business groups arrive from getTaskTemplate
        RecyclerView groups = host.findViewById(R.id.task_create_select_business_rv);
        // The groups load asynchronously, so the test waits for all four before it touches the
        // screen.
        await(() -> groups.getAdapter().getItemCount() == 4);
        Button confirm = host.findViewById(R.id.task_create_confirm_btn);
        assertFalse(confirm.isEnabled());

        host.findViewById(R.id.task_create_select_template_type_item).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof TypePickerDialog && picker.isShowing());
        RecyclerView types = picker.findViewById(R.id.type_list_recyclerview);
        assertEquals(4, types.getAdapter().getItemCount());
        // Row 0 is the first template type; picking it should close the dialog and put that type's
        // label into the template field.
        click(types, 0);
        assertFalse(picker.isShowing());
        assertEquals("视频A/B对比（三组）", ((TextView) host.findViewById(R.id.task_create_select_template_type_tv)).getText().toString());

        ((EditText) host.findViewById(R.id.task_create_input_link_edit)).setText("media/sample_pairs.csv");
        // A template type and a link are still not enough; the confirm button stays disabled until
        // a business group is chosen too.
        assertFalse(confirm.isEnabled());
        click(groups, 1);
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        // Confirming is asynchronous, so the test polls the current destination until the
        // controller has returned to START.
        await(() -> host.navController.getCurrentDestination().getId() == CreateTaskHostActivity.START);
        // The toast has a custom view, so its text is read from R.id.toast_text rather than from
        // the toast itself.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(server.app.getString(R.string.task_create_success), toast.getText().toString());
        assertEquals(View.VISIBLE, host.titleBar.getVisibility());
        assertEquals(View.VISIBLE, host.bottomNav.getVisibility());

        // the server lists the new task first
        AtomicReference<JSONObject> list = new AtomicReference<>();
        // Each key carries its own "=" and, after the first, a leading "&", and the URL ends in
        // "?". The LinkedHashMap keeps this insertion order, which matters because only the first
        // key has no "&".
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("ps=", "10");
        params.put("&pn=", "1");
        params.put("&user_name=", "tester");
        params.put("&BDUSS=", LoginHelper.getBduss());
        HttpClient.request("https://api.example/mvideoamis/clarity/api/getAppTaskList?", params, new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject json) {
                list.set(json);
            }

            // Errors are ignored, so a failed request leaves the reference null and the await
            // below never sees its condition.
            @Override
            public void onError(String err) {
            }
        });
        await(() -> list.get() != null);
        List<EvaluationTask> tasks = HttpClient.parseEvaluationResult(list.get()).items;
        EvaluationTask created = tasks.get(0);
        // The task name is expected to be the chosen template label followed by " #" and the
        // task's own id.
        assertEquals("视频A/B对比（三组） #" + created.taskId, created.taskName);
        assertEquals("the two lines of the CSV", "2", created.videoNum);
    }
}
