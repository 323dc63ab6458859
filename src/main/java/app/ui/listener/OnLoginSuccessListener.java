/*
 * Marks the main activity as logged in when the login flow reports success, the opposite of what
 * the logout click listener sets.
 */
package app.ui.listener;

import app.login.SuccessCallback;

import com.baidu.lingjing.app.MainActivity;

public class OnLoginSuccessListener implements SuccessCallback {

    public final MainActivity activity;

    public OnLoginSuccessListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.setLoggedIn(true);
    }
}
