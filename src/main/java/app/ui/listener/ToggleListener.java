/*
 * Keeps the activity's resourceError string in step with the check box, then refreshes the next
 * buttons.
 */
package app.ui.listener;

import android.widget.CompoundButton;

import com.baidu.lingjing.app.CompareVideoActivity;

public class ToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final CompareVideoActivity activity;

    public ToggleListener(CompareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked stores "1" and unchecked stores an empty string, before the buttons are
        // re-evaluated.
        activity.resourceError = isChecked ? "1" : "";
        activity.updateNextButtons();

    }
}
