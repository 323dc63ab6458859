/*
 * Shows one evaluation task's per-video results in a list. onAttach keeps the host, onCreate reads
 * the task arguments and starts loadTaskInfo, and onViewCreated finds the views and picks the
 * adapter's list mode from those arguments. The JSON answer is parsed into a HistoryRecord whose
 * result list is handed to the adapter. A missing record, an empty list or an error shows the
 * blank layout instead, and tapping that layout retries. The back key, and the back button when
 * the manager's first fragment is of this type, pop the back stack.
 */
package app.ui.detail.history;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.login.LoginHelper;
import app.session.Session;
import app.sapi.util.ToastUtils;
import app.history.adapter.TaskDetailAdapter;
import app.evaluation.bean.HistoryRecord;
import app.evaluation.bean.TaskInfo;
import app.net.http.result.JsonCallback;
import app.net.client.HttpClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.lingjing.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryDetailFragment extends Fragment implements View.OnClickListener {

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public TaskDetailAdapter adapter;

    public RelativeLayout blankLayout;
    public LottieAnimationView loadingView;
    public ImageView backButton;
    public TextView subTitleView;

    /**
     * Both are filled in onAttach; activity stays null when the host is not a FragmentActivity.
     */
    public Context context;
    public FragmentActivity activity;

    public String taskId;
    public String taskName;

    public String evaluateResource;
    public int taskType;
    public int evVideoNum;
    public int taskSubType;
    /**
     * Chosen in onViewCreated; stays 0 when no rule matches.
     */
    public int listMode;

    public String videoRatio;

    /**
     * Starts as the empty list handed to the adapter; a successful load replaces it with the
     * parsed results.
     */
    public List<TaskInfo> resultList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so activity is set here whenever the host is a
        // FragmentActivity; the cast then needs an AppCompatActivity host.
        if (activity != null) {
            ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (supportActionBar != null) supportActionBar.show();
        }

        // Missing keys leave strings null and ints 0. With no arguments at all, taskType 0 and a
        // null resource match no list rule, so listMode stays 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            taskId = arguments.getString("task_id");
            taskName = arguments.getString("task_name");
            evaluateResource = arguments.getString("evaluate_resource");
            taskSubType = arguments.getInt("task_sub_type");
            taskType = arguments.getInt("task_type");
            evVideoNum = arguments.getInt("ev_video_num");
            videoRatio = arguments.getString("video_ratio");
        }
        // The request starts as soon as the fragment is created; its callback updates the views
        // found in onViewCreated.
        loadTaskInfo();
    }

    @Override
    public void onDestroy() {
        // Hides the action bar that onCreate showed.
        if (activity != null) {
            ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (supportActionBar != null) supportActionBar.hide();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With a view present, making it focusable in touch mode and focused lets it receive the
        // back key for HistoryBackKeyListener. Each resume installs a new listener in place of the
        // old one.
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new HistoryBackKeyListener(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot false; the fragment manager adds it to the container.
        View view = inflater.inflate(R.layout.fragment_history_detail_layout, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view fields are set only here, so the load callback and onClick rely on
        // onViewCreated having run.
        backButton = view.findViewById(R.id.history_detail_back);
        subTitleView = view.findViewById(R.id.history_detail_sub_title);
        recyclerView = view.findViewById(R.id.history_detail_recyclerview);
        loadingView = view.findViewById(R.id.history_detail_loadingView);

        blankLayout = view.findViewById(R.id.history_detail_blank_layout);

        // The loading indicator is hidden when the answer or the failure arrives.
        loadingView.setVisibility(View.VISIBLE);

        layoutManager = new LinearLayoutManager(context);
        // Pick the list layout from the task type, sub type and video count
        if (taskType == 1 && taskSubType == 3 && evVideoNum == 2) {
            listMode = 1;
        } else if (taskType == 1 && evVideoNum == 1 && !"2".equals(evaluateResource)) {
            listMode = 2;
        } else if (taskType == 1 && taskSubType == 1 && evVideoNum == 2) {
            listMode = 3;
        } else if ("2".equals(evaluateResource)) {
            listMode = 4;
        }
        // The first matching rule wins. So taskType 1 with one video and resource "2" skips mode 2
        // and lands on 4, and taskType 1 with sub type 1 and two videos gives 3. With no match,
        // such as taskType 2 with resource "1", listMode keeps 0. The adapter starts with the
        // still-empty resultList.
        adapter = new TaskDetailAdapter(context, resultList, listMode);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Both clicks go to onClick, which tells them apart by view id.
        blankLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // A null or empty task name falls back to the default subtitle string.
        subTitleView.setText(TextUtils.isEmpty(taskName) ?
                getString(R.string.history_detail_sub_title) : taskName);
    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        }
        // Set before super.onAttach; onViewCreated uses it for the layout manager and the adapter.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_detail_back:
                FragmentManager supportFragmentManager = getFragmentManager();
                // Pops only when element 0 of supportFragmentManager.getFragments() is a
                // HistoryDetailFragment.
                if (supportFragmentManager != null
                        && supportFragmentManager.getFragments().get(0) instanceof HistoryDetailFragment) {
                            supportFragmentManager.popBackStack();
                }
                break;
            case R.id.history_detail_blank_layout:
                // A retry shows a toast from R.string.retry and the loading indicator, then sends
                // a fresh request; the blank layout stays shown until the answer decides.
                ToastUtils.showToast(getString(R.string.retry));
                loadingView.setVisibility(View.VISIBLE);
                loadTaskInfo();
                break;
        }
    }

    /**
     * Requests the task info for taskId and fills the adapter from it. The parameter keys carry
     * the & and = separators themselves, beside a base URL ending in "?". The values are taskId,
     * the value from LoginHelper.getBduss and the session display name, and null values go in as
     * well, since HashMap accepts them.
     */
    public void loadTaskInfo() {
        String url = "https://tasks.example/mvideoamis/clarity/api/" + "getAppTaskInfo?";
        HashMap<String, String> params = new HashMap<>();
        params.put("&task_id=", taskId);
        params.put("&BDUSS=", LoginHelper.getBduss());

        String uname = Session.getInstance().displayName;

        params.put("&user_name=", uname);

        HttpClient.request(url, params, new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject result) {
                // The loading indicator is hidden first, whatever the answer holds.
                loadingView.setVisibility(View.GONE);
                HistoryRecord r = null;

                // r stays null when the result or its "data" object is missing, and that ends in
                // the blank layout.
                if (result != null) {
                    JSONObject dataObject = result.optJSONObject("data");
                    if (dataObject != null) {
                        r = new HistoryRecord();
                        // optString gives "" and optInt gives 0 for absent keys, so a sparse data
                        // object still yields a record.
                        r.id = dataObject.optString("id");
                        r.userId = dataObject.optString("user_id");
                        r.userName = dataObject.optString("user_name");
                        dataObject.optInt("task_type");
                        r.taskName = dataObject.optString("task_name");
                        r.createTime = dataObject.optString("create_time");
                        r.updateTime = dataObject.optString("update_time");
                        r.playMode = dataObject.optString("play_mode");
                        r.videoNum = dataObject.optString("video_num");
                        r.minUserNum = dataObject.optString("min_user_num");
                        r.userNum = dataObject.optString("user_num");
                        r.currentFinishNum = dataObject.optString("current_finish_num");
                        r.status = dataObject.optString("status");
                        r.evaluateResource = dataObject.optString("evaluate_resource");
                        r.evDeviceType = dataObject.optString("ev_device_type");
                        dataObject.optInt("task_sub_type");
                        dataObject.optInt("ev_video_num");
                        r.userStatus = dataObject.optString("user_status");
                        r.finishPercent = dataObject.optString("finish_percent");
                        r.taskSubTypeName = dataObject.optString("task_sub_type_name");
                        r.videoListEncode = dataObject.optString("video_list_encode");
                        r.userResult = dataObject.optString("user_result");
                        r.currUserId = dataObject.optString("curr_user_id");
                        dataObject.optInt("is_visible_ur");

                        // "user_result" is read twice: once as text into r.userResult above, and
                        // here as an array. When it is absent or not an array, r is reset to null
                        // and the blank layout shows.
                        JSONArray results = dataObject.optJSONArray("user_result");
                        if (results != null) {
                            // This local list shadows the field; the field takes the parsed list
                            // only in the success branch below.
                            ArrayList<TaskInfo> resultList = new ArrayList<>();
                            for (int i = 0; i < results.length(); ++i) {
                                TaskInfo info = new TaskInfo();
                                JSONObject resultObject = results.optJSONObject(i);
                                // Each element maps "r" to videoUrlA and "m" to videoUrlB; a
                                // missing video_id or result reads as 0.
                                info.videoUrlA = resultObject.optString("r");
                                info.videoUrlB = resultObject.optString("m");
                                info.videoId = resultObject.optInt("video_id");
                                info.result = resultObject.optInt("result");
                                resultList.add(info);
                            }
                            r.userResults = resultList;
                        } else {
                            r = null;
                        }
                    }
                }

                if (r == null) {
                    blankLayout.setVisibility(View.VISIBLE);
                } else {
                    // The field is replaced, not filled. The adapter receives the new list through
                    // items rather than the list passed at construction.
                    HistoryDetailFragment.this.resultList = r.userResults;

                    // The ratio comes from the fragment arguments, not from the response.
                    r.videoRatio = videoRatio;

                    adapter.record = r;
                    adapter.items = HistoryDetailFragment.this.resultList;
                    adapter.videoRatio = r.videoRatio;
                    adapter.notifyDataSetChanged();
                    // resultList here is the field just replaced, since the parse loop's local is
                    // out of scope. An empty array such as "user_result": [] has size 0, so the
                    // subtitle and list are hidden and the blank layout is shown.
                    if (resultList != null && resultList.size() != 0) {
                        subTitleView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        blankLayout.setVisibility(View.GONE);
                    } else {
                        subTitleView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        blankLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                // On failure errorMessage is toasted and the blank layout is shown, so a tap on it
                // retries the load.
                ToastUtils.showToast(errorMessage);
                loadingView.setVisibility(View.GONE);
                HistoryDetailFragment.this.blankLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
