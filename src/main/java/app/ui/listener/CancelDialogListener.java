/*
 * Saves what was typed in the activity's remark field into its remark string when a dialog is
 * cancelled, so cancelling still keeps the text.
 */
package app.ui.listener;

import android.content.DialogInterface;

import com.baidu.lingjing.app.CompareVideoActivity;

public class CancelDialogListener implements DialogInterface.OnCancelListener {

    public final CompareVideoActivity activity;

    public CancelDialogListener(CompareVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.remark = activity.remarkEdit.getText().toString();
    }
}
