/*
 * Moves the compare screen to the picked item by setting the index, clearing checks, refreshing
 * the title, restoring any saved score and then refreshing the next buttons.
 */
package app.ui.listener;

import app.ui.dialog.TypeSelectListener;

import com.baidu.lingjing.app.CompareVideoActivity;

public class CompareIndexListener implements TypeSelectListener {

    public final CompareVideoActivity activity;

    public CompareIndexListener(CompareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int position) {
        activity.currentIndex = position;
        activity.clearChecks();
        activity.updateTitle();

        // Only a stored score of zero or more is selected again; a null or negative entry leaves
        // the state that clearChecks produced.
        Integer score = activity.scoreMap.get(activity.scoreKeys[activity.currentIndex]);
        if (score != null && score >= 0) {
            activity.selectScore(activity.scoreMap.get(activity.scoreKeys[activity.currentIndex]), false);
        }
        activity.updateNextButtons();
    }
}
