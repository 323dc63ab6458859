/*
 * Binds a list of image evaluation tasks into rows, followed by one footer row whose layout shows
 * loading or end depending on hasMore. Each row's button acts on the task status and a stored
 * flag. When fragment_image_tips_hide_checked is set, an open task opens ImageEvaluationActivity
 * directly; otherwise it adds an ImageTipsFragment over the list through the supplied fragment
 * manager. A finished task only shows a toast. getEvaluationType turns a task's mode, counts and
 * resource into the type code sent by either path.
 */
package app.evaluation.tips.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.evaluation.tips.ImageTipsFragment;
import app.evaluation.model.EvaluationTask;
import app.evaluation.viewholder.EvaluationEmptyViewHolder;
import app.evaluation.viewholder.EvaluationImageViewHolder;
import app.sapi.util.ToastUtils;
import app.storage.MMKVStorage;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.image.ImageEvaluationActivity;
import com.baidu.pass.biometrics.base.utils.ResUtils;

import java.util.List;

public class ImageTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //是否有更多数据
    public boolean hasMore = true;
    /**
     * Held by reference, so counts and binding follow the caller's list. Positions 0 to size-1 are
     * tasks, and position size is the footer.
     */
    public List<EvaluationTask> tasks;
    public Context context;
    /**
     * Receives the transaction that shows ImageTipsFragment. Its host must contain
     * fragment_evaluation_image_list_layout.
     */
    public FragmentManager fragmentManager;

    public ImageTaskAdapter(Context context, FragmentManager fragmentManager, List<EvaluationTask> tasks) {
        this.context = context;
        this.fragmentManager = fragmentManager;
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
        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_evaluation_image_list_item, parent, false);
        return new EvaluationImageViewHolder(view);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders carry no data and are left as inflated.
        if (holder instanceof EvaluationImageViewHolder) {
            final EvaluationTask task = tasks.get(position);

            EvaluationImageViewHolder viewHolder = (EvaluationImageViewHolder) holder;

            // Status 0 marks an open task. Every other status gets the ended colours and label,
            // and its button only shows the finished toast.
            if (task.status == 0) {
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
            // completed_and_required is formatted with currentFinishNum, then minUserNum, as its
            // two arguments.
            viewHolder.subTitleView.setText(String.format(ResUtils.getString(R.string.completed_and_required), task.currentFinishNum, task.minUserNum));
            // A new listener is set on each bind, so a recycled holder acts on the task now at its
            // position.
            viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read on every click, so a flag written while the list is on screen applies
                    // to the next click.
                    boolean hideTips = MMKVStorage.Holder.instance.getMMKV("fragment")
                            .decodeBool("fragment_image_tips_hide_checked", false);
                    if (hideTips) {
                        if (task.status == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("task_id", task.taskId);
                            bundle.putString("video_num", task.videoNum);
                            // The direct path sends only task_id, video_num and the computed type.
                            bundle.putInt("evaluation_video_type", getEvaluationType(task.evaluateMode, task.groupCount, task.compareCount, task.evaluateResource));
                            ImageEvaluationActivity.Launcher.start(context, null, bundle,  false);
                            return;
                        }
                    } else {
                        if (task.status == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("tips_task_name", task.taskName);
                            bundle.putString("tips_current_finish_num", task.currentFinishNum);
                            bundle.putString("tips_min_user_num", task.minUserNum);
                            bundle.putString("tips_task_id", task.taskId);
                            bundle.putString("video_num", task.videoNum);
                            bundle.putString("type_num", task.typeNum);
                            // evaluate_resource is sent as is, in addition to being folded into
                            // evaluation_video_type.
                            bundle.putString("evaluate_resource", task.evaluateResource);
                            bundle.putInt("evaluation_video_type", getEvaluationType(task.evaluateMode, task.groupCount, task.compareCount, task.evaluateResource));
                            bundle.putInt("video_type", task.videoType);

                            //弹出tips窗口
                            ImageTipsFragment tipsFragment = new ImageTipsFragment();
                            tipsFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // add keeps the list beneath the tips fragment, and addToBackStack
                            // lets a back-stack pop remove it again.
                            fragmentTransaction.add(R.id.fragment_evaluation_image_list_layout,
                                    tipsFragment, "tipsFragment");
                            fragmentTransaction.addToBackStack("tipsFragment");
                            fragmentTransaction.commit();
                            return;
                        }
                    }
                    // Reached only when status is not 0, from either branch.
                    ToastUtils.showToast(context.getString(R.string.home_evaluation_video_finish));

                }
            });

        }
    }


    @Override
    public int getItemCount() {
        // Adds one item for the footer. For example, 5 tasks give 6 items with the footer at
        // position 5. An empty list gives 0, so no footer is shown either.
        return tasks.size() > 0 ? tasks.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int pos) {
        //最后一个item设置为FooterView
        if ( pos == tasks.size()) {
            // true selects the loading layout (1), and false selects the end layout (2).
            return hasMore ? 1 : 2;
        } else {
            return 0;
        }
    }

    //根据任务参数计算评测类型
    public static int getEvaluationType(int evaluateMode, int groupCount, int compareCount, String evaluateResource) {
        // The checks run in order and the first match wins. Mode 1 with groupCount 3 and
        // compareCount 2 gives 1, and mode 1 with 1 and 2 gives 3. compareCount 1 with resource
        // "1" gives 2 in any mode. Resource "2" gives 4 only if no earlier rule matched, so mode
        // 1, 3, 2 with resource "2" still gives 1. A null resource can give only 1, 3 or 0.
        if (evaluateMode == 1) {
            if (groupCount == 3 && compareCount == 2) {
                return 1;
            }
            if (groupCount == 1 && compareCount == 2) {
                return 3;
            }
        }
        if (compareCount == 1 && "1".equals(evaluateResource)) {
            return 2;
        }

        if ("2".equals(evaluateResource)) {
            return 4;
        }
        return 0;
    }
}
