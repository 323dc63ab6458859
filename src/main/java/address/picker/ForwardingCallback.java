/*
 * Wraps a ResultCallback: it delivers the result first, then clears the holder's callback and the
 * shared PickerHolder instance, so the next getInstance call builds a fresh holder.
 */
package address.picker;

import sdk.core.ui.address.callback.ResultCallback;
import sdk.core.ui.address.result.PickerResult;

public class ForwardingCallback implements ResultCallback {
    public final ResultCallback callback;

    public final PickerHolder holder;

    public ForwardingCallback(PickerHolder holder, ResultCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onCall(PickerResult result) {
        this.callback.onCall(result);
        this.holder.callback = null;
        PickerHolder.instance = null;
    }
}
