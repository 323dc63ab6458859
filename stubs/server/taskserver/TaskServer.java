// Stand-in for the evaluation task server, for tests and the local start; not part of the app.
package taskserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves /mvideoamis/clarity/api/{getAppTaskList, getAppImageTaskList, startAppEvaluate,
 * appEvaluate, getUserEvaList, getAppTaskInfo, getTaskTemplate, appAddTask, checkUpdate} and /media/* on
 * 127.0.0.1. Everything is kept in memory; a fresh start reloads the data file.
 * Every JSON answer is {"errno": int, "errmsg": string, "data": object}.
 */
public final class TaskServer {

    /**
     * Request paths under this prefix are API calls; handle() strips it, so dispatch() sees only
     * the endpoint name, e.g. "/mvideoamis/clarity/api/appEvaluate" becomes "appEvaluate".
     */
    static final String API = "/mvideoamis/clarity/api/";

    // errno values
    static final int OK = 0, NO_TASK = 2, BAD_SEQ = 3, BAD_PARAM = 4, NO_TEMPLATE = 5,
            VERIFY = 20, NOT_FOUND = 404, NOT_LOGGED_IN = 110;

    /**
     * Created and started by the constructor; stop() shuts down both the server and its thread
     * pool.
     */
    private final HttpServer http;
    private final ExecutorService pool;
    /**
     * The "media" folder beside the data file, which is the root for /media/ requests and for CSV
     * item lists; lookups that normalize to a path outside it are refused.
     */
    private final Path mediaDir;

    // state, guarded by "this"
    private final List<Task> tasks = new ArrayList<>();           // list order (new tasks first)
    /**
     * Filled in step with tasks by addTask(); if a task_id repeats, the map keeps only the later
     * task, while the list keeps both.
     */
    private final Map<String, Task> tasksById = new LinkedHashMap<>();
    /**
     * One User per distinct BDUSS value, created the first time that value appears in a request or
     * in a saved verdict.
     */
    private final Map<String, User> users = new LinkedHashMap<>(); // by BDUSS
    private final JSONArray templates;
    private final JSONObject update;
    private final JSONArray businessGroups;
    /**
     * Raised by one on each store(), so stamps give a strict order even when two verdicts share
     * the same one-second time string; last() and the getUserEvaList sort rely on it.
     */
    private long clock;                                            // orders verdicts
    /**
     * Non-null while a check is pending; verifySent records whether the challenge header has
     * already gone out for it.
     */
    private String verifyUrl;                                      // pending security check
    private boolean verifySent;

    // ---- API ------------------------------------------------------------------------------

    public static TaskServer start(int port, Path dataFile) {
        // The constructor already turns a failed parse of the whole file into an IOException, so
        // the JSONException branch below catches later failures, such as a tasks entry that is not
        // an object.
        try {
            return new TaskServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad data file " + dataFile + ": " + e.getMessage(), e);
        }
    }

    /**
     * Reports the port actually bound, so start(0, file) can take any free port and callers learn
     * it here.
     */
    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * The next API response carries "X-BD-SVLK: verifyUrl" (and does nothing else). After that,
     * requests without a non-empty X-BD-SVTK header get the same answer again; the first one that
     * carries it is answered normally and ends the check.
     */
    public synchronized void requireVerification(String verifyUrl) {
        // Clearing verifySent means the next request gets the challenge even if it already carries
        // a token.
        this.verifyUrl = verifyUrl;
        this.verifySent = false;
    }

    /** True while a check asked for by requireVerification is not yet passed. */
    public synchronized boolean verificationPending() {
        // Turns false only once api() sees a non-blank X-BD-SVTK header on a request that arrives
        // after the challenge was sent.
        return verifyUrl != null;
    }

    public static void main(String[] args) throws Exception {
        // Defaults: port 8080 and the data file under stubs/server.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/tasks.json");
        TaskServer server = start(port, data);
        System.out.println(server.baseUrl());
        System.out.flush();
        // Waits on its own thread, so it never returns; the pool threads are daemons, so without
        // this the JVM would exit as soon as main ended.
        Thread.currentThread().join(); // the server threads keep running
    }

    // ---- model ----------------------------------------------------------------------------

    static final class Item {
        /**
         * optString yields "" when a field is missing; item() and taskInfo() only swap A and B
         * when b is non-empty.
         */
        String a, b;          // media URLs (b empty for single media)
        /**
         * isSwap 1 shows b as "r" and a as "m".
         */
        int width, height, isSwap;
    }

