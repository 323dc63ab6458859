/*
 * Button callback for MessageDialog that only dismisses the dialog it is given.
 */
package app.ui.dialog;

import android.view.View;

public final class DismissOnClickListener implements MessageDialog.ButtonClickListener {
    @Override
    public void onClick(MessageDialog messageDialog, View view) {
        messageDialog.dismiss();
    }
}
