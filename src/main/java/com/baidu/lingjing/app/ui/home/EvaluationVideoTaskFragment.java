/*
 * Shows video evaluation tasks, fetched one page at a time over HTTP, in a RecyclerView, with a
 * loading animation and a blank layout that retries when tapped. onViewCreated hands the fragment
 * itself to both the adapter and a scroll listener, registers with EventBus and calls loadTasks
 * for the page in pageNumber. Each successful response appends its items to adapter.tasks and
 * copies the more-pages flag into the fragment and the adapter, and refreshVisibility then picks
 * the visible view. EventBus events tagged 20001 set status 1 on tasks whose id matches. The
 * action bar is shown in onCreate and hidden in onDestroy, which also unregisters from EventBus.
 */
package com.baidu.lingjing.app.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.client.HttpClient;
import app.net.http.result.JsonCallback;
import app.evaluation.tips.VideoListBackKeyListener;
import app.evaluation.tips.adapter.VideoTaskAdapter;
import app.evaluation.model.EvaluationTask;
import app.evaluation.model.EvaluationResult;
import app.data.holder.TaggedValue;
import app.session.Session;
import app.login.LoginHelper;
import app.sapi.util.ToastUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.lingjing.app.MainActivity;
import com.baidu.lingjing.app.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EvaluationVideoTaskFragment extends Fragment implements View.OnClickListener {
    /**
     * Stored in onAttach and used for the layout manager, toasts, string lookups and the
     * MainActivity check in onResume.
     */
    public Context context;
    /**
     * Null unless the context passed to onAttach is a FragmentActivity. When it is set, the host
     * must be an AppCompatActivity for the casts around the action bar.
     */
    public FragmentActivity hostActivity;

    public RecyclerView recyclerView;
    public VideoTaskAdapter adapter;
    public LinearLayoutManager layoutManager;
    public LottieAnimationView loadingView;
    public RelativeLayout blankLayout;

    /**
     * Replaced by the items of each successful response. Only its nullness affects whether the
     * RecyclerView is shown.
     */
    public List<EvaluationTask> taskList = new ArrayList<>();
    public EvaluationResult taskResult;
    /**
     * The page sent as pn, reset to 1 whenever the view is built.
     */
    public int pageNumber = 1;
    /**
     * Mirrors the last response's flag, which is also copied into adapter.hasMore.
     */
    public boolean hasMore = true;

    @Override
    public void onAttach(Context context) {
        if (context instanceof FragmentActivity) {
            hostActivity = (FragmentActivity) context;
        }
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hostActivity != null) {
            ActionBar bar = ((AppCompatActivity) hostActivity).getSupportActionBar();
            if (bar != null) {
                bar.show();
            }
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_evaluation_video_list_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        loadingView = view.findViewById(R.id.evaluation_task_loadingView);
        blankLayout = view.findViewById(R.id.evaluation_blank_layout);
        recyclerView = view.findViewById(R.id.evaluation_list_recyclerview);
        // Made visible before the first request, and hidden again by refreshVisibility or onError.
        loadingView.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(context);
        // This adapter gets the fragment itself; it starts on an empty taskList from page 1, also
        // when the view is made again, and later pages are appended to adapter.tasks only.
        taskList = new ArrayList<>();
        pageNumber = 1;
        adapter = new VideoTaskAdapter(context, EvaluationVideoTaskFragment.this, taskList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Tapping the blank layout calls onClick, which requests the current page again.
        blankLayout.setOnClickListener(this);
        recyclerView.addOnScrollListener(new VideoScrollListener(EvaluationVideoTaskFragment.this));
        // Guards against the exception EventBus throws when a subscriber registers twice, which
        // can happen when the view is rebuilt on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loadTasks();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.evaluation_blank_layout) {
            Toast.makeText(context, getString(R.string.retry), Toast.LENGTH_SHORT).show();
            loadingView.setVisibility(View.VISIBLE);
            loadTasks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // The view must hold focus to receive the back key that VideoListBackKeyListener
            // handles.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new VideoListBackKeyListener(EvaluationVideoTaskFragment.this));
        }
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            String appName = context.getString(R.string.app_name);
            mainActivity.titleView.setText(appName);
        }
    }

    @Override
    public void onDestroy() {
        if (hostActivity != null) {
            ActionBar bar = ((AppCompatActivity) hostActivity).getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds the query for up to 10 video tasks on page pageNumber. The callback updates fields
     * and views, so the views from onViewCreated must exist when it runs.
     */
    public void loadTasks() {
        String url = "https://service.example/mvideoamis/clarity/"
                + "api/getAppTaskList?";
        HashMap<String, String> paramMap = new HashMap<String, String>();
        String cType = "1";
        String pageSize = "10";
        paramMap.put("&creator_type=", cType);
        paramMap.put("&ps=", pageSize);
        paramMap.put("&pn=", String.valueOf(pageNumber));
        paramMap.put("&ev_device_type=", "1");
        // Passes the login token and the session's display name with every request.
        paramMap.put("&BDUSS=", LoginHelper.getBduss());
        paramMap.put("&user_name=", Session.getInstance().displayName);

        HttpClient.request(url, paramMap, new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject jsonObject) {
                taskResult = HttpClient.parseEvaluationResult(jsonObject);
                // refreshVisibility runs first, so a non-null taskList from an earlier page would
                // hide the blank layout; the next line shows it again so a retry is possible.
                if (taskResult == null) {
                    ToastUtils.showToast(context.getString(R.string.data_error));
                    refreshVisibility(EvaluationVideoTaskFragment.this);
                    blankLayout.setVisibility(View.VISIBLE);
                    return;
                }
                List<EvaluationTask> list = taskResult.items;
                // taskList keeps only this page, while adapter.tasks below grows. For example,
                // pages 1 and 2 of 10 items leave 20 rows in the adapter.
                taskList = list;
                boolean more = taskResult.hasMore;
                hasMore = more;
                adapter.hasMore = more;
                // Appending rather than replacing lets pages add up in the adapter.
                adapter.tasks.addAll(list);
                adapter.notifyDataSetChanged();
                refreshVisibility(EvaluationVideoTaskFragment.this);
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.showToast(errorMsg);
                blankLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                // Rows shown from earlier pages stay on screen unless taskList is null.
                if (taskList == null) {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

    }

    // Shows the list or the blank view and hides the loading view
    public static void refreshVisibility(EvaluationVideoTaskFragment fragment) {
        // A non-null but empty list still counts as content and leaves an empty RecyclerView
        // visible.
        if (fragment.taskList == null) {
            fragment.recyclerView.setVisibility(View.GONE);
            fragment.blankLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.blankLayout.setVisibility(View.GONE);
        }
        fragment.loadingView.setVisibility(View.GONE);
    }


    /**
     * Delivered on the main thread, so the adapter can be changed and refreshed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedValue message) {
        // Only tag 20001 is handled; any other tag is ignored.
        switch (message.tag) {
            case 20001:
                // The event value is cast to String. For example, an id of "42" marks every
                // adapter task whose taskId equals "42" and then redraws the list once.
                String id = (String) message.value;
                // Sets status 1 on every task with the id carried by the event
                for (int i = 0; i < adapter.tasks.size(); i++) {
                    if (adapter.tasks.get(i).taskId.equals(id)) {
                        adapter.tasks.get(i).status = 1;
                    }
                }
                adapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
