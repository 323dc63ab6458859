/*
 * Shows image evaluation tasks, fetched one page at a time over HTTP, in a RecyclerView, with a
 * Lottie loading animation and a blank layout that retries when tapped. onViewCreated builds the
 * adapter and a scroll listener that gets the fragment, registers with EventBus and requests the
 * page in pageNumber through loadTasks. Each successful response appends its items to the
 * adapter's own list, copies the more-pages flag into the fragment and the adapter, and lets
 * refreshVisibility choose between the list and the blank view. EventBus events tagged 20001 set
 * status 1 on matching tasks. The action bar is shown in onCreate and hidden again in onDestroy.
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
import app.evaluation.tips.ImageListBackKeyListener;
import app.evaluation.tips.adapter.ImageTaskAdapter;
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

public class EvaluationImageTaskFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach before super is called, and used later for the layout manager, toasts,
     * strings and the MainActivity title check.
     */
    public Context context;
    /**
     * Stays null when the attached context is not a FragmentActivity, and the action bar code then
     * does nothing; otherwise the host must also be an AppCompatActivity for the cast in onCreate
     * and onDestroy.
     */
    public FragmentActivity hostActivity;

    public RecyclerView recyclerView;
    public ImageTaskAdapter adapter;
    public LinearLayoutManager layoutManager;
    public LottieAnimationView loadingView;
    public RelativeLayout blankLayout;

    /**
     * Holds only the latest page's items. refreshVisibility and onError test it only for null to
     * decide whether the RecyclerView stays visible.
     */
    public List<EvaluationTask> taskList = new ArrayList<>();
    /**
     * The last parsed response, or null when the last response could not be parsed.
     */
    public EvaluationResult taskResult;
    /**
     * Sent as the pn parameter on every request; onViewCreated resets it to 1.
     */
    public int pageNumber = 1;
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
        return inflater.inflate(R.layout.fragment_evaluation_image_list_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        loadingView = view.findViewById(R.id.evaluation_image_task_loadingView);
        blankLayout = view.findViewById(R.id.evaluation_image_blank_layout);
        recyclerView = view.findViewById(R.id.evaluation_image_list_recyclerview);
        // The loader stays up until refreshVisibility or onError hides it.
        loadingView.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(context);
        // The adapter starts on an empty taskList from page 1, also when the view is made again;
        // each later page is appended to adapter.tasks, not to taskList.
        taskList = new ArrayList<>();
        pageNumber = 1;
        adapter = new ImageTaskAdapter(context, getChildFragmentManager(), taskList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The blank layout also works as a retry button, handled in onClick.
        blankLayout.setOnClickListener(this);
        recyclerView.addOnScrollListener(new ImageScrollListener(EvaluationImageTaskFragment.this));
        // EventBus throws if the same subscriber registers twice, and onViewCreated can run again
        // on this instance before onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadTasks();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A retry asks for the same pageNumber again and shows the loader until the callback
        // finishes.
        if (id == R.id.evaluation_image_blank_layout) {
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
            // Key events go to the focused view, so the view must take focus before the back-key
            // listener can receive them.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new ImageListBackKeyListener(EvaluationImageTaskFragment.this));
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
     * Requests one page of up to 10 image tasks. Each map key carries the '&' and '=' around the
     * parameter name, and the value is kept apart.
     */
    public void loadTasks() {
        String url = "https://service.example/mvideoamis/clarity/"
                + "api/getAppImageTaskList?";
        HashMap<String, String> paramMap = new HashMap<String, String>();
        String cType = "1";
        String pageSize = "10";
        paramMap.put("&creator_type=", cType);
        paramMap.put("&ps=", pageSize);
        // Read when the call is made: with pageNumber 3 the request carries pn=3.
        paramMap.put("&pn=", String.valueOf(pageNumber));
        paramMap.put("&ev_device_type=", "1");
        paramMap.put("&BDUSS=", LoginHelper.getBduss());
        paramMap.put("&user_name=", Session.getInstance().displayName);

        HttpClient.request(url, paramMap, new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject jsonObject) {
                taskResult = HttpClient.parseEvaluationResult(jsonObject);
                // blankLayout is shown after refreshVisibility because that call hides it whenever
                // taskList is non-null, for example after an earlier page loaded.
                if (taskResult == null) {
                    ToastUtils.showToast(context.getString(R.string.data_error));
                    refreshVisibility(EvaluationImageTaskFragment.this);
                    blankLayout.setVisibility(View.VISIBLE);
                    return;
                }
                List<EvaluationTask> list = taskResult.items;
                // Example: after two pages of 10, adapter.tasks holds 20 entries while taskList
                // holds only the last 10.
                taskList = list;
                boolean more = taskResult.hasMore;
                hasMore = more;
                // The adapter gets its own copy of the flag because it reads hasMore itself.
                adapter.hasMore = more;
                adapter.tasks.addAll(list);
                adapter.notifyDataSetChanged();
                refreshVisibility(EvaluationImageTaskFragment.this);
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.showToast(errorMsg);
                blankLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                // The RecyclerView is hidden only when taskList is null, so rows already loaded
                // stay visible next to the retry view.
                if (taskList == null) {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

    }

    // Shows the list or the blank view and hides the loading view
    public static void refreshVisibility(EvaluationImageTaskFragment fragment) {
        // An empty list is not null, so it still shows the RecyclerView rather than the blank
        // view.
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
     * MAIN mode delivers the event on the UI thread, where the adapter may be changed and
     * notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedValue message) {
        switch (message.tag) {
            case 20001:
                // The value must be a String. Each taskId is compared with equals, so tasks with a
                // null taskId cannot be in the list.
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

}
