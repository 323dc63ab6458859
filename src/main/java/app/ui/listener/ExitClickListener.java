/*
 * Closes the compare screen on click. First it posts a TaggedValue on the default EventBus that
 * carries the activity's task id.
 */
package app.ui.listener;

import android.view.View;

import app.data.holder.TaggedValue;

import com.baidu.lingjing.app.CompareVideoActivity;

import org.greenrobot.eventbus.EventBus;

public class ExitClickListener implements View.OnClickListener {

    public final CompareVideoActivity activity;

    public ExitClickListener(CompareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Sends tag 20001 with the current task id through EventBus before the activity closes.
        TaggedValue taggedValue = new TaggedValue();
        taggedValue.tag = 20001;
        // taskId is read at click time, so the event carries the task the screen holds at that
        // moment.
        taggedValue.value = activity.taskId;
        EventBus.getDefault().post(taggedValue);
        activity.finish();
    }
}
