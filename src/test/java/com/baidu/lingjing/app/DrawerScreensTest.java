/*
 * Drives the main activity's navigation drawer under Robolectric against a local task server that
 * SignedInServer starts and signs the test user into, checking the history, about and
 * privacy-agreement entries. Each test builds a fresh MainActivity after the server is up, so the
 * app's requests reach that server. open taps a drawer item and returns the fragment the nav host
 * then shows. Network answers arrive on the main looper, so every wait goes through await, which
 * idles the looper between short real sleeps until the condition holds or about 10 seconds pass.
 */
package com.baidu.lingjing.app;

import static com.baidu.lingjing.app.SignedInServer.await;
import static com.baidu.lingjing.app.SignedInServer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.evaluation.model.EvaluationData;
import app.history.holder.MultiVideoItemHolder;
import app.history.holder.TaskHolder;
import app.net.client.HttpClient;
import app.net.http.result.JsonCallback;
import app.ui.detail.history.HistoryDetailFragment;

import com.baidu.lingjing.app.ui.about.AboutFragment;
import com.baidu.lingjing.app.ui.history.HistoryFragment;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    /**
     * Created before the activity in setUp and stopped after each test; its app field is the
     * Robolectric application whose permissions the about tests grant.
     */
    private SignedInServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = new SignedInServer();
        // Built only after the server constructor has pointed the task server setting at its port
        // and signed in, so the activity's first requests go there.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fires the menu item as a tap would, lets the looper run the navigation, then returns the nav
     * host's primary child fragment, which is the screen the item navigated to; callers cast it to
     * the type they expect.
     */
    private Fragment open(int drawerItem) {
        activity.navigationView.getMenu().performIdentifierAction(drawerItem, 0);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void historyListsJudgedTasksAndReopensAnItem() {
        // Posts one verdict (task 1002, item 1, result 5) through the same HttpClient the app
        // uses, so the history list has a judged task to show; the callback only records the
        // answer, and any error fails the test.
        AtomicReference<JSONObject> sent = new AtomicReference<>();
        HashMap<String, String> verdict = new HashMap<>();
        verdict.put("&task_id=", "1002");
        verdict.put("&seq=", "1");
        verdict.put("&result=", "5");
        verdict.put("&BDUSS=", "bduss-tester");
        HttpClient.request("https://evaluation.example/mvideoamis/clarity/api/appEvaluate?", verdict, new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject json) {
                sent.set(json);
            }

            @Override
            public void onError(String err) {
                throw new AssertionError(err);
            }
        });
        // Blocks until the verdict is stored, so the history request that follows can see it.
        await(() -> sent.get() != null);

        HistoryFragment history = (HistoryFragment) open(R.id.nav_history);
        assertEquals(activity.getString(R.string.drawer_evaluation_history), activity.titleView.getText().toString());
        // The first page holds exactly the one task judged above.
        await(() -> history.adapter.tasks.size() == 1);
        // the next page, as the scroll listener asks for it, is empty: the row loaded stays shown
        history.pageNumber++;
        history.loadHistory();
        await(() -> history.historyList.isEmpty());
        assertEquals(View.VISIBLE, history.recyclerView.getVisibility());
        idle();
        // Row views exist only after layout, which the idle runs, so the holder at position 0 can
        // be fetched.
        TaskHolder row = (TaskHolder) history.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("夜景编码A/B对比", row.titleText.getText().toString());
        // The arrow opens a child screen on the history fragment's back stack; popping returns
        // true only if that transaction was added, which is what the assertion checks.
        row.enterImage.performClick();
        idle();
        assertTrue(history.getChildFragmentManager().popBackStackImmediate());
        // Tapping the row itself opens HistoryDetailFragment as the first child fragment of the
        // history screen.
        row.itemLayout.performClick();
        idle();
        HistoryDetailFragment detail = (HistoryDetailFragment) history.getChildFragmentManager().getFragments().get(0);
        await(() -> detail.adapter.items.size() == 1);
        idle();
        // Position 1 holds the judged item; it shows order 1 and the score text the app gives the
        // posted result 5. Position 0 is not inspected here.
        MultiVideoItemHolder item = (MultiVideoItemHolder) detail.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("1", item.orderText.getText().toString());
        assertEquals(activity.getString(R.string.multi_video_score_very_bad), item.scoreText.getText().toString());
        // Comparing again starts CompareVideoActivity with the task's EvaluationData, whose A
        // video URL is the served file for task 1002, and with from_history set.
        item.contrastButton.performClick();
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompareVideoActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(((EvaluationData) reopened.getSerializableExtra("evaluation")).videoUrlA.endsWith("media/1002_1a.mp4"));
        assertTrue(reopened.getBooleanExtra("from_history", false));
    }

    @Test
    public void aboutOffersTheUpdateTheServerAnnouncedAndInstallsIt() {
        // The version shown is the app's own, and the new-version link is visible because the
        // server announces version 1.1.
        AboutFragment about = (AboutFragment) open(R.id.nav_about);
        assertEquals("1.0", about.versionView.getText().toString());
        assertEquals(View.VISIBLE, about.newVersionView.getVisibility());
        about.newVersionView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        // Storage permissions are granted before the positive button is pressed so the download
        // goes ahead instead of stopping at a permission request.
        shadowOf(server.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AtomicReference<Intent> install = new AtomicReference<>();
        // The install intent is started from the download callback, so the loop polls for it;
        // getNextStartedActivity consumes what it returns, hence the first non-null intent is kept
        // in install.
        await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                install.set(next);
            }
            return install.get() != null;
        });
        // The downloaded APK is handed to the system installer through an ACTION_VIEW intent with
        // the APK MIME type, and by then the dialog is closed.
        assertEquals(Intent.ACTION_VIEW, install.get().getAction());
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void anUpdateDownloadThatFailsSaysSo() {
        // Two failures are checked with the same dialog button: first the target file path cannot
        // be written, then the server is gone.
        AboutFragment about = (AboutFragment) open(R.id.nav_about);
        about.newVersionView.performClick();
        Button update = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        shadowOf(server.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String failed = activity.getString(R.string.update_failed);
        // a folder where the APK is to be written
        assertTrue(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update-1.1.apk").mkdirs());
        update.performClick();
        await(() -> ShadowToast.showedCustomToast(failed, R.id.toast_text));
        // Clearing the recorded toasts makes the second await wait for a new failure toast rather
        // than finding the first one again.
        ShadowToast.reset();
        // With the server stopped the request itself fails, and this path must show the same
        // failure toast.
        server.stop();
        update.performClick();
        await(() -> ShadowToast.showedCustomToast(failed, R.id.toast_text));
    }

    @Test
    public void privacyAgreementOpensInTheBrowser() {
        // This entry opens no fragment; it starts a browser view intent for the agreement page.
        open(R.id.nav_privacy_agreement);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://docs.example/file/privacy.html", browse.getDataString());
    }
}
