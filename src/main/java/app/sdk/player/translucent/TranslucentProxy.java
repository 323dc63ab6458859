/*
 * A dynamic-proxy handler: methods declared by Object run on the handler itself. Any other call
 * hands a leading Boolean argument to the callback and returns null.
 */
package app.sdk.player.translucent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Handles Activity.TranslucentConversionListener: its onTranslucentConversionComplete(boolean)
 * is passed on to the callback.
 */
public class TranslucentProxy implements InvocationHandler {
    private final TranslucentCallback callback;

    public TranslucentProxy(TranslucentCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        // Calls without a leading Boolean, or made with no callback, are dropped silently.
        if (callback != null && args != null && args.length > 0 && args[0] instanceof Boolean) {
            callback.onTranslucent((Boolean) args[0]);
        }
        return null;
    }
}
