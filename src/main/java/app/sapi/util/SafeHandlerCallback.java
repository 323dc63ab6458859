/*
 * Forwards messages to target.handleMessage and always returns true, so the dispatching Handler's
 * own handleMessage is never called afterwards.
 */
package app.sapi.util;

import android.os.Handler;
import android.os.Message;

public class SafeHandlerCallback implements Handler.Callback {

    public final Handler target;

    public SafeHandlerCallback(Handler target) {
        this.target = target;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            target.handleMessage(msg);
        } catch (RuntimeException e) {
            // runtime exceptions of the wrapped handler are ignored
        }
        return true;
    }
}
