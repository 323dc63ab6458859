/*
 * Requests the storage permissions, with request code 2, on behalf of the update helper; its
 * signature fits a dialog button listener.
 */
package app.update;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionDialogKt {
    public static final void requestStoragePermission(UpdateHelper updateHelper, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(updateHelper, "this$0");
        // getContext must return an Activity or the cast throws; the answer arrives in that
        // activity's permission callback with code 2.
        ActivityCompat.requestPermissions((Activity) updateHelper.getContext(), PermissionList.storagePermissions, 2);
    }
}
