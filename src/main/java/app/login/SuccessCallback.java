/*
 * Queued by LoginLauncher and run once by DefaultLoginListener after login succeeds.
 */
package app.login;

public interface SuccessCallback {
    void onSuccess();
}
