/*
 * Lazily created shared holder for the pending ResultCallback; getInstance is synchronized, so
 * concurrent first calls still create a single instance.
 */
package address.picker;

import sdk.core.ui.address.callback.ResultCallback;

public class PickerHolder {
    public static PickerHolder instance;

    public ResultCallback callback;

    public static synchronized PickerHolder getInstance() {
        if (PickerHolder.instance == null) {
            instance = new PickerHolder();
        }
        return instance;
    }
}
