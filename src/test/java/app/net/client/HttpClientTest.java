/*
 * Runs HttpClient requests against a local TaskServer started from a stub file for each test. Its
 * address is stored under task_server in the default preferences. Callbacks are expected on the
 * main thread, so each request's answer, either JSON or error text, lands in a reference while the
 * tests pump the main looper. The tests cover verdicts changing the next task list, error paths, a
 * new connection after the server restarts, and a security check that runs through the
 * certification screens before the request is retried.
 */
package app.net.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import app.core.AppGlobals;
import app.evaluation.model.EvaluationResult;
import app.evaluation.model.EvaluationTask;
import app.net.http.result.JsonCallback;

import com.baidu.certification.activity.CertificationActivity;
import com.baidu.certification.activity.TransitActivity;
import com.baidu.lingjing.app.R;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import taskserver.TaskServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private static final String API = "https://evaluation.example/mvideoamis/clarity/api/";
    private TaskServer server;
    private Application app;

    @Before
    public void setUp() {
        // The server's port is read back through port() when the preference is written, rather
        // than being fixed here.
        server = TaskServer.start(0, Paths.get("stubs/server/tasks.json"));
        app = RuntimeEnvironment.getApplication();
        // The global context is set before any request, so app code that reads it sees the
        // Robolectric application.
        AppGlobals.context = app;
        // commit() writes the preference synchronously, so the address is stored before the first
        // request.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("task_server", "http://localhost:" + server.port()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends one request; its answer (JSON or error text) lands in the reference, on the main thread. */
    private AtomicReference<Object> send(String endpoint, HashMap<String, String> params) {
        AtomicReference<Object> answer = new AtomicReference<>();
        HttpClient.request(API + endpoint + "?", params, new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject json) {
                // This asserts that the JSON answer is delivered on the main thread.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                answer.set(json);
            }

            @Override
            public void onError(String err) {
                answer.set(err);
            }
        });
        return answer;
    }

    /** Runs the main looper until the reference is set. */
    private static <T> T await(AtomicReference<T> ref) {
        // The wait is bounded at ten seconds. If no answer arrives, null is returned and the
        // caller's cast or assertion fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // idle() runs the tasks posted to the main looper, which is where the callbacks land.
            // yield() gives other threads a chance to run between turns.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return ref.get();
    }

    private Object call(String endpoint, HashMap<String, String> params) {
        return await(send(endpoint, params));
    }

    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        // Every request carries the fixed login parameters. Extra pairs are wrapped in the same
        // "&key=" form. For example, params("ps", "10") adds "&ps=" with the value 10. An odd
        // number of arguments throws ArrayIndexOutOfBoundsException.
        map.put("&BDUSS=", "bduss-tester");
        map.put("&user_name=", "tester");
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put("&" + keyValues[i] + "=", keyValues[i + 1]);
        }
        return map;
    }

    private EvaluationTask task(String id) {
        // The task is looked up by id in the first page of ten. If the stub's first page lacks it,
        // an AssertionError is thrown.
        EvaluationResult result = HttpClient.parseEvaluationResult((JSONObject) call("getAppTaskList", params("ps", "10", "pn", "1")));
        for (EvaluationTask task : result.items) {
            if (task.taskId.equals(id)) {
                return task;
            }
        }
        throw new AssertionError("no task " + id);
    }

    @Test
    public void verdictsPostedAreCountedInTheNextList() throws Exception {
        EvaluationTask before = task("1002");
        assertEquals("1", before.currentFinishNum);
        assertEquals(0, before.status);
        assertEquals("夜景编码A/B对比", before.taskName);
        for (String seq : new String[] {"1", "2"}) {
            // Verdicts are posted for sequences 1 and 2. Afterwards the finish count reads "2"
            // rather than "3", and the status goes from 0 to 1.
            JSONObject answer = (JSONObject) call("appEvaluate", params("task_id", "1002", "seq", seq, "result", "{\"a\":2}"));
            assertNotNull(answer.optJSONObject("data"));
        }
        EvaluationTask after = task("1002");
        assertEquals("2", after.currentFinishNum);
        assertEquals(1, after.status);
    }

    @Test
    public void failuresReachOnError() {
        // An unknown endpoint comes back as the net_http_error_3 text. Once the server is stopped,
        // the failed connection gives some non-empty error text.
        assertEquals(app.getString(R.string.net_http_error_3), call("noSuchEndpoint", params()));
        server.stop();
        Object answer = call("getAppTaskList", params());
        assertTrue(answer instanceof String && !((String) answer).isEmpty());
    }

    @Test
    public void aRequestAfterTheServerClosedItsConnectionReconnects() {
        task("1002");
        // the server closes the kept-alive connection; OkHttp connects again on the known route, without DNS
        int port = server.port();
        server.stop();
        // The server restarts on the same port, so the stored preference still points at it.
        server = TaskServer.start(port, Paths.get("stubs/server/tasks.json"));
        assertEquals("1002", task("1002").taskId);
    }

    /** Waits for the security check the app starts and opens its page as the transit screen does. */
    private CertificationActivity openCheckPage() {
        AtomicReference<Intent> started = new AtomicReference<>();
        long end = System.currentTimeMillis() + 10000;
        // The check screen is started asynchronously after the request, so the looper is idled
        // until a started activity shows up or ten seconds pass.
        while (started.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started.set(shadowOf(app).getNextStartedActivity());
        }
        Intent transit = started.get();
        assertEquals(TransitActivity.class.getName(), transit.getComponent().getClassName());
        // TransitActivity is set up with the intent it was launched with. The activity it starts
        // next is the certification page.
        Intent page = shadowOf(Robolectric.buildActivity(TransitActivity.class, transit).setup().get()).getNextStartedActivity();
        return Robolectric.buildActivity(CertificationActivity.class, page).setup().get();
    }

    @Test
    public void securityCheckRunsThroughCertificationAndRetries() throws Exception {
        // The server is told to demand a check at this address before it answers startAppEvaluate.
        server.requireVerification("https://check.example/verify");
        AtomicReference<Object> answer = send("startAppEvaluate", params("task_id", "1001"));
        CertificationActivity check = openCheckPage();
        assertEquals("https://check.example/verify", shadowOf(check.webView.getmWebview()).getLastLoadedUrl());
        // the check page closes itself with the token of a passed check
        shadowOf(check.webView.getmWebview()).getWebViewClient().shouldOverrideUrlLoading(check.webView.getmWebview(),
                "bdrm://webview/close?type=second_certification&certification_token=tok-1");
        // After the close URL with a passed check, the same request's callback gets the server's
        // real answer: errno 0 and the first media of task 1001.
        JSONObject json = (JSONObject) await(answer);
        assertEquals(0, json.optInt("errno"));
        assertTrue(json.getJSONObject("data").optString("r").endsWith("media/1001_1a.mp4"));
    }

    @Test
    public void aCheckPageClosedWithoutAPassedCheckFailsTheRequest() {
        server.requireVerification("https://check.example/verify");
        AtomicReference<Object> answer = send("startAppEvaluate", params("task_id", "1001"));
        WebView page = openCheckPage().webView.getmWebview();
        // A close URL with no type and no token ends the request with error text rather than a
        // retry.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "bdrm://webview/close");
        assertTrue(await(answer) instanceof String);
    }
}
