/*
 * Does the same as the exit listener: posts tag 20001 with the activity's task id on the default
 * EventBus, then finishes the activity.
 */
package app.ui.listener;

import android.view.View;

import app.data.holder.TaggedValue;

import com.baidu.lingjing.app.CompareVideoActivity;

import org.greenrobot.eventbus.EventBus;

public class FinishClickListener implements View.OnClickListener {

    public final CompareVideoActivity activity;

    public FinishClickListener(CompareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TaggedValue taggedValue = new TaggedValue();
        taggedValue.tag = 20001;
        taggedValue.value = activity.taskId;
        EventBus.getDefault().post(taggedValue);

        // Finishing comes after the post, in the same order as the exit listener.
        activity.finish();
    }
}
