/*
 * Adapts a MessageDialog.ButtonClickListener into a plain View click listener bound to one dialog,
 * so the callback receives that dialog and the view. A null callback ignores clicks.
 */
package app.ui.dialog;

import android.view.View;

public class DialogClickListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final MessageDialog.ButtonClickListener listener;

    public DialogClickListener(MessageDialog dialog, MessageDialog.ButtonClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, v);
        }
    }
}
