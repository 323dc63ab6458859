/*
 * Flips the activity's resource-error check box on each click of the view it is attached to, so
 * that view acts as a second handle for the box.
 */
package app.ui.listener;

import android.view.View;

import com.baidu.lingjing.app.CompareVideoActivity;

public class CheckBoxToggleListener implements View.OnClickListener {

    public final CompareVideoActivity activity;

    public CheckBoxToggleListener(CompareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resourceErrorBox.setChecked(!activity.resourceErrorBox.isChecked());
    }
}