    static final class Verdict {
        /**
         * Also holds user_name, which store() adds.
         */
        JSONObject params;    // everything the app sent, minus BDUSS
        String time;
        /**
         * Value of clock at the time of storing; time is the readable wall-clock string.
         */
        long stamp;
    }

    static final class Task {
        String id;
        /**
         * A deep copy made through a toString round trip, so later edits to the source object do
         * not reach it.
         */
        JSONObject info;      // all task fields of the data file except items
        JSONObject dims;      // sub_evaluate_name, or null
        final List<Item> items = new ArrayList<>();
        String createTime;
        // user key -> seq -> verdict
        final Map<String, TreeMap<Integer, Verdict>> verdicts = new LinkedHashMap<>();

        /**
         * Creates the user's map on first use; only store() calls it, so every entry in verdicts
         * holds at least one verdict, and readers use verdicts.get to avoid adding empty entries.
         */
        TreeMap<Integer, Verdict> of(String user) {
            return verdicts.computeIfAbsent(user, k -> new TreeMap<>());
        }

        /**
         * Callers store only seqs 1..n, so size >= n means every item has a verdict; a task
         * without items is never finished.
         */
        boolean finishedBy(String user) {
            TreeMap<Integer, Verdict> v = verdicts.get(user);
            return v != null && !items.isEmpty() && v.size() >= items.size();
        }

        /**
         * Counts users who judged every item, which row() compares against min_user_num.
         */
        int finishers() {
            int n = 0;
            for (String u : verdicts.keySet()) if (finishedBy(u)) n++;
            return n;
        }
    }

    static final class User {
        /**
         * name stays "" until some request or saved verdict carries a non-empty user_name; it then
         * changes whenever a new one arrives.
         */
        String key, id, name = "";
    }

    // ---- start-up -------------------------------------------------------------------------

