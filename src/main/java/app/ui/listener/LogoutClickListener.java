/*
 * Logs the user out on click. It clears stored login info, logs out of the account SDK, tries to
 * prefetch phone info, ends the session and marks the activity as logged out.
 */
package app.ui.listener;

import android.view.View;

import app.login.LoginHelper;
import app.session.Session;

import com.baidu.lingjing.app.MainActivity;
import com.baidu.sapi2.SapiAccountManager;

public class LogoutClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public LogoutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Session session = Session.getInstance();
        LoginHelper.clearLoginInfo();
        SapiAccountManager.getInstance().logout();
        try {
            SapiAccountManager.getInstance().getAccountService().preGetPhoneInfo();
        } catch (Exception e) {
            // prefetching phone info is optional; failures are ignored
        }
        session.logout();
        // The UI flag changes only after the session logout, and it still runs when the prefetch
        // throws, because that exception is caught above.
        activity.setLoggedIn(false);
    }
}
