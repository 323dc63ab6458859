/*
 * Runs an optional View click listener with the clicked view, then dismisses the MessageDialog. A
 * null listener only dismisses, and the dismiss always follows the call.
 */
package app.ui.dialog;

import android.view.View;

public final class ClickThenDismissAltListener implements MessageDialog.ButtonClickListener {
    public final View.OnClickListener listener;

    public ClickThenDismissAltListener(View.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    @Override
    public void onClick(MessageDialog messageDialog, View view) {
        View.OnClickListener onClickListener = this.listener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
        messageDialog.dismiss();
    }
}
