/*
 * Tells the user about missing permissions through the update helper it wraps. Both toast methods
 * build the same message: they format the permission_tip_text resource with the permission names
 * joined as one bracketed string. The exit variant then calls UpdateHelper.exit after the toast is
 * shown. dismissDialogIfShowing closes the helper's dialog through UpdateHelper.dismissDialog.
 */
package app.update;

import android.app.Dialog;
import android.widget.Toast;

import com.baidu.lingjing.app.R;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionTipper {
    /**
     * The host supplies the dialog, strings, context and exit used by every method here.
     */
    public final UpdateHelper host;

    public PermissionTipper(UpdateHelper host) {
        this.host = host;
    }

    /**
     * Does nothing when the dialog is null or already hidden.
     */
    public void dismissDialogIfShowing() {
        Dialog dialog = this.host.dialog;
        if (dialog != null && dialog.isShowing()) {
            UpdateHelper.dismissDialog(this.host);
        }
    }

    public void showPermissionToast(String... permission) {
        Intrinsics.checkNotNullParameter(permission, "permission");
        String s = this.host.getString(R.string.permission_tip_text);
        Intrinsics.checkNotNullExpressionValue(s, "getString(R.string.permission_tip_text)");
        // Arrays.toString gives a bracketed list, e.g. {"A", "B"} becomes "[A, B]" and no
        // arguments become "[]".
        String permissionText = Arrays.toString(permission);
        Intrinsics.checkNotNullExpressionValue(permissionText, "toString(this)");
        Object[] args = new Object[]{permissionText};
        // The resource string must hold a placeholder for exactly one argument, which is the
        // joined list.
        String format = String.format(s, Arrays.copyOf(args, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        Toast.makeText(this.host.getContext(), format, Toast.LENGTH_SHORT).show();
    }

    public void showPermissionToastAndExit(String... permission) {
        Intrinsics.checkNotNullParameter(permission, "permission");
        String s = this.host.getString(R.string.permission_tip_text);
        Intrinsics.checkNotNullExpressionValue(s, "getString(R.string.permission_tip_text)");
        String permissionText = Arrays.toString(permission);
        Intrinsics.checkNotNullExpressionValue(permissionText, "toString(this)");
        Object[] args = new Object[]{permissionText};
        String format = String.format(s, Arrays.copyOf(args, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        Toast.makeText(this.host.getContext(), format, Toast.LENGTH_SHORT).show();
        // The process of exiting starts only after the toast has been queued, so the message is
        // requested first.
        UpdateHelper.exit(this.host);
    }
}
