/*
 * Runs each success callback queued by LoginLauncher, then empties the queue so each runs once;
 * holding the LoginLauncher class lock keeps queueing and draining from interleaving.
 */
package app.login;

/**
 * 默认登陆监听器
 */
public final class DefaultLoginListener implements LoginListener {

    @Override
    public void loginSuccess() {
        synchronized (LoginLauncher.class) {
            if (LoginLauncher.successListeners != null) {
                for (SuccessCallback callback : LoginLauncher.successListeners) {
                    callback.onSuccess();
                }
                LoginLauncher.successListeners.clear();
            }
        }
    }

}
