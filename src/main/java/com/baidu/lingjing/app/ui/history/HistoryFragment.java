/*
 * Lists the signed-in user's evaluation history in a RecyclerView, page by page. onCreate sends
 * the first request through loadHistory before the view exists. The response callback parses rows
 * into HistoryTask objects, stores the page in historyPage, appends the rows to the adapter's
 * tasks and switches between list, blank layout and loading animation. The RecyclerView's
 * HistoryScrollListener receives the fragment itself, and tapping the blank layout repeats the
 * request with the current pageNumber. historyList, hasMore, historyPage and pageNumber are public
 * state shared with the adapter and the listener.
 */
package com.baidu.lingjing.app.ui.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.http.result.JsonCallback;
import app.login.LoginHelper;
import app.session.Session;
import app.sapi.util.ToastUtils;
import app.ui.detail.history.HistoryScrollListener;
import app.history.adapter.TaskListAdapter;
import app.evaluation.bean.HistoryTask;
import app.evaluation.bean.TaskListResponse;
import app.net.client.HttpClient;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.lingjing.app.MainActivity;
import com.baidu.lingjing.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public  class HistoryFragment extends Fragment implements View.OnClickListener {


    public RecyclerView recyclerView;
    public TaskListAdapter adapter;
    public LinearLayoutManager layoutManager;

    /**
     * Starts as an empty list; after each successful response it holds only that page's rows, not
     * the accumulated ones.
     */
    public List<HistoryTask> historyList = new ArrayList();

    /**
     * Copied from the latest page's hasMore after each successful response.
     */
    public boolean hasMore =true;

    /**
     * Last parsed page, or null when the latest response could not be parsed.
     */
    public TaskListResponse historyPage;

    /**
     * Sent as the "pn" request parameter; starts at 1.
     */
    public int pageNumber=1;

    public LottieAnimationView loadingView;
    public RelativeLayout blankLayout;
    public Context appContext;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_history, container, false);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(appContext instanceof MainActivity) {
            ((MainActivity) appContext).titleView.setText(appContext.getString(R.string.drawer_evaluation_history));
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.history_recyclerview);
        blankLayout = view.findViewById(R.id.history_blank_layout);
        loadingView = view.findViewById(R.id.history_loadingView);

        // The animation shows only while historyList is empty, as on the first view before any
        // page arrives.
        loadingView.setVisibility(historyList.size() == 0 ? View.VISIBLE : View.GONE);

        layoutManager = new LinearLayoutManager(appContext);
        // The first adapter gets the historyList object that exists now; a recreated view keeps the
        // rows of every page loaded. Each response later replaces that field with the page's own
        // list and appends the rows to the adapter's tasks.
        adapter = new TaskListAdapter(appContext,HistoryFragment.this, adapter == null ? historyList : adapter.tasks);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The scroll listener is given the fragment, so it can read its public state and call
        // loadHistory.
        recyclerView.addOnScrollListener(new HistoryScrollListener(HistoryFragment.this));
        blankLayout.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity();
        // The request starts here, before onCreateView, so the response may arrive after the views
        // exist.
        loadHistory();

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.history_blank_layout) {
            // Retry keeps pageNumber as it is, so the same page is requested again.
            ToastUtils.showToast(getString(R.string.retry));

            loadingView.setVisibility(View.VISIBLE);

            loadHistory();

        }
    }

    public void loadHistory() {
        String url = "https://lab.example/mvideoamis/clarity/api/" + "getUserEvaList?";
        HashMap<String, String> params = new HashMap<>();
        // Each key carries its own "&" and "=" separators, and the base URL already ends with "?".
        params.put("&ps=", "10");
        params.put("&BDUSS=", LoginHelper.getBduss());
        params.put("&user_name=", Session.getInstance().displayName);
        params.put("&pn=", String.valueOf(pageNumber));

        HttpClient.request(url, params,  new JsonCallback(){
            @Override
            public void onJsonResult(JSONObject json) {

                TaskListResponse page;
                // Any of a null response, a missing "data" object or a missing "rows" array leaves
                // page null, which leads to the error toast and the empty state.
                if (json != null) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        page = new TaskListResponse();
                        // optBoolean defaults to false, so a response without "hasMore" is taken
                        // as the last page.
                        page.hasMore = data.optBoolean("hasMore");
                        page.total = data.optString("total");
                        data.optInt("pn");
                        JSONArray rows = data.optJSONArray("rows");
                        if (rows != null) {
                            ArrayList<HistoryTask> tasks = new ArrayList<>();
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.optJSONObject(i);
                                HistoryTask task = new HistoryTask();
                                // Missing string fields become empty strings and missing int
                                // fields become 0, so a partial row still yields a task.
                                task.id = row.optString("id");
                                task.userId = row.optString("user_id");
                                task.userName = row.optString("user_name");
                                task.taskType = row.optInt("task_type");
                                task.taskName = row.optString("task_name");
                                task.createTime = row.optString("create_time");
                                task.updateTime = row.optString("update_time");
                                task.playMode = row.optString("play_mode");
                                task.videoNum = row.optString("video_num");
                                task.minUserNum = row.optString("min_user_num");
                                task.userNum = row.optString("user_num");
                                task.currentFinishNum = row.optString("current_finish_num");
                                task.status = row.optString("status");
                                task.evaluateResource = row.optString("evaluate_resource");
                                task.evDeviceType = row.optString("ev_device_type");
                                task.taskSubType = row.optInt("task_sub_type");
                                task.evVideoNum = row.optInt("ev_video_num");
                                task.userStatus = row.optString("user_status");
                                task.finishPercent = row.optString("finish_percent");
                                task.taskSubTypeName = row.optString("task_sub_type_name");
                                task.videoRatio = row.optString("video_ratio");
                                tasks.add(task);
                            }
                            page.items = tasks;
                        } else {
                            page = null;
                        }
                    } else {
                        page = null;
                    }
                } else {
                    page = null;
                }
                // historyPage is overwritten even with null, so a failed response discards the
                // previously stored page.
                historyPage = page;
                if (historyPage == null) {
                    ToastUtils.showToast(appContext.getString(R.string.home_evaluation_video_service_data_error));
                    showEmptyState(HistoryFragment.this);

                    return;
                }

                // Example: page 1 brings 10 rows and page 2 brings 4; the adapter then holds 14
                // tasks while historyList holds the 4 of page 2.
                historyList = historyPage.items;
                hasMore = historyPage.hasMore;

                adapter.headerInfo = historyPage;
                adapter.tasks.addAll(historyList);
                // The adapter's loadingMore follows the page's hasMore, so it turns off once the
                // server reports no further pages.
                adapter.loadingMore = historyPage.hasMore;
                adapter.notifyDataSetChanged();


                // Visibility follows all rows loaded so far: rows show the list, and only when no
                // page has brought any row is the blank layout shown.
                if (adapter.tasks.size() != 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    blankLayout.setVisibility(View.GONE);

                } else {
                    recyclerView.setVisibility(View.GONE);
                    blankLayout.setVisibility(View.VISIBLE);
                }

                // Hidden only after a parsed page; failures hide it in showEmptyState instead.
                loadingView.setVisibility(View.GONE);

            }

            @Override
            public void onError(String errorMessage) {
                ToastUtils.showToast(errorMessage);
                showEmptyState(HistoryFragment.this);
            }
        });
    }

    /**
     * Shows the blank layout and stops the animation; the RecyclerView is hidden only when
     * historyList is null, otherwise rows already loaded stay visible behind the blank layout.
     */
    public static void showEmptyState( HistoryFragment fragment) {
        fragment.blankLayout.setVisibility(View.VISIBLE);
        fragment.loadingView.setVisibility(View.GONE);
        if (null == fragment.historyList) {
            fragment.recyclerView.setVisibility(View.GONE);
        }
    }
}