    private TaskServer(int port, Path dataFile) throws IOException, JSONException {
        // Example: data file stubs/server/tasks.json gives media folder stubs/server/media.
        Path abs = dataFile.toAbsolutePath();
        mediaDir = abs.getParent().resolve("media");
        JSONObject root;
        try {
            // A missing file throws IOException here, which start() wraps as UncheckedIOException.
            root = new JSONObject(new String(Files.readAllBytes(abs), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad data file " + abs + ": " + e.getMessage(), e);
        }
        // A section missing from the file becomes an empty array or object, so later code never
        // checks for null.
        templates = root.optJSONArray("templates") != null ? root.optJSONArray("templates") : new JSONArray();
        update = root.optJSONObject("update") != null ? root.optJSONObject("update") : new JSONObject();
        businessGroups = root.optJSONArray("business_groups") != null ? root.optJSONArray("business_groups") : new JSONArray();
        JSONArray ts = root.optJSONArray("tasks");
        // first=false keeps the file's task order.
        for (int i = 0; ts != null && i < ts.length(); i++) addTask(ts.getJSONObject(i), false);
        JSONArray vs = root.optJSONArray("verdicts");
        // Saved verdicts for an unknown task or a seq outside 1..n are skipped. Each kept one gets
        // the current time and the next clock stamp in file order, and a later entry for the same
        // user and seq replaces an earlier one.
        for (int i = 0; vs != null && i < vs.length(); i++) {
            JSONObject v = vs.getJSONObject(i);
            Task t = tasksById.get(v.optString("task_id"));
            int seq = v.optInt("seq");
            if (t == null || seq < 1 || seq > t.items.size()) continue;
            User u = user(v.optString("BDUSS"), v.optString("user_name"));
            JSONObject p = new JSONObject(v.toString());
            p.remove("BDUSS");
            store(t, u, seq, p);
        }

        // Bound to the loopback address only; a backlog of 0 lets the system choose its default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // A cached pool may run requests in parallel, which is why api() takes the lock on "this"
        // around all state access; daemon threads do not keep the JVM alive.
        pool = Executors.newCachedThreadPool(r -> {
            Thread th = new Thread(r, "task-server");
            th.setDaemon(true);
            return th;
        });
        http.setExecutor(pool);
        // One context for "/" sends every request to handle(), which does its own routing.
        http.createContext("/", this::handle);
        http.start();
    }

    private Task addTask(JSONObject src, boolean first) throws JSONException {
        Task t = new Task();
        t.info = new JSONObject(src.toString());
        // Items are kept as Item objects, so they are removed from the stored copy of the fields.
        t.info.remove("items");
        // A task without task_id gets the id "".
        t.id = src.optString("task_id");
        t.dims = src.optJSONObject("sub_evaluate_name");
        // An empty sub_evaluate_name object counts as none, so is_prof stays 0 for it.
        if (t.dims != null && t.dims.length() == 0) t.dims = null;
        // Keeps the file's create_time, or stamps tasks created via appAddTask with the current
        // time.
        t.createTime = src.optString("create_time", now());
        JSONArray items = src.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            Item it = new Item();
            it.a = o.optString("a");
            it.b = o.optString("b");
            // Width and height default to 1280x720 when the item omits them.
            it.width = o.optInt("width", 1280);
            it.height = o.optInt("height", 720);
            it.isSwap = o.optInt("is_swap");
            t.items.add(it);
        }
        // first=true puts tasks added through appAddTask at the top of every list.
        if (first) tasks.add(0, t); else tasks.add(t);
        tasksById.put(t.id, t);
        return t;
    }

    // ---- HTTP -----------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        // Any path other than /media/ or the API prefix gets a 404 with errno 404.
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                media(ex, path.substring("/media/".length()));
            } else if (path.startsWith(API)) {
                api(ex, path.substring(API.length()));
            } else {
                send(ex, 404, null, error(NOT_FOUND, "no such path"));
            }
        } catch (IOException e) {
            // I/O failures are left to HttpServer; every other exception becomes a 500 answer
            // whose errmsg is the exception text.
            throw e;
        } catch (Exception e) { // JSONException is checked in Android's org.json, unchecked elsewhere
            try {
                send(ex, 500, null, error(500, String.valueOf(e)));
            } catch (Exception ignored) {
                // the answer could not be written
            }
        } finally {
            // Runs on every path, so the exchange is closed even when no answer could be written.
            ex.close();
        }
    }

    private void api(HttpExchange ex, String endpoint) throws IOException, JSONException {
        // Parameters are read before taking the lock, so a slow request body does not block other
        // requests.
        Map<String, String> p = params(ex);
        String challenge = null;
        JSONObject answer;
        synchronized (this) {
            if (verifyUrl != null) {
                String token = ex.getRequestHeaders().getFirst("X-BD-SVTK");
                // The first request after requireVerification always gets the challenge, token or
                // not; after that, only a request with a non-blank token clears the check and is
                // answered normally in the same pass.
                if (!verifySent || token == null || token.trim().isEmpty()) {
                    verifySent = true;
                    challenge = verifyUrl;
                } else {
                    verifyUrl = null;
                    verifySent = false;
                }
            }
            if (challenge != null) {
                // A challenged request gets errno 20 plus the X-BD-SVLK header and is not
                // dispatched, so nothing is stored.
                answer = error(VERIFY, "security verification required");
            } else if (empty(p.get("BDUSS"))) {
                answer = envelope(NOT_LOGGED_IN, "not logged in", new JSONObject()
                        .put("loginInfo", new JSONObject().put("status", 3).put("msg", "请先登录")));
            } else {
                answer = dispatch(endpoint, p, user(p.get("BDUSS"), p.get("user_name")));
            }
        }
        // Only errno 404 maps to HTTP 404; every other answer, errors included, goes out as HTTP
        // 200. The write happens outside the lock.
        send(ex, answer.optInt("errno") == NOT_FOUND ? 404 : 200, challenge, answer);
    }

    private JSONObject dispatch(String endpoint, Map<String, String> p, User u) throws JSONException {
        switch (endpoint) {
            case "getAppTaskList": return taskList(p, u, false);
            case "getAppImageTaskList": return taskList(p, u, true);
            case "startAppEvaluate": return startEvaluate(p, u);
            case "appEvaluate": return evaluate(p, u);
            case "getUserEvaList": return userEvaList(p, u);
            case "getAppTaskInfo": return taskInfo(p, u);
            case "getTaskTemplate": return ok(new JSONObject().put("rows", templates)
                    .put("business_groups", businessGroups).put("total", templates.length()));
            case "appAddTask": return addTask(p, u);
            // Works on a copy, so turning a relative app_url into an absolute one never alters the
            // stored update object.
            case "checkUpdate": return ok(new JSONObject(update.toString()).put("app_url", url(update.optString("app_url"))));
            default: return error(NOT_FOUND, "no such endpoint: " + endpoint);
        }
    }

    // ---- endpoints ------------------------------------------------------------------------

    /** Without evaluate_resource: video list "1" (video), image list "2"; audio has no list. */
    private JSONObject taskList(Map<String, String> p, User u, boolean images) throws JSONException {
        // Example: evaluate_resource="3" lists only audio tasks; with no evaluate_resource,
        // getAppTaskList lists resource "1" and getAppImageTaskList resource "2". A task without
        // ev_device_type matches every requested device.
        String res = p.get("evaluate_resource");
        String device = p.get("ev_device_type");
        List<Task> hits = new ArrayList<>();
        for (Task t : tasks) {
            String r = resource(t);
            boolean kind = empty(res) ? r.equals(images ? "2" : "1") : res.equals(r);
            boolean dev = empty(device) || !t.info.has("ev_device_type")
                    || device.equals(t.info.optString("ev_device_type"));
            if (kind && dev) hits.add(t);
        }
        return page(hits, p, u);
    }

    private JSONObject startEvaluate(Map<String, String> p, User u) throws JSONException {
        Task t = tasksById.get(p.get("task_id"));
        if (t == null) return error(NO_TASK, "no such task");
        // Resumes at the lowest seq the user has not judged; when all are judged the answer is the
        // done() shape.
        int next = firstUnjudged(t, u);
        return ok(next > 0 ? item(t, next, u) : done(t));
    }

    private JSONObject evaluate(Map<String, String> p, User u) throws JSONException {
        Task t = tasksById.get(p.get("task_id"));
        if (t == null) return error(NO_TASK, "no such task");
        // seq must parse and lie in 1..n, and result must be non-blank, or nothing is stored.
        int seq = toInt(p.get("seq"), -1);
        if (seq < 1 || seq > t.items.size()) return error(BAD_SEQ, "bad seq");
        if (empty(p.get("result"))) return error(BAD_PARAM, "result missing");
        // Every request parameter except BDUSS is kept, task_id and seq included; judging the same
        // seq again replaces the earlier verdict.
        JSONObject saved = new JSONObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("BDUSS")) saved.put(e.getKey(), e.getValue());
        }
        store(t, u, seq, saved);
        int next;
        // pre=1 goes back one item but not below 1; otherwise go forward, and after the last item
        // jump to the first gap. Example: 5 items, seq 5 just saved, seq 2 never judged, so next
        // is 2; with no gap next is 0 and done() is sent.
        if ("1".equals(p.get("pre"))) next = Math.max(1, seq - 1);
        else if (seq < t.items.size()) next = seq + 1;
        else next = firstUnjudged(t, u);
        return ok(next > 0 ? item(t, next, u) : done(t));
    }

    private JSONObject userEvaList(Map<String, String> p, User u) throws JSONException {
        List<Task> judged = new ArrayList<>();
        // Newest first: tasks are ordered by the clock stamp of the user's most recent verdict.
        for (Task t : tasks) if (t.verdicts.containsKey(u.key) && !t.verdicts.get(u.key).isEmpty()) judged.add(t);
        judged.sort((x, y) -> Long.compare(last(y, u).stamp, last(x, u).stamp));
        return page(judged, p, u);
    }

    private JSONObject taskInfo(Map<String, String> p, User u) throws JSONException {
        Task t = tasksById.get(p.get("task_id"));
        if (t == null) return envelope(NO_TASK, "no such task", new JSONObject());
        JSONObject d = row(t, u);
        JSONArray list = new JSONArray();
        for (int i = 0; i < t.items.size(); i++) {
            Item it = t.items.get(i);
            // Holds the same A/B pairs as "r"/"m" without applying is_swap; it is stored as a JSON
            // array serialized into a string.
            list.put(new JSONObject().put("seq", i + 1).put("r", url(it.a)).put("m", url(it.b)));
        }
        d.put("video_list_encode", list.toString());
        JSONArray results = new JSONArray();
        TreeMap<Integer, Verdict> mine = t.verdicts.get(u.key);
        if (mine != null) {
            for (Map.Entry<Integer, Verdict> e : mine.entrySet()) {
                // Keys are 1-based seqs in 1..n, so key - 1 indexes the item list.
                Item it = t.items.get(e.getKey() - 1);
                JSONObject v = e.getValue().params;
                // The verdict's own is_swap wins when it parses as an int, otherwise the item's
                // setting applies; either way there is no swap without a B medium.
                boolean swap = toInt(v.optString("is_swap"), it.isSwap) == 1 && !empty(it.b);
                JSONObject o = new JSONObject();
                for (Iterator<String> k = v.keys(); k.hasNext(); ) {
                    String key = k.next();
                    // task_id, user_name and user_id are left out of the echoed parameters; seq
                    // and video_id are set below from the map key.
                    if (!key.equals("task_id") && !key.equals("user_name") && !key.equals("user_id")) o.put(key, v.get(key));
                }
                o.put("video_id", e.getKey() - 1).put("seq", e.getKey());
                o.put("r", url(swap ? it.b : it.a)).put("m", url(swap ? it.a : it.b));
                String result = v.optString("result");
                // A numeric result goes out as a number ("2" becomes 2); anything else stays a
                // string.
                Integer n = intOrNull(result);
                o.put("result", n != null ? (Object) n : result);
                o.put("update_time", e.getValue().time);
                results.put(o);
            }
        }
        d.put("user_result", results);
        d.put("curr_user_id", u.id);
        d.put("is_visible_ur", 1);
        return ok(d);
    }

    private JSONObject addTask(Map<String, String> p, User u) throws JSONException {
        // Templates are matched on their "id" as a string; if two share an id, the later one wins.
        String tid = p.get("task_template_id");
        JSONObject tpl = null;
        for (int i = 0; i < templates.length(); i++) {
            if (templates.getJSONObject(i).optString("id").equals(tid)) tpl = templates.getJSONObject(i);
        }
        if (empty(tid) || tpl == null) return error(NO_TEMPLATE, "no such template");
        String csv = p.get("csv_url");
        if (empty(csv)) return error(BAD_PARAM, "csv_url missing");
        if (empty(p.get("business_group"))) return error(BAD_PARAM, "business_group missing");
        // New id = highest numeric task id + 1, with non-numeric ids counting as 0; e.g. ids "3",
        // "7" and "x" give "8".
        int max = 0;
        for (Task t : tasks) max = Math.max(max, toInt(t.id, 0));
        String id = String.valueOf(max + 1);
        // The new task starts as a copy of the template without its id and name; task_name falls
        // back to template name + " #" + id.
        JSONObject src = new JSONObject(tpl.toString());
        src.remove("id");
        src.remove("name");
        src.put("task_id", id);
        src.put("task_template_id", tid);
        src.put("task_name", empty(p.get("task_name")) ? tpl.optString("name") + " #" + id : p.get("task_name"));
        src.put("business_group", p.get("business_group"));
        src.put("csv_url", csv);
        src.put("creator", u.name);
        src.put("create_time", now());
        // A task with compare_count >= 2 is a pair task, so its placeholder item gets the link as
        // B as well.
        src.put("items", csvItems(csv, src.optInt("compare_count", 1) >= 2));
        // Built through the same addTask() as the data file, with first=true, so the new task
        // heads the lists.
        return ok(row(addTask(src, true), u));
    }

    /** Lines "urlA[,urlB]" of a CSV under media/ (given as media/x.csv, /media/x.csv or baseUrl/media/x.csv). */
    private JSONArray csvItems(String csv, boolean pair) throws JSONException {
        JSONArray items = new JSONArray();
        // Example: baseUrl + "/media/x.csv", "/media/x.csv" and "media/x.csv" all become
        // "media/x.csv".
        String rel = csv.startsWith(baseUrl()) ? csv.substring(baseUrl().length()) : csv;
        rel = rel.startsWith("/") ? rel.substring(1) : rel;
        if (rel.startsWith("media/")) {
            // Normalizing and then checking startsWith keeps the CSV inside the media folder;
            // anything else falls through to the placeholder.
            Path f = mediaDir.resolve(rel.substring("media/".length())).normalize();
            try {
                if (f.startsWith(mediaDir) && Files.isRegularFile(f)) {
                    for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                        line = line.trim();
                        if (line.isEmpty() || line.startsWith("#")) continue;
                        // Only the first two comma-separated columns are used; a line with one
                        // column gives b = "".
                        String[] cols = line.split(",");
                        JSONObject o = new JSONObject().put("a", cols[0].trim());
                        o.put("b", cols.length > 1 ? cols[1].trim() : "");
                        items.put(o);
                    }
                }
            } catch (IOException ignored) {
                // fall through to the placeholder item
            }
        }
        // Covers a link outside media/, an unreadable file, or a file with no item lines.
        if (items.length() == 0) { // not a readable local list: one item showing the link itself
            items.put(new JSONObject().put("a", csv).put("b", pair ? csv : ""));
        }
        return items;
    }

    // ---- building answers -----------------------------------------------------------------

    private JSONObject row(Task t, User u) throws JSONException {
        JSONObject o = new JSONObject();
        int n = t.items.size();
        TreeMap<Integer, Verdict> mine = t.verdicts.get(u.key);
        // Number of seqs this user has judged, since each stored seq is one map entry.
        int judged = mine == null ? 0 : mine.size();
        int compare = t.info.optInt("compare_count", 1);
        int group = t.info.optInt("group_count", 1);
        boolean mineDone = t.finishedBy(u.key);
        int finishers = t.finishers();
        int minUsers = t.info.optInt("min_user_num", 1);
        o.put("id", t.id);
        o.put("task_id", t.id);
        o.put("user_id", u.id);
        o.put("user_name", u.name);
        o.put("task_name", t.info.optString("task_name"));
        // Defaults when the task omits the field: task_type follows the resource ("2" gives 2, "3"
        // gives 3, else 1); task_sub_type is 2 for single media, 3 for group_count 3, else 1.
        o.put("task_type", t.info.optInt("task_type", "2".equals(resource(t)) ? 2 : "3".equals(resource(t)) ? 3 : 1));
        o.put("task_sub_type", t.info.optInt("task_sub_type", compare == 1 ? 2 : group == 3 ? 3 : 1));
        o.put("task_sub_type_name", t.info.optString("task_sub_type_name"));
        o.put("evaluate_resource", resource(t));
        o.put("evaluate_mode", t.info.optInt("evaluate_mode", 1));
        o.put("group_count", group);
        o.put("compare_count", compare);
        o.put("ev_video_num", t.info.optInt("ev_video_num", compare));
        o.put("video_type", t.info.optInt("video_type", 1));
        o.put("video_ratio", t.info.optString("video_ratio"));
        o.put("video_num", n);
        o.put("type_num", t.info.optString("type_num", String.valueOf(group)));
        o.put("play_mode", t.info.optString("play_mode", "1"));
        o.put("ev_device_type", t.info.optString("ev_device_type", "1"));
        o.put("min_user_num", minUsers);
        // Users with any verdict on this task, because of() is only called on store.
        o.put("user_num", t.verdicts.size());
        o.put("current_finish_num", finishers);
        // 0 = open for this user; 1 = ended (this user judged every item, or enough users finished)
        o.put("status", mineDone || finishers >= minUsers ? 1 : 0);
        o.put("user_status", mineDone ? 1 : 0);
        o.put("judged_num", judged);
        // Integer division rounds down: 2 of 3 items judged gives "66%".
        o.put("finish_percent", (n == 0 ? 0 : judged * 100 / n) + "%");
        o.put("create_time", t.createTime);
        // last() is only called when judged > 0, so the user's map exists there.
        o.put("update_time", judged > 0 ? last(t, u).time : t.createTime);
        if (t.dims != null) o.put("sub_evaluate_name", t.dims);
        return o;
    }

    /** One item as startAppEvaluate/appEvaluate hand it out; r/m are media A/B as shown. */
    private JSONObject item(Task t, int seq, User u) throws JSONException {
        // seq is 1-based, so callers must pass 1..n.
        Item it = t.items.get(seq - 1);
        boolean swap = it.isSwap == 1 && !empty(it.b);
        // Looks up with get rather than of(), so viewing an item does not add the user to
        // verdicts.
        Verdict v = t.verdicts.containsKey(u.key) ? t.verdicts.get(u.key).get(seq) : null;
        JSONObject d = new JSONObject();
        d.put("task_id", t.id);
        // video_id is 0-based and video_seq 1-based.
        d.put("video_id", seq - 1);
        d.put("video_seq", seq);
        d.put("video_nums", t.items.size());
        d.put("r", url(swap ? it.b : it.a));
        d.put("m", url(swap ? it.a : it.b));
        d.put("video_width", it.width);
        d.put("video_height", it.height);
        d.put("evaluate_resource", resource(t));
        // A previously saved answer is prefilled, so stepping back with pre=1 shows what was
        // chosen.
        d.put("result", v == null ? "" : v.params.optString("result"));
        d.put("is_fullscreen", v == null ? "" : v.params.optString("is_fullscreen"));
        d.put("is_prof", t.dims != null ? 1 : 0);
        d.put("is_swap", swap ? 1 : 0);
        if (t.dims != null) d.put("sub_evaluate_name", t.dims);
        // finished 0 tells the app this is an item to judge, as against done(), which sends 1.
        d.put("finished", 0);
        return d;
    }

    /** "Task done": same shape as an item, with empty r and m and finished 1. */
    private JSONObject done(Task t) throws JSONException {
        int n = t.items.size();
        JSONObject d = new JSONObject();
        d.put("task_id", t.id);
        // Points at the last item, since there is no next one.
        d.put("video_seq", n);
        d.put("video_nums", n);
        d.put("r", "");
        d.put("m", "");
        d.put("evaluate_resource", resource(t));
        d.put("result", "");
        d.put("is_fullscreen", "");
        d.put("is_prof", t.dims != null ? 1 : 0);
        d.put("is_swap", 0);
        d.put("finished", 1);
        return d;
    }

    private JSONObject page(List<Task> all, Map<String, String> p, User u) throws JSONException {
        // pn is at least 1 and ps lies in 1..100. Example: 25 tasks, pn=2, ps=10 gives rows 10..19
        // and hasMore true since 20 < 25.
        int pn = Math.max(1, toInt(p.get("pn"), 1));
        int ps = Math.min(100, Math.max(1, toInt(p.get("ps"), 10)));
        JSONArray rows = new JSONArray();
        for (int i = (pn - 1) * ps; i < Math.min(all.size(), pn * ps); i++) rows.put(row(all.get(i), u));
        // The long cast keeps pn * ps from wrapping in the hasMore test.
        return ok(new JSONObject().put("rows", rows).put("hasMore", (long) pn * ps < all.size())
                .put("total", all.size()).put("pn", pn).put("ps", ps));
    }

    // ---- state helpers --------------------------------------------------------------------

    private User user(String bduss, String name) {
        User u = users.get(bduss);
        if (u == null) {
            u = new User();
            u.key = bduss;
            // A six-digit id from 100000 to 999999 taken from the BDUSS hash; String.hashCode is
            // fixed by the language, so the same key gets the same id after a restart, though two
            // keys can share one.
            u.id = String.valueOf(100000 + Math.floorMod(bduss.hashCode(), 900000));
            users.put(bduss, u);
        }
        // A blank or missing name leaves the known name unchanged.
        if (!empty(name)) u.name = name;
        return u;
    }

    private void store(Task t, User u, int seq, JSONObject params) throws JSONException {
        Verdict v = new Verdict();
        // Writes the user's current name into the stored parameters, replacing any user_name the
        // request sent.
        params.put("user_name", u.name);
        v.params = params;
        v.time = now();
        // Pre-increment, so the first stamp is 1.
        v.stamp = ++clock;
        // Replaces any earlier verdict by this user on the same seq.
        t.of(u.key).put(seq, v);
    }

    private static int firstUnjudged(Task t, User u) {
        TreeMap<Integer, Verdict> mine = t.verdicts.get(u.key);
        // Seqs start at 1, so 0 means "nothing left to judge".
        for (int s = 1; s <= t.items.size(); s++) if (mine == null || !mine.containsKey(s)) return s;
        return 0;
    }

    private static Verdict last(Task t, User u) {
        Verdict best = null;
        // Callers must ensure the user has an entry: row() checks judged > 0 and userEvaList() a
        // non-empty map.
        for (Verdict v : t.verdicts.get(u.key).values()) if (best == null || v.stamp > best.stamp) best = v;
        return best;
    }

    private static String resource(Task t) {
        // A task without evaluate_resource is treated as video, "1".
        return t.info.optString("evaluate_resource", "1");
    }

    /** Relative media paths become baseUrl + "/" + path; absolute URLs stay as they are. */
    private String url(String u) {
        // null becomes ""; empty strings and absolute URLs come back unchanged. Example:
        // "clips/a.mp4" becomes baseUrl + "/clips/a.mp4".
        if (empty(u) || u.contains("://")) return u == null ? "" : u;
        return baseUrl() + (u.startsWith("/") ? u : "/" + u);
    }

    // ---- JSON / HTTP helpers ---------------------------------------------------------------

    static JSONObject envelope(int errno, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", msg).put("data", data);
    }

    static JSONObject ok(JSONObject data) throws JSONException {
        return envelope(OK, "success", data);
    }

    static JSONObject error(int errno, String msg) throws JSONException {
        return envelope(errno, msg, new JSONObject());
    }

    private static void send(HttpExchange ex, int code, String svlk, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (svlk != null) ex.getResponseHeaders().set("X-BD-SVLK", svlk);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        // For HEAD, -1 tells HttpServer there is no body; otherwise the exact byte length is sent.
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private void media(HttpExchange ex, String rel) throws IOException, JSONException {
        // '+' stays a plus here because path names are not form-encoded.
        Path f = mediaDir.resolve(decode(rel, false)).normalize();
        if (!f.startsWith(mediaDir) || !Files.isRegularFile(f)) {
            send(ex, 404, null, error(NOT_FOUND, "no such media"));
            return;
        }
        long len = Files.size(f), from = 0, to = len - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only one range is served; a list with commas, a malformed header or an empty file gets
        // the whole file with 200.
        if (range != null && range.startsWith("bytes=") && !range.contains(",") && len > 0) {
            String[] se = range.substring(6).trim().split("-", 2);
            try {
                // Examples with len 1000: "bytes=-300" gives 700..999; "bytes=100-" gives
                // 100..999; "bytes=900-2000" clamps to 900..999, each answered with 206.
                if (se[0].isEmpty()) from = Math.max(0, len - Long.parseLong(se[1]));
                else {
                    from = Long.parseLong(se[0]);
                    if (se.length > 1 && !se[1].isEmpty()) to = Math.min(len - 1, Long.parseLong(se[1]));
                }
                // A start past the end, e.g. "bytes=1500-" on 1000 bytes, gives 416 and no body.
                if (from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                code = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            } catch (NumberFormatException ignored) {
                // Numbers that do not parse fall back to the whole file with status 200.
                from = 0;
                to = len - 1;
            }
        }
        String type = Files.probeContentType(f);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        // An empty file sends no bytes; otherwise the length of the range, ends included.
        long count = len == 0 ? 0 : to - from + 1;
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            // sendResponseHeaders with -1 would not announce a length, so for HEAD the
            // Content-Length header is set by hand.
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        // -1 is used for an empty body because 0 would make HttpServer send a chunked body.
        ex.sendResponseHeaders(code, count == 0 ? -1 : count);
        if (count == 0) return;
        try (RandomAccessFile raf = new RandomAccessFile(f.toFile(), "r"); OutputStream os = ex.getResponseBody()) {
            raf.seek(from);
            byte[] buf = new byte[64 * 1024];
            long left = count;
            // Reads in 64 KiB pieces and stops early if the file ends before the expected count.
            while (left > 0) {
                int n = raf.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) break;
                os.write(buf, 0, n);
                left -= n;
            }
        }
    }

    /**
     * Query and body parameters (body wins). Keys may come as "&name=" (the app's map keys), so a
     * leading '&' and a trailing '=' are dropped. A JSON object body is accepted as well.
     */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        // Query pairs go in first, so body values with the same key replace them.
        pairs(ex.getRequestURI().getRawQuery(), false, p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                JSONObject o = new JSONObject(text);
                for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                    String key = k.next();
                    // A JSON null becomes ""; other values go through String.valueOf, so a number
                    // 3 becomes "3".
                    put(p, key, o.isNull(key) ? "" : String.valueOf(o.get(key)));
                }
                return p;
            } catch (JSONException ignored) {
                // not JSON after all: read it as a form
            }
        }
        // Reached for a body that is not JSON, or that starts with "{" but does not parse.
        pairs(text, true, p);
        return p;
    }

    private static void pairs(String s, boolean form, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String part : s.split("&")) {
            // Empty pieces from "&&" or a trailing "&" are skipped; a piece without "=" gives the
            // value "".
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = decode(eq < 0 ? part : part.substring(0, eq), form);
            String v = eq < 0 ? "" : decode(part.substring(eq + 1), form);
            // Example: a map key "&seq=" joined with "=3" arrives as "&seq==3"; splitting on "&"
            // gives "seq==3", so k is "seq", v is "=3", and the extra "=" is dropped to give "3".
            if (eq >= 0 && part.startsWith("=", eq + 1) && k.indexOf('=') < 0) v = v.substring(1); // "k==v"
            put(p, k, v);
        }
    }

    private static void put(Map<String, String> p, String key, String value) {
        // Example: " &seq= " becomes "seq"; a key that ends up empty is dropped.
        String k = key.trim();
        while (k.startsWith("&")) k = k.substring(1);
        while (k.endsWith("=")) k = k.substring(0, k.length() - 1);
        if (!k.isEmpty()) p.put(k, value);
    }

    /** Lenient percent-decoding: bad escapes stay as they are; '+' is a space in form bodies only. */
    static String decode(String s, boolean plusIsSpace) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only a "%" followed by two hex digits is decoded; a lone or bad "%" is copied as it
            // is.
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                // A surrogate pair is encoded together so characters outside the BMP survive the
                // byte round trip.
                if (Character.isHighSurrogate(c) && i + 1 < s.length()) {
                    b = s.substring(i, i + 2).getBytes(StandardCharsets.UTF_8);
                    i++;
                }
                out.write(b, 0, b.length);
            }
        }
        // Bytes are collected first and decoded once as UTF-8, so a character sent as several %XX
        // escapes comes back whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static boolean empty(String s) {
        // The literal text "null", as a client may send for a missing value, counts as empty.
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    static int toInt(String s, int dflt) {
        Integer n = intOrNull(s);
        return n == null ? dflt : n;
    }

    static Integer intOrNull(String s) {
        try {
            // Surrounding spaces are ignored; null, non-numeric text and values outside the int
            // range give null.
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String now() {
        // A new formatter each call, since SimpleDateFormat instances are not thread-safe and
        // requests may run in parallel; the time is in the JVM's local zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
