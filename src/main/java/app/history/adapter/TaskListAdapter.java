/*
 * Lists history tasks with a footer row after the last task, and loadingMore decides whether that
 * footer shows a loading indicator or an end-of-list marker. Tapping a task builds an argument
 * bundle from it and swaps the detail fragment into the host fragment's history_layout container,
 * keeping the list on the back stack.
 */
package app.history.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.detail.history.HistoryDetailFragment;
import app.evaluation.bean.HistoryTask;
import app.evaluation.bean.TaskListResponse;
import app.history.holder.FooterHolder;
import app.history.holder.TaskHolder;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.lingjing.app.R;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_CONTENT = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    private static final int VIEW_TYPE_LOAD_END = 2;

    public final Context context;
    public List<HistoryTask> tasks;
    public Fragment fragment;
    public TaskListResponse headerInfo;

    /**
     * Read by getItemViewType for the footer row only; after changing it, the footer must be
     * rebound, for example by notifying that its position changed, for its layout to switch.
     */
    public boolean loadingMore = false;

    public TaskListAdapter(Context context, Fragment fragment, List<HistoryTask> tasks) {
        this.context = context;
        this.fragment = fragment;
        this.tasks = tasks;
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even the footer; otherwise one footer row
        // follows the tasks, so 5 tasks give 6 rows.
        if (tasks == null || tasks.size() <= 0)
            return 0;
        return tasks.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at position tasks.size(), one past the last task.
        if (tasks.size() == position) {
            if (loadingMore)
                return VIEW_TYPE_LOADING;
            return VIEW_TYPE_LOAD_END;
        }
        return VIEW_TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders have nothing to bind.
        if (holder instanceof TaskHolder) {
            TaskHolder taskHolder = (TaskHolder) holder;
            if (tasks == null)
                return;
            final HistoryTask task = tasks.get(position);
            taskHolder.titleText.setText(task.taskName);
            // The divider is hidden on the last task only; with 3 tasks, position 2 hides it and
            // positions 0 and 1 show it.
            if (position == tasks.size() - 1)
                taskHolder.segView.setVisibility(View.GONE);
            else
                taskHolder.segView.setVisibility(View.VISIBLE);

            taskHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keys read by the detail page; task type, sub type and video count go in as
                    // ints, the rest as strings.
                    Bundle bundle = new Bundle();
                    bundle.putString("task_id", task.id);
                    bundle.putString("task_name", task.taskName);
                    bundle.putString("evaluate_resource", task.evaluateResource);
                    bundle.putInt("task_type", task.taskType);
                    bundle.putInt("task_sub_type", task.taskSubType);
                    bundle.putInt("ev_video_num", task.evVideoNum);
                    bundle.putString("video_ratio", task.videoRatio);
                    HistoryDetailFragment fragment = new HistoryDetailFragment();
                    fragment.setArguments(bundle);
                    // Show the detail page in place of the list, keeping the list on the back stack
                    FragmentManager fragmentManager = TaskListAdapter.this.fragment.getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.history_layout, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        if (i == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.layout_recyclerview_adapter_loading, viewGroup, false);
            return new FooterHolder(view);
        }
        if (i == VIEW_TYPE_LOAD_END) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.layout_recyclerview_adapter_load_end, viewGroup, false);
            return new FooterHolder(view);
        }
        view = LayoutInflater.from(context).inflate(R.layout.fragment_history_item, viewGroup, false);
        return new TaskHolder(view);
    }
}
