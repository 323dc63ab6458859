/*
 * Button callback for MessageDialog that first passes the click to the wrapped View listener, if
 * there is one, and then always dismisses the dialog, so the listener runs while the dialog is
 * still showing.
 */
package app.ui.dialog;

import android.view.View;

public final class ClickThenDismissListener implements MessageDialog.ButtonClickListener {
    public final View.OnClickListener listener;

    public ClickThenDismissListener(View.OnClickListener onClickListener) {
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
