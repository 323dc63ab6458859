/*
 * Shows the instructions screen for one evaluation task before it starts. Task details arrive as
 * fragment arguments in onCreate, and onViewCreated fills the title, a progress subtitle and
 * instruction texts chosen by videoType. The start button launches ImageEvaluationActivity with
 * the task id, video count and type, then pops this fragment when it is the first fragment in the
 * manager's list. The checkbox state is written to MMKVStorage under
 * fragment_image_tips_hide_checked each time it is toggled, and the back button or back key pops
 * the back stack.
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
import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.FragmentManager;

import app.storage.MMKVStorage;
import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.image.ImageEvaluationActivity;

public class ImageTipsFragment extends Fragment implements View.OnClickListener {
    public Context context;
    public FragmentActivity activity;

    public CheckedTextView checkedView;
    public Button confirmButton;
    public TextView headerView;
    public TextView midView;
    public ImageView backButton;
    public TextView titleView;
    public TextView subtitleView;

    /**
     * The string fields below come from the arguments bundle and stay null when no arguments were
     * supplied.
     */
    public String taskId;
    public String taskName;
    public String finishedNum;
    public String minUserNum;
    public String videoNum;
    public String typeNum;

    /**
     * Values 1 to 4 each select a pair of header and middle texts; any other value chooses no
     * header text and leaves midView as inflated.
     */
    public int videoType;


    /**
     * Kept from getArguments so onCreate can read each task detail from it.
     */
    public Bundle arguments;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        arguments = getArguments();
        if (arguments != null) {
            videoType = arguments.getInt("evaluation_video_type");
            taskId = arguments.getString("tips_task_id");
            taskName = arguments.getString("tips_task_name");
            finishedNum = arguments.getString("tips_current_finish_num");
            minUserNum = arguments.getString("tips_min_user_num");
            videoNum = arguments.getString("video_num");
            // Defaults to "1" when absent; it is substituted into the header text in
            // onViewCreated.
            typeNum = arguments.getString("type_num", "1");
            arguments.getInt("video_type", 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(inflater, viewGroup, bundle);
        return inflater.inflate(R.layout.fragment_image_tips, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        confirmButton = view.findViewById(R.id.image_tips_evaluation_btn);
        headerView = view.findViewById(R.id.image_tips_content_header);
        midView = view.findViewById(R.id.image_tips_content_mid);
        backButton = view.findViewById(R.id.image_tips_fragment_back);
        titleView = view.findViewById(R.id.image_tips_task_title);
        subtitleView = view.findViewById(R.id.image_tips_task_subtitle);
        checkedView = view.findViewById(R.id.image_tips_checked);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        checkedView.setOnClickListener(this);

        titleView.setText(taskName);
        // Joins the completed count and the minimum required count into the Chinese subtitle; a
        // missing count is appended as the text "null".
        subtitleView.setText(new StringBuilder("当前已完成：").append(finishedNum)
                .append("人，最少需完成：").append(minUserNum)
                .append("人").toString());
        String header = "";
        if (videoType == 1) {
            header = context.getString(R.string.home_tips_content_header_multi_video);
            midView.setText(context.getString(R.string.home_tips_content_mid_multi_video));
        } else if (videoType == 2) {
            header = context.getString(R.string.home_tips_content_header_single_video);
            midView.setText(context.getString(R.string.home_tips_content_mid_single_video));
        } else if (videoType == 3){
            header = context.getString(R.string.home_tips_content_header_multi_video_two);
            midView.setText(context.getString(R.string.home_tips_content_mid_multi_video_two));
        } else if (videoType == 4) {
            header = context.getString(R.string.home_tips_content_header_image);
            midView.setText(context.getString(R.string.home_tips_content_mid_image));
        }

        // String.format puts typeNum into the chosen header, so a header with one %s placeholder
        // and typeNum "3" shows 3 in that place.
        headerView.setText(String.format(header, typeNum));
    }

    @Override
    public void onClick(View view) {
        // The fragment manager is read once, and both navigation branches return early when it is null.
        FragmentManager fragmentManager = getFragmentManager();
        switch (view.getId()) {
            case R.id.image_tips_fragment_back:
                if (fragmentManager == null) {
                    return;
                }
                fragmentManager.popBackStack();
                break;
            case R.id.image_tips_checked:
                // toggle runs first, so the value stored is the new checked state.
                checkedView.toggle();
                MMKVStorage.Holder.instance.put("fragment", "fragment_image_tips_hide_checked", checkedView.isChecked());
                break;
            case R.id.image_tips_evaluation_btn:
                // The activity receives the task id, the video count string and the videoType that
                // chose this screen's texts.
                Bundle bundle = new Bundle();
                bundle.putString("task_id", taskId);
                bundle.putString("video_num", videoNum);
                bundle.putInt("evaluation_video_type", videoType);
                // The activity starts first. popBackStack runs only if the fragment manager exists and the first element of
                // getFragments() is an ImageTipsFragment.
                ImageEvaluationActivity.Launcher.start(context, null, bundle, false);
                if (fragmentManager == null || !(fragmentManager.getFragments().get(0) instanceof ImageTipsFragment)) {
                    return;
                }
                fragmentManager.popBackStack();
                break;
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // The root view must be focusable and focused to receive keys; the listener is set
            // again on every resume so the back key pops the back stack.
            view.setOnKeyListener(new ImageTipsBackKeyListener(this));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
