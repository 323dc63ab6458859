/*
 * Binds a list of video evaluation tasks into rows, plus one footer row that shows loading or end
 * according to hasMore. An open task's button starts a compare activity at once when the
 * fragment_tips_hide_checked flag, written by TipsFragment's check box, is set. Otherwise it adds
 * a TipsFragment through the host fragment's child fragment manager, with the bundle keys
 * TipsFragment reads. A finished task only shows a toast. Both paths send the same type code from
 * getEvaluationType, which, unlike ImageTaskAdapter's version, takes no resource field.
 */
package app.evaluation.tips.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.evaluation.tips.TipsFragment;
import app.evaluation.model.EvaluationTask;
import app.evaluation.viewholder.EvaluationEmptyViewHolder;
import app.evaluation.viewholder.EvaluationViewHolder;
import app.sapi.util.ToastUtils;
import app.storage.MMKVStorage;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;


import com.baidu.lingjing.app.CompareVideoActivity;
import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.minivideo.MiniVideoCompareActivity;

import java.util.List;

/**
 * 显示任务列表
 */
public class VideoTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //是否有更多数据
    public boolean hasMore = true;
    /**
     * Held by reference. Positions 0 to size-1 are tasks, and position size is the footer.
     */
    public List<EvaluationTask> tasks;
    public Context context;
    /**
     * getChildFragmentManager() is called on this at click time to get the transaction target.
     */
    public Fragment fragment;

    public VideoTaskAdapter(Context context, Fragment fragment, List<EvaluationTask> tasks) {
        this.context = context;
        this.fragment = fragment;
        this.tasks = tasks;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Codes 1 and 2 come only from the footer position in getItemViewType. Any other code
        // builds a task row.
        if (viewType == 1) {
            //正在加载
            View footerView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_recyclerview_adapter_loading, parent, false);
            return new EvaluationEmptyViewHolder(footerView);
        } else if (viewType == 2) {
            //加载完成
            View footerView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_recyclerview_adapter_load_end, parent, false);
            return new EvaluationEmptyViewHolder(footerView);
        }
        View view = LayoutInflater.from(context).inflate(
                R.layout.fragment_evaluation_video_list_item, parent, false);
        return new EvaluationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are left as inflated.
        if (holder instanceof EvaluationViewHolder) {
            final EvaluationTask task = tasks.get(position);

            EvaluationViewHolder viewHolder = (EvaluationViewHolder) holder;

            // Status 0 marks an open task. Other statuses get the ended look, and their button
            // only reaches the toast.
            if(task.status == 0) {
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.evaluation_task_item_title));
                viewHolder.subTitleView.setTextColor(context.getResources().getColor(R.color.evaluation_task_item_subtitle));
                viewHolder.actionButton.setText(context.getString(R.string.home_tips_content_btn_action));
                viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.evaluation_task_btn_action_bg));
            } else {
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.evaluation_task_item_end_status_tv));
                viewHolder.subTitleView.setTextColor(context.getResources().getColor(R.color.evaluation_task_item_end_status_tv));
                viewHolder.actionButton.setText(context.getString(R.string.home_tips_content_btn_end));
                viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.evaluation_task_item_end_status_tv));
                viewHolder.actionButton.setBackground(context.getResources().getDrawable(R.drawable.evaluation_task_item_btn_end_bg));
            }
            viewHolder.titleView.setText(task.taskId + "  " + task.taskName);
            // The same progress text that TipsFragment shows for this task.
            viewHolder.subTitleView.setText(new StringBuilder("\u5f53\u524d\u5df2\u5b8c\u6210\uff1a")
                    .append(task.currentFinishNum)
                    .append("\u4eba\uff0c\u6700\u5c11\u9700\u5b8c\u6210\uff1a")
                    .append(task.minUserNum)
                    .append("\u4eba").toString());
            // Replaced on every bind, so a recycled holder acts on the task currently at its
            // position.
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Read on each click. TipsFragment writes this flag when its check box is
                    // toggled, so checking it there makes the next click here skip the dialog.
                    boolean hideTips = MMKVStorage.Holder.instance.getMMKV("fragment")
                            .decodeBool("fragment_tips_hide_checked", false);
                    if (hideTips) {
                        if (task.status == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("task_id", task.taskId);
                            bundle.putString("video_num", task.videoNum);
                            bundle.putInt("evaluation_video_type", getEvaluationType(task.evaluateMode, task.groupCount, task.compareCount));
                            bundle.putString("video_ratio", task.videoRatio);
                            // The same activity choice that TipsFragment.onClick makes, so a task
                            // opens the same screen with or without the dialog.
                            if (task.videoType == 2) {
                                MiniVideoCompareActivity.LAUNCHER.start(context, null, bundle);
                            } else {
                                CompareVideoActivity.start(context, null, bundle, false);
                            }
                            return;
                        }
                    } else {
                        if (task.status == 0) {
                            Bundle bundle = new Bundle();
                            // Keys must match those TipsFragment reads from its arguments. A renamed key
                            // reaches the dialog as null, or as its default for type_num and
                            // video_type.
                            bundle.putString("tips_task_name", task.taskName);
                            bundle.putString("tips_current_finish_num", task.currentFinishNum);
                            bundle.putString("tips_min_user_num", task.minUserNum);
                            bundle.putString("tips_task_id", task.taskId);
                            bundle.putString("video_num", task.videoNum);
                            bundle.putString("type_num", task.typeNum);
                            bundle.putInt("evaluation_video_type", getEvaluationType(task.evaluateMode, task.groupCount, task.compareCount));
                            bundle.putInt("video_type", task.videoType);
                            // video_ratio keeps its key because TipsFragment reads it under that
                            // name and passes it on.
                            bundle.putString("video_ratio", task.videoRatio);

                            //弹出tips窗口
                            TipsFragment tipsFragment = new TipsFragment();
                            tipsFragment.setArguments(bundle);
                            // The transaction goes to the manager returned by fragment.getChildFragmentManager(), and
                            // the dialog is placed in fragment_evaluation_list_layout.
                            FragmentManager fragmentManager = fragment.getChildFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // add keeps the list visible beneath, and addToBackStack lets
                            // TipsFragment's back view pop it off again.
                            fragmentTransaction.add(R.id.fragment_evaluation_list_layout,
                                    tipsFragment, "tipsFragment");
                            fragmentTransaction.addToBackStack("tipsFragment");
                            fragmentTransaction.commit();
                            return;
                        }
                    }
                    // Reached only for a task whose status is not 0.
                    ToastUtils.showToast(context.getString(R.string.home_evaluation_video_finish));

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Adds one footer item. For example, 3 tasks give 4 items with the footer at position 3,
        // and no tasks give no footer.
        return tasks.size() > 0 ? tasks.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int pos) {
        //最后一个item设置为FooterView
        if ( pos == tasks.size()) {
            // true selects loading (1) and false selects end (2), matching the codes in
            // onCreateViewHolder.
            return hasMore ? 1 : 2;
        } else {
            return 0;
        }
    }


    //根据任务参数计算评测类型
    public static int getEvaluationType(int evaluateMode, int groupCount, int compareCount) {

        // The first match wins. Mode 1 with groupCount 3 and compareCount 2 gives 1, and mode 1
        // with 1 and 2 gives 3. After that, compareCount 1 gives 2 in any mode, for example mode 0
        // with groupCount 5 and compareCount 1. Anything else, such as mode 1 with groupCount 2
        // and compareCount 2, gives 0, which matches none of TipsFragment's header cases.
        if (evaluateMode == 1) {
            if (groupCount == 3 && compareCount == 2) {
                return 1;
            }
            if (groupCount == 1 && compareCount == 2) {
                return 3;
            }
        }
        if (compareCount == 1) {
            return 2;
        }
        return 0;
    }
}
