package app.sapi.util;

/**
 * Only RuntimeExceptions are swallowed; Errors and other throwables still propagate.
 */
public class SafeRunnable implements Runnable {

    public final Runnable target;

    public SafeRunnable(Runnable target) {
        this.target = target;
    }

    @Override
    public void run() {
        try {
            target.run();
        } catch (RuntimeException e) {
            // runtime exceptions of the wrapped runnable are ignored
        }
    }
}
