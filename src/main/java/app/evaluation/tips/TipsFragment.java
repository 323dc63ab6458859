/*
 * Shows a screen before an evaluation starts, filled from the arguments bundle that
 * VideoTaskAdapter builds. onAttach keeps the context that onViewCreated later uses for strings.
 * onCreate copies the arguments into fields, and onViewCreated fills in the task title, a progress
 * line and a header chosen by evaluationVideoType. All three clickable views share onClick: the
 * back view pops the back stack, the start button opens one of two compare activities with a new
 * bundle, and the check view stores the fragment_tips_hide_checked flag. VideoTaskAdapter reads
 * that flag to skip this screen on later clicks.
 */
package app.evaluation.tips;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.storage.MMKVStorage;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;


import com.baidu.lingjing.app.CompareVideoActivity;
import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.minivideo.MiniVideoCompareActivity;

/**
 * 开始评测弹窗说明
 */
public class TipsFragment extends Fragment implements View.OnClickListener {


    public TextView taskText;
    public TextView currentText;

    public ImageView backBtn;


    /**
     * Read from tips_task_id but passed to the activity under task_id.
     */
    public String taskId;
    /**
     * 任务名称
     */
    public String taskName;
    /**
     * 任务当前完成需求
     */
    public String currentFinishNum;
    /**
     * 任务的最低用户数
     */
    public String minUserNum;

    /**
     * 评测类型
     */
    public int evaluationVideoType;
    /**
     * 展示的视频个数
     */
    public String videoNum;

    /**
     * 多视频展示组数
     */
    public String typeNum;

    /**
     * Arguments kept from onCreate. The start branch of onClick declares a local bundle of the
     * same name, which hides this field there.
     */
    public Bundle bundle;

    //评测按钮
    public Button evaluateBtn;

    //主标题
    public TextView headerTextView;

    //下面的文字
    public TextView contentMidText;

    //复选框
    public CheckedTextView hideCheckedTextView;

    /**
     * 视频任务类型
     */
    public int videoType;
    /**
     * Taken from video_ratio and passed on unchanged, possibly null, under the same key when the
     * activity starts.
     */
    public String videoRatio;
    /**
     * Set in onAttach, which runs before onViewCreated reads strings through it.
     */
    public Context mContext;
    public FragmentActivity mActivity;

    /**
     * Copies the launch arguments into fields once. If there are none, every string stays null
     * and evaluationVideoType stays 0, so onViewCreated matches no header case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            evaluationVideoType = bundle.getInt("evaluation_video_type");
            taskId = bundle.getString("tips_task_id");
            taskName = bundle.getString("tips_task_name");
            currentFinishNum = bundle.getString("tips_current_finish_num");
            minUserNum = bundle.getString("tips_min_user_num");
            videoNum = bundle.getString("video_num");
            // These defaults apply only when the arguments exist but lack the key. typeNum "1" fills the
            // header placeholder, and videoType 1 sends the start button to CompareVideoActivity.
            typeNum = bundle.getString("type_num", "1");
            videoType = bundle.getInt("video_type", 1);
            videoRatio = bundle.getString("video_ratio");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView() is null if onCreateView produced no view. The root view must be focusable in
        // touch mode and hold focus, or key events never reach the listener. A new
        // TipsBackKeyListener replaces the previous one on every resume.
        View contentView = getView();
        if (contentView != null) {
            contentView.setFocusableInTouchMode(true);
            contentView.requestFocus();
            contentView.setOnKeyListener(new TipsBackKeyListener(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        mContext = context;
        // mActivity stays null when the host context is not a FragmentActivity, and onClick passes it to the
        // launchers as is.
        if(context instanceof FragmentActivity)
            mActivity = (FragmentActivity) context;
        super.onAttach(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager inserts the returned view into
        // container itself.
        return inflater.inflate(R.layout.fragment_tips, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        evaluateBtn = view.findViewById(R.id.tips_evaluation_btn);
        headerTextView = view.findViewById(R.id.tips_content_header);
        contentMidText = view.findViewById(R.id.tips_content_mid);
        backBtn = view.findViewById(R.id.tips_fragment_back);
        taskText = view.findViewById(R.id.tips_task_title);
        currentText = view.findViewById(R.id.tips_task_subtitle);
        hideCheckedTextView = view.findViewById(R.id.tips_checked);

        // All three views share onClick, which dispatches on the view id.
        evaluateBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        hideCheckedTextView.setOnClickListener(this);

        taskText.setText(taskName);
        // Builds the progress line from fixed text around currentFinishNum and minUserNum.
        // StringBuilder.append writes a null value as the four letters null.
        currentText.setText(new StringBuilder("\u5f53\u524d\u5df2\u5b8c\u6210\uff1a")
                .append(currentFinishNum)
                .append("\u4eba\uff0c\u6700\u5c11\u9700\u5b8c\u6210\uff1a")
                .append(minUserNum)
                .append("\u4eba").toString());

        // Stays empty for any evaluationVideoType outside 1 to 3, such as the 0 left by missing
        // arguments. contentMidText then keeps its layout text.
        String headerText = "";
        switch (evaluationVideoType) {
            //多视频
            case 1:
                headerText = mContext.getString(R.string.home_tips_content_header_multi_video);
                contentMidText.setText(mContext.getString(R.string.home_tips_content_mid_multi_video));
                break;
            //单视频
            case 2:
                headerText = mContext.getString(R.string.home_tips_content_header_single_video);
                contentMidText.setText(mContext.getString(R.string.home_tips_content_mid_single_video));
                break;
            //多视频 固定2个
            case 3:
                headerText = mContext.getString(R.string.home_tips_content_header_multi_video_two);
                contentMidText.setText(mContext.getString(R.string.home_tips_content_mid_multi_video_two));
                break;
        }
        // Fills any format specifiers in the chosen resource string with typeNum.
        headerText = String.format(headerText, typeNum);
        headerTextView.setText(headerText);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The fragment manager is null once the fragment is detached, and then the back button does nothing.
        FragmentManager fragmentManager = getFragmentManager();
        switch (id) {
            case R.id.tips_fragment_back:
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                }
                break;
            case R.id.tips_evaluation_btn:
                // Renames tips_task_id to task_id and leaves out the task name and the counts.
                Bundle bundle = new Bundle();
                bundle.putString("task_id", taskId);
                bundle.putString("video_num", videoNum);
                bundle.putInt("evaluation_video_type", evaluationVideoType);
                bundle.putString("video_ratio", videoRatio);

                // Only videoType 2 opens MiniVideoCompareActivity. This is the same choice
                // VideoTaskAdapter makes when it skips this screen, so a task opens the same
                // activity either way.
                if (videoType == 2) {
                    MiniVideoCompareActivity.LAUNCHER.start(mActivity, null, bundle);
                } else {
                    CompareVideoActivity.start(mActivity, null, bundle, false);
                }
                // This pops only when element 0 of getFragments() is a TipsFragment. If it returns an empty
                // list, get(0) throws.
                if (fragmentManager != null && fragmentManager.getFragments().get(0) instanceof TipsFragment) {
                    fragmentManager.popBackStack();
                }
                break;

            case R.id.tips_checked:
                // The toggle comes first so that isChecked() returns the new state, which is what
                // gets stored. VideoTaskAdapter reads this key on each click, so a checked box
                // makes later starts skip this fragment.
                hideCheckedTextView.toggle();
                MMKVStorage.Holder.instance.put("fragment", "fragment_tips_hide_checked",
                        hideCheckedTextView.isChecked());
                break;
            default:
                break;
        }
    }
}
