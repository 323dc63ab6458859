/*
 * Shows the user's image evaluation tasks as a list that grows one page at a time. onCreate sends
 * the first request, and onViewCreated builds the list and attaches ImageListScrollListener, which
 * raises page and calls loadData again when scrolling stops at the end. Each successful response
 * is appended to the adapter's rows. Events tagged 20001 on the default EventBus set a task's
 * status to 1 in place. The action bar is shown in onCreate and hidden in onDestroy, and tapping
 * the blank layout retries the request for the current page.
 */
package app.evaluation.tips;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.holder.TaggedValue;
import app.evaluation.model.EvaluationResult;
import app.evaluation.model.EvaluationTask;
import app.evaluation.tips.adapter.ImageTaskAdapter;
import app.login.LoginHelper;
import app.net.client.HttpClient;
import app.sapi.util.ToastUtils;
import app.session.Session;
import app.net.http.result.JsonCallback;
import com.airbnb.lottie.LottieAnimationView;
import com.baidu.lingjing.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Paged list of image evaluation tasks, requested ten at a time with each page appended to
 * adapter.tasks.
 */
public class ImageListFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach only for a FragmentActivity host; onCreate and onDestroy cast it to
     * AppCompatActivity to reach the support action bar.
     */
    public FragmentActivity activity;

    /**
     * Host context, used for the layout manager, the adapter, toasts and string lookups in the
     * response callback.
     */
    public Context context;

    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ImageTaskAdapter adapter;
    public ImageView backButton;

    public LottieAnimationView loadingView;
    public RelativeLayout blankLayout;

    /**
     * Parsed result of the latest response; null when HttpClient.parseEvaluationResult returned
     * null for it.
     */
    public EvaluationResult data;
    /**
     * Begins as the empty list given to the adapter; each successful response replaces it with
     * that page's items, and refreshVisibility shows the list whenever it is non-null.
     */
    public List<EvaluationTask> items = new ArrayList<>();

    /**
     * One-based page number sent as pn; ImageListScrollListener increments it before asking for
     * the next page.
     */
    public int page = 1;

    /**
     * Copied from each response; the scroll listener requests another page only while it is true.
     */
    public boolean hasMore = true;

    @Override
    public void onAttach(Context context) {
        // Only a context of type FragmentActivity is kept; any other host leaves activity null, and the action
        // bar calls are then skipped.
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }

        // The request starts here, before onViewCreated assigns adapter and the views its callback
        // touches, so the callback relies on the view having been created by the time the response
        // arrives.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(inflater, viewGroup, bundle);
        return inflater.inflate(R.layout.fragment_evaluation_image_list_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        backButton = view.findViewById(R.id.evaluation_image_list_back);
        loadingView = view.findViewById(R.id.evaluation_image_task_loadingView);
        blankLayout = view.findViewById(R.id.evaluation_image_blank_layout);
        recyclerView = view.findViewById(R.id.evaluation_image_list_recyclerview);
        loadingView.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(context);
        // Later pages replace the items field, but their rows are appended to adapter.tasks.
        adapter = new ImageTaskAdapter(context, getChildFragmentManager(), items);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        blankLayout.setOnClickListener(this);
        // The listener reads layoutManager, adapter, hasMore and page straight from this
        // fragment's public fields.
        recyclerView.addOnScrollListener(new ImageListScrollListener(this));

        // EventBus throws if a subscriber registers twice, so the check keeps a recreated view
        // from registering this fragment again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.evaluation_image_list_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.evaluation_image_blank_layout:
                // loadData uses the current page value, so after a failed third page the retry
                // asks for page 3 again, not page 1.
                Toast.makeText(context, getString(R.string.retry), Toast.LENGTH_SHORT).show();
                loadingView.setVisibility(View.VISIBLE);
                loadData();
                break;
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedValue event) {
        // The event value is cast to String as a task id; every row with that id is updated, not
        // just the first, and the whole list is then redrawn.
        if (event.tag == 20001) {
            String task_id = (String) event.value;
            // 将列表中该任务的状态置为 1
            for (int i = 0; i < adapter.tasks.size(); i++) {
                if (adapter.tasks.get(i).taskId.equals(task_id)) {
                    adapter.tasks.get(i).status = 1;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (activity != null) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        // Pairs with the registration in onViewCreated so the bus stops delivering events to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus to receive key events; the listener is
        // set again on each resume so the back key pops this fragment.
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new ImageListBackKeyListener(this));
        }
    }

    public void loadData() {
        // Each parameter key carries its own '&' and '=' characters; ps is the page size of 10 and
        // pn the page being requested.
        String url = "https://evaluation.example/mvideoamis/clarity/api/" + "getAppImageTaskList?";
        HashMap<String, String> param = new HashMap<>();
        param.put("&creator_type=", "1");
        param.put("&ps=", "10");
        param.put("&pn=", String.valueOf(page));
        param.put("&ev_device_type=", "1");
        param.put("&BDUSS=", LoginHelper.getBduss());
        param.put("&user_name=", Session.getInstance().displayName);

        HttpClient.request(url, param, new JsonCallback() {
            @Override
            public void onJsonResult(JSONObject response) {
                data = HttpClient.parseEvaluationResult(response);
                // On a null result items keeps its previous value, so refreshVisibility may show
                // the list from earlier pages; blankLayout is then forced visible on top of it.
                if (data == null) {
                    ToastUtils.showToast(context.getString(R.string.data_error));
                    refreshVisibility(ImageListFragment.this);
                    blankLayout.setVisibility(View.VISIBLE);
                    return;
                }
                items = data.items;
                // Once data.hasMore is false, the scroll listener stops asking for further pages.
                hasMore = data.hasMore;
                adapter.hasMore = hasMore;
                // Rows are appended rather than replaced: after pages 1 to 3 of ten tasks each,
                // adapter.tasks holds 30 rows.
                adapter.tasks.addAll(items);
                adapter.notifyDataSetChanged();
                refreshVisibility(ImageListFragment.this);
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showToast(msg);
                blankLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                // items is null only after a response whose data.items was null; otherwise the
                // list already loaded stays visible beside the blank layout.
                if (items == null) {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the list and hides the blank layout when items is non-null, including an empty list,
     * and does the reverse when it is null; the loading animation is hidden in both cases.
     */
    public static void refreshVisibility(ImageListFragment fragment) {
        if (fragment.items == null) {
            fragment.recyclerView.setVisibility(View.GONE);
            fragment.blankLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.blankLayout.setVisibility(View.GONE);
        }
        fragment.loadingView.setVisibility(View.GONE);
    }

}
