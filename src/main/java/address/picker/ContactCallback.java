/*
 * Callback for a contact request: on success it opens GetContactActivty, and on failure it ignores
 * the given code and sends a PickerResult with code -901 to the callback stored in the
 * PickerHolder.
 */
package address.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.sapi2.ecommerce.activity.GetContactActivty;

import sdk.core.ui.address.result.PickerResult;
import sdk.core.ui.callback.BaseCallback;

public class ContactCallback extends BaseCallback {
    public final Context context;

    public final PickerHolder holder;

    public ContactCallback(PickerHolder holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onFailure(int code) {
        PickerResult pickerResult = new PickerResult();
        pickerResult.setResultCode(-901);
        this.holder.callback.onCall(pickerResult);
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(this.context, GetContactActivty.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity; without it, startActivity throws.
        if (!(this.context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        this.context.startActivity(intent);
    }
}
